/*
 * Handles the preset dialog's clicks in three modes chosen at construction: choosing or picking a
 * photo icon, choosing one of four custom icons, and saving. Every mode reads and writes fields of
 * the owning PresetDialog, mostly selectedIndex, where 0 means the user's own photo and higher
 * values are child positions in the icon row. Saving checks the trimmed name and resolves
 * selectedIndex to an icon string, copying a picked image into app storage when needed. It then
 * passes the name and icon to the dialog's NameSubmitCallback and closes the dialog.
 */
package app.audio.ui;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.Result;

import app.music.task.AppStateHolder;
import kotlin.Unit;
import app.preset.data.FxConstants;
import app.preset.data.ImageLoaderHolder;
import kotlin.text.StringsKt;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import common.CollectionUtils;
import v4.DensityUtils;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * 0 handles the photo slot, 1 a custom icon tap, and any other value the save button.
     */
    public final int mode;
    public final PresetDialog owner;

    public ActionClickListener(PresetDialog presetDialog, int i2) {
        this.mode = i2;
        this.owner = presetDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // A first tap on a tagged photo slot only selects it. The picker opens when the
                // slot has no tag or is already selected.
                if (view.getTag() == null || this.owner.selectedIndex == 0) {
                    PresetDialog presetDialog = this.owner;
                    ProgressDialogHelper progressDialogHelper = presetDialog.callback;
                    AppCompatActivity appCompatActivity = presetDialog.activity;
                    // The progress dialog is created once and kept on the owner, so later taps
                    // reuse it instead of stacking new ones.
                    if (progressDialogHelper == null) {
                        progressDialogHelper = new ProgressDialogHelper(appCompatActivity, R.string.txt_open_photo);
                    }
                    ProgressBar progressBar = progressDialogHelper.progressBar;
                    if (progressBar != null) {
                        // No progress is reported while the system picker is open, so the bar just
                        // spins.
                        progressBar.setIndeterminate(true);
                    }
                    presetDialog.callback = progressDialogHelper;
                    Dialog dialog = progressDialogHelper.dialog;
                    if (dialog != null) {
                        dialog.show();
                    }
                    Throwable failure = null;
                    try {
                        // Only images are offered, and the picked image comes back through
                        // pickImageLauncher, not through this method.
                        presetDialog.pickImageLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
                    } catch (Throwable e) {
                        failure = e;
                    }
                    // Launching the picker failed: hide the progress dialog again
                    if (failure != null) {
                        ProgressDialogHelper progressDialogHelper2 = presetDialog.callback;
                        if (progressDialogHelper2 != null) {
                            progressDialogHelper2.dismissIfShowing(appCompatActivity);
                            return;
                        }
                        return;
                    }
                    return;
                }
                this.owner.setSelectedIndex(0);
                return;
            case 1:
                FxConstants fxConstants = ImageLoaderHolder.loader;
                // The tag's position among the four custom keys is shifted up by one because slot
                // 0 is the photo, so a position of 2 selects index 3.
                this.owner.setSelectedIndex(CollectionUtils.indexOf(new String[]{"custom_0", "custom_1", "custom_2", "custom_3"}, view.getTag()) + 1);
                return;
            default:
                String obj2 = StringsKt.trim((CharSequence) String.valueOf(this.owner.nameInput.getText())).toString();
                // An empty or whitespace-only name sets an error on the input layout and returns
                // without closing the dialog.
                if (obj2.length() == 0) {
                    this.owner.nameLayout.setError(this.owner.activity.getString(R.string.txt_preset_name_error));
                    return;
                }
                // With no callback set, nothing is submitted, but the dialog still closes below.
                NameSubmitCallback nameSubmitCallback = this.owner.presetPicker;
                if (nameSubmitCallback != null) {
                    int i2 = this.owner.selectedIndex;
                    String str;
                    if (i2 == 0) {
                        Uri uri = this.owner.croppedUri;
                        if (uri == null) {
                            // No new image was picked, so the icon view's current tag string is
                            // reused as the icon reference.
                            str = this.owner.iconView.getTag().toString();
                        } else {
                            // Copy the picked image into the app's icon folder
                            try {
                                InputStream openInputStream = this.owner.activity.getContentResolver().openInputStream(uri);
                                FxConstants fxConstants2 = ImageLoaderHolder.loader;
                                File filesDir = AppStateHolder.state.context.getFilesDir();
                                // Icons are stored in a dsp/icons folder under the app's files
                                // directory, which is created on first use.
                                File file = new File(filesDir, "/dsp/icons/");
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                // A millisecond timestamp gives each copied icon its own file
                                // name.
                                File file2 = new File(file, System.currentTimeMillis() + ".png");
                                FileOutputStream fileOutputStream = new FileOutputStream(file2);
                                // When the resolver returns no stream, nothing is copied, yet the
                                // path of the new file is still returned.
                                if (openInputStream != null) {
                                    try {
                                        // Each stream is closed whether the copy succeeds or
                                        // throws, output first and then input, and any failure is
                                        // rethrown afterwards.
                                        try {
                                            DensityUtils.copyStream(openInputStream, fileOutputStream, 8192);
                                        } catch (Throwable e) {
                                            DensityUtils.closeFinally(fileOutputStream, e);
                                            throw e;
                                        }
                                        DensityUtils.closeFinally(fileOutputStream, null);
                                    } catch (Throwable e) {
                                        DensityUtils.closeFinally(openInputStream, e);
                                        throw e;
                                    }
                                    DensityUtils.closeFinally(openInputStream, null);
                                }
                                str = "file://" + file2.getAbsolutePath();
                            } catch (IOException e_4) {
                                e_4.printStackTrace();
                                str = null;
                            }
                            if (str == null) {
                                str = "";
                            }
                        }
                    } else {
                        // For a custom slot, the icon reference is the tag of the child at that
                        // position, so selecting 3 reads the fourth child's tag.
                        str = this.owner.iconContainer.getChildAt(i2).getTag().toString();
                    }
                    nameSubmitCallback.onSubmit(obj2, str);
                }
                // The dialog closes only after submission, and only if it is still showing.
                if (this.owner.dialog.isShowing()) {
                    this.owner.dialog.dismiss();
                    return;
                }
                return;
        }
    }
}
