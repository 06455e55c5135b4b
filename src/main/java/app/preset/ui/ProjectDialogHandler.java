/*
 * One handler type reused in several roles, with owner and state cast to whatever each method
 * expects. onResult runs state as a Runnable after a non-empty result list. The dialog methods use
 * owner as a HomeProjectFragment whose activity must be alive. onStopTrackingTouch uses owner as
 * an EffectRowView and state as an EffectSlot for a round knob. The no-argument form stores an
 * empty string and a beats TypeSetting with TimeSignature(4, 2). Each caller must pass the objects
 * that the methods it triggers cast to.
 */
package app.preset.ui;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import actions.ActionHandler;
import app.music.task.AppStateHolder;
import app.project.TimeSignature;
import app.project.TypeSetting;
import app.soundfx.model.EffectSlot;
import app.mix.FxController;
import app.soundfx.session.SoundFxProcessor;
import app.soundfx.model.EffectPreset;
import viewlisteners.LrTouchListener;
import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeProjectFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.LRTouchView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.RoundTouchView;

public final class ProjectDialogHandler implements ActionHandler, LrTouchListener {
    public Object state;
    public Object owner;

    public ProjectDialogHandler(Object owner, Object state) {
        this.owner = owner;
        this.state = state;
    }

    /**
     * Leaves owner and state null; the int argument is not stored.
     */
    public ProjectDialogHandler(int i) {
    }

    public ProjectDialogHandler() {
        state = "";
        owner = new TypeSetting("beats", new TimeSignature(4, 2));
    }

    @Override
    public final void onTouchDown(LRTouchView view) {
        // Touch down and up only cast the view and have no further effect; the value is applied
        // when tracking stops.
        RoundTouchView roundView = (RoundTouchView) (Object) view;
    }

    @Override
    public final void onTouchUp(LRTouchView view) {
        RoundTouchView roundView = (RoundTouchView) (Object) view;
    }

    @Override
    public final void onResult(List a, Object proj, boolean cancelled) {
        // A cancelled result does nothing; an empty list shows a toast through the app state's
        // context and skips the Runnable.
        if (cancelled) {
            return;
        }
        if (a.isEmpty()) {
            DensityUtils.showToast(AppStateHolder.state.getContext(), 2131886556);
            return;
        }
        ((Runnable) state).run();
    }

    @Override
    public final void dismissDialog(AlertDialog dialog) {
        Activity activity = ((HomeProjectFragment) owner).getActivity();
        // Dismiss requires an attached, non-destroyed activity and a dialog that is showing, but
        // it still runs while the activity is finishing.
        if (activity != null && !activity.isDestroyed() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public final void showDialog(AlertDialog dialog) {
        Activity activity = ((HomeProjectFragment) owner).getActivity();
        // Show is also skipped while the activity is finishing.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public final void onStopTrackingTouch(Object variable) {
        RoundTouchView view = (RoundTouchView) variable;
        ((EffectSlot) state).state.params[0].setValue("" + view.getValue() / 100.0f);
        boolean enabled = ((EffectSlot) state).state.enabled;
        Object holder = owner;
        // An enabled slot makes the host's default preset primary, reapplies it and notifies
        // listeners, or does nothing further when there is no default preset. A disabled slot
        // instead gets its bypass switch checked.
        if (enabled) {
            FxController fx = ((EffectRowView) holder).host;
            EffectPreset fxPreset = fx.defaultFx;
            if (fxPreset != null) {
                SoundFxProcessor processor = fx.engine;
                if (processor.primaryParams == fxPreset) {
                    processor.applyParams();
                } else {
                    processor.primaryParams = fxPreset;
                    processor.applyParams();
                }
                fx.notifyChanged();
            }
        } else {
            ((EffectRowView) holder).bypassSwitch.setChecked(true);
        }
    }
}
