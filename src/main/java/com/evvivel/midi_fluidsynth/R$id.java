package com.evvivel.midi_fluidsynth;

public final class R$id {
    public static final int instrumentButton = 2131296695;
    public static final int loopButton = 2131296757;
    public static final int pauseButton = 2131297097;
    public static final int playButton = 2131297112;
    public static final int resumeButton = 2131297175;
    public static final int seekButton = 2131297212;
    public static final int statusTextView = 2131297269;
    public static final int stopButton = 2131297273;

    private R$id() {}
}
