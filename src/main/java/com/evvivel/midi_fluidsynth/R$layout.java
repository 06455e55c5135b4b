package com.evvivel.midi_fluidsynth;

public final class R$layout {
    public static final int activity_midi_decoder_test = 2131492904;

    private R$layout() {}
}
