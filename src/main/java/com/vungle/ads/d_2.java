package com.vungle.ads;

import app.stem.model.StemSelection;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectStemTypeVM;

public final class d_2 implements Runnable {
    public final Object a;
    public final int mode;
    public final Object b;
    public final Object c;

    public d_2(Object a, int mode, Object b, Object c) {
        this.a = a;
        this.mode = mode;
        this.b = b;
        this.c = c;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 6: {
                SelectStemTypeVM vm = (SelectStemTypeVM) a;
                if (vm.selectedStem == null) {
                    vm.selectedStem = vm.stemSelections.get(0);
                }
                return;
            }
            default:
                return;
        }
    }
}
