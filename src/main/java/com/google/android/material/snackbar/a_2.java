package com.google.android.material.snackbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorvirix.billing.BaseSubActivity;

import app.audio.ui.RenameDialog;
import app.mix.FxController;
import app.mix.Track;
import app.music.task.TagStore;
import app.preset.ui.EffectRowView;
import app.soundfx.model.EffectPreset;
import app.soundfx.model.EffectSlot;
import app.soundfx.session.SoundFxProcessor;
import m2.Product;
import r5.BooleanCallback;
import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.BeatSetDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.CalibrationSlider;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;

public final class a_2 implements View.OnClickListener {
    public final int a;
    public final Object b;
    public final Object c;

    public a_2(int mode, Object b, Object c) {
        this.a = mode;
        this.b = b;
        this.c = c;
    }

    @Override
    public final void onClick(View view) {
        switch (a) {
            case 1:
                if (b instanceof BaseSubActivity) {
                    // the close button of the offer dialog shown on leaving the subscription page
                    ((Dialog) c).dismiss();
                    BaseSubActivity activity = (BaseSubActivity) b;
                    activity.setResult(18);
                    activity.finish();
                } else if (b instanceof Dialog) {
                    // the confirm button of the limited sale's leave dialog: stay on the offer
                    ((Dialog) b).dismiss();
                    ((BooleanCallback) c).invoke(Boolean.TRUE);
                } else {
                    ((View.OnClickListener) c).onClick(view);
                }
                return;
            case 2: {
                BaseSubActivity activity = (BaseSubActivity) b;
                activity.selectedProduct = (Product) c;
                activity.bindProducts();
                return;
            }
            case 3: {
                Activity activity = (Activity) b;
                ((Dialog) c).dismiss();
                String sku = activity.getIntent().getStringExtra("sku");
                Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions").buildUpon()
                        .appendQueryParameter("sku", sku == null ? "" : sku)
                        .appendQueryParameter("package", activity.getPackageName()).build();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    // no browser or store on the device
                }
                return;
            }
            case 4:
                // a new tag; the tag dialog follows the store
                new RenameDialog().showRenameDialog((Context) c, R.string.add_tag, R.string.add_tag, "", value -> {
                    String name = (String) value;
                    if (name.length() > 0) {
                        TagStore.getInstance().add(name);
                    }
                });
                return;
            case 5:
                ((BeatSetDialog) b).bottomSheet.dismiss();
                ((View.OnClickListener) c).onClick(view);
                return;
            case 6: {
                Activity activity = (Activity) c;
                activity.startActivity(DensityUtils.buildProIntent(activity, "incentive", false));
                return;
            }
            case 7: {
                // back to the tempo of the source; the slider's stop listener applies it
                CalibrationSlider slider = (CalibrationSlider) b;
                slider.setValue(((MixSeekGroupView) c).getSrcBPM(), true);
                slider.notifyScrollStop();
                return;
            }
            case 9: {
                EffectRowView row = (EffectRowView) b;
                EffectSlot slot = (EffectSlot) c;
                int index = (Integer) view.getTag();
                if (index == row.selectedIndex) {
                    return;
                }
                View previous = row.paramContainer.getChildAt(row.selectedIndex);
                if (previous != null) {
                    previous.setSelected(false);
                }
                row.selectedIndex = index;
                view.setSelected(true);
                slot.state.params[1].setValue(slot.configs.get(1).options[index + 1].value);
                if (slot.state.enabled) {
                    FxController fx = row.host;
                    EffectPreset preset = fx.defaultFx;
                    if (preset != null) {
                        SoundFxProcessor processor = fx.engine;
                        processor.primaryParams = preset;
                        processor.applyParams();
                        fx.notifyChanged();
                    }
                } else {
                    row.bypassSwitch.setChecked(true);
                }
                return;
            }
            case 10: {
                TrackEditActivity activity = (TrackEditActivity) b;
                activity.pastePopup.dismiss();
                activity.seekGroup.getMixGroupView().pasteAt((Track) c);
                return;
            }
            default:
                return;
        }
    }
}
