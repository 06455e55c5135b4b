/*
 * Routes taps from a TrackEditActivity bottom sheet. With kind 0, the tapped view's id picks one
 * way to add material: a track selector, an audio-only media selector, a system picker for audio
 * and sometimes video, a program-group picker, or a default track. With any other kind, the seek
 * group's pending transaction is committed when there is one. Both branches dismiss the sheet at
 * the end, even when the id matches no branch. Launches go through the activity's result
 * launchers, so results return to the activity rather than to this class.
 */
package app.preset.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import app.music.task.AudioPermissionState;
import app.music.task.AudioStateHolder;
import edit.Transaction;
import v4.DensityUtils;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.TrackEditVM;

/**
 * Click listener for bottom sheets in {@code TrackEditActivity}.
 *
 * <p>Kind 0 handles the add-track sheet items and launches the matching
 * picker; every other kind commits the pending transaction. The sheet is
 * dismissed afterwards.
 */
public final class AddMediaClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 for the add-media sheet, and any other value to commit the
     * seek group's transaction.
     */
    public final int kind;
    public final TrackEditActivity activity;
    public final BottomSheetDialog sheet;

    /**
     * Initialize a new {@code AddMediaClickListener} instance.
     *
     * @param activity the track edit activity
     * @param sheet    the bottom sheet dialog
     * @param kind     the click action kind index
     */
    public AddMediaClickListener(TrackEditActivity activity, BottomSheetDialog sheet, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        Transaction trans;
        BottomSheetDialog sheet = this.sheet;
        TrackEditActivity activity = this.activity;
        switch (kind) {
            case 0: {
                // Free line slots left in the seek group, sent to the selectors as k_count; for
                // example, a maximum of 8 lines with 5 in use gives 3.
                int i = activity.seekGroup.getMaxLineCount() - activity.seekGroup.getLineCount();
                int id = view.getId();
                if (id == 2131297308) {
                    TrackEditVM viewModel = (TrackEditVM) activity.viewModel;
                    // The view model's artist string goes to the track selector as k_id, together
                    // with the free-slot count.
                    String group = viewModel.artist;
                    Intent intent = DensityUtils.createIntent(activity, "tracks/selector");
                    intent.putExtra("k_id", group);
                    intent.putExtra("k_count", i);
                    activity.importLauncher.launch(intent);
                }
                else if (id == 2131297275) {
                    // k_data limits the media selector to the audio media type, and k_checkable is
                    // passed as true.
                    int[] selectedType = {MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO};
                    Intent intent = DensityUtils.createIntent(activity, "media/selector");
                    intent.putExtra("k_checkable", true);
                    intent.putExtra("k_data", selectedType);
                    intent.putExtra("k_count", i);

                    // If the registered launcher throws, the same intent is retried with
                    // startActivityForResult under request code 3; a second failure is only
                    // logged.
                    try {
                        activity.mediaLauncher.launch(intent);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        try {
                            activity.startActivityForResult(intent, 3);
                        }
                        catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                else if (id == 2131296689) {
                    ArrayList mediaTypes = new ArrayList(2);
                    AudioPermissionState permissionState = AudioStateHolder.state;
                    // Without storage permission nothing is launched and the activity requests
                    // permissions instead; the sheet is still dismissed below.
                    if (permissionState.ensureStoragePermission()) {
                        mediaTypes.add("audio/*");
                        // Audio is always offered; video is added when videoFlag is already set or
                        // becomes set after refreshMediaPermission.
                        if (!permissionState.videoFlag) {
                            permissionState.refreshMediaPermission();
                            if (permissionState.videoFlag) {
                                mediaTypes.add("video/*");
                            }
                        }
                        else {
                            mediaTypes.add("video/*");
                        }

                        String[] types = new String[mediaTypes.size()];
                        for (int index = 0; index < types.length; index++) {
                            types[index] = (String) mediaTypes.get(index);
                        }
                        Intent intent = DensityUtils.createPickerIntent(types);
                        // A null picker intent means nothing is launched.
                        if (intent != null) {
                            try {
                                activity.mediaLauncher.launch(intent);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    activity.startActivityForResult(intent, 3);
                                }
                                catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                    else {
                        activity.requestPermissions();
                    }
                }
                else if (id == 2131296987) {
                    Intent intent = DensityUtils.createIntent(activity, "programGroups");
                    activity.trackPickLauncher.launch(intent);
                }
                else if (id == 2131297162) {
                    activity.addDefaultTrack();
                }
                // Dismissal runs for every id, including ids that match none of the branches
                // above.
                sheet.dismiss();
                return;
            }
            // Kinds 1 to 4 and the default all do the same thing: commit the seek group's pending
            // transaction if one exists, then dismiss the sheet.
            case 1: {
                trans = activity.seekGroup.getTransaction();
                if (trans != null) {
                    trans.commit();
                }
                sheet.dismiss();
                return;
            }
            case 2: {
                trans = activity.seekGroup.getTransaction();
                if (trans != null) {
                    trans.commit();
                }
                sheet.dismiss();
                return;
            }
            case 3: {
                trans = activity.seekGroup.getTransaction();
                if (trans != null) {
                    trans.commit();
                }
                sheet.dismiss();
                return;
            }
            case 4: {
                trans = activity.seekGroup.getTransaction();
                if (trans != null) {
                    trans.commit();
                }
                sheet.dismiss();
                return;
            }
            default: {
                trans = activity.seekGroup.getTransaction();
                if (trans != null) {
                    trans.commit();
                }
                sheet.dismiss();
            }
        }
    }
}
