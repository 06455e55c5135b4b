/*
 * Defers one of two show-error callbacks as a Runnable: it captures a show state, an error and a
 * message, and on run passes all three to ShowModuleDecoratorTimeout.a when mode is 0, or to
 * ShowOperationState.d for any other mode.
 */
package com.unity3d.services.ads.operation.show;

import com.unity3d.ads.UnityAds;

public final class a_2 implements Runnable {

    public final ShowOperationState state;
    public final UnityAds.UnityAdsShowError error;
    public final String message;
    public final int mode;

    public a_2(ShowOperationState state, UnityAds.UnityAdsShowError error, String message, int Mode) {
        this.mode = Mode;
        this.state = state;
        this.error = error;
        this.message = message;
    }


    @Override
    public void run() {
        switch (mode) {
            case 0: {
                ShowModuleDecoratorTimeout.a(state, error, message);
                break;
            }
            default: {
                ShowOperationState.d(state, error, message);
            }
        }
    }
}
