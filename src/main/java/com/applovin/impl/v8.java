package com.applovin.impl;

import android.view.View;
import android.widget.TextView;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.MetronomeDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.CalibrationSlider;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;

// Metronome slider released: the timeline takes the new tempo.
public final class v8 implements CalibrationSlider.OnScrollStopListener {
    public final MetronomeDialog dialog;
    public final TextView label;
    public final View badge;
    public final MixSeekGroupView seekGroup;

    public v8(MetronomeDialog dialog, TextView label, View badge, MixSeekGroupView seekGroup) {
        this.dialog = dialog;
        this.label = label;
        this.badge = badge;
        this.seekGroup = seekGroup;
    }

    @Override
    public final void onScrollStop(int value) {
        // The value is passed on unchanged, with no range check here, to the dialog, the label and
        // the timeline.
        dialog.tempo = value;
        label.setText(String.valueOf(value));
        seekGroup.setBPM(value);
    }
}
