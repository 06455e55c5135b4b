/*
 * Wraps a playback command as a Runnable so it can be handed to code that runs it later: action 0
 * stops playback, and any other code starts it.
 */
package app.splash;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.AudioPreviewActivity;

public final class AudioPreviewRunnable implements Runnable {

    public final int action;
    public final AudioPreviewActivity activity;

    public AudioPreviewRunnable(AudioPreviewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only 0 is tested, so every nonzero code, such as the 1 used for the play path, starts
        // playback.
        switch (action) {
            case 0:
                activity.stopPlayback();
                break;
            default:
                activity.startPlayback();
                break;
        }
    }
}
