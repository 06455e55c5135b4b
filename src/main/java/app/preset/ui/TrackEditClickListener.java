/*
 * Handles clicks for the track editing screen, with one listener instance per behaviour chosen by
 * an integer action code. Code 0 handles the toolbar buttons for the selected segment: delete,
 * split, copy, paste, the adjustment popup and the loop editor. Code 1 opens an adjustment bottom
 * sheet for a popup row, chosen by the row's tag. Codes 2 to 4 log an analytics event, open the
 * export dialog or go back, and any other code toggles the selected segment's lock. Segment edits
 * change the shared MixGroupView state, push an undoable step through ActionFactory and then
 * notify the group view.
 */
package app.preset.ui;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;

import app.mix.MixItemData;
import app.mix.MixProgramRef;
import app.mix.RepeatRange;
import app.mix.Track;
import app.adapter.holder.SliderChangeListener;
import app.audio.ui.SliderLabelFormatter;
import analytics.Analytics;
import v4.DensityUtils;
import edit.ActionFactory;
import edit.EditItem;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;

/**
 * A single class covers several unrelated buttons, so every instance must be built with the action
 * code matching the view it is attached to; a wrong code runs a different branch.
 */
public final class TrackEditClickListener implements View.OnClickListener {
    /**
     * Branch selector read on every click. 0 switches on the view id, 1 switches on the view's
     * Integer tag, 2, 3 and 4 have fixed behaviour, and any other value falls to the lock toggle.
     * The popup's lock row uses 5.
     */
    public final int action;
    /**
     * Host screen whose seekGroup, popups, lockItemView and extraButton fields this listener reads
     * and writes.
     */
    public final TrackEditActivity activity;

    public TrackEditClickListener(TrackEditActivity activity,int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // This local is read here and not used later in the method.
        int emptyFlag = TrackEditActivity.EMPTY_FLAG;
        switch (action){
            case 0:{
                MixSeekGroupView mixSeekGroupView;
                // Dispatch below compares this id against the toolbar button ids; a view with none
                // of them only reaches the pitch popup dismissal at the end.
                int id = view.getId();



                mixSeekGroupView = activity.seekGroup;
                if (id == R.id.iv_delete) {
                    MixGroupView mixGroupView3 = mixSeekGroupView.groupView;
                    // Delete does nothing to the timeline when no segment is selected, but
                    // playback is still interrupted afterwards.
                    MixItemData mixItemData = mixGroupView3.selectedItem;
                    if (mixItemData != null) {
                        mixItemData.visible = false;
                        mixItemData.view.setSelected(false);
                        Track track = mixItemData.track;
                        // The segment is removed from its track's segment list and the track
                        // length is recomputed before the view is detached, so the track duration
                        // matches the remaining segments.
                        track.segments.remove(mixItemData);
                        track.updateDuration();
                        mixGroupView3.removeView(mixItemData.view);
                        MixItemData mixItemData2 = mixGroupView3.selectedItem;
                        EditItem replayItem = new EditItem(3);
                        replayItem.item = mixItemData2;
                        replayItem.index = mixGroupView3.lines.indexOf(mixItemData2.track);
                        mixGroupView3.pushEditStep(ActionFactory.create(4099, replayItem));
                        mixGroupView3.selectedItem = null;
                        mixGroupView3.notifyDataChanged();
                        mixGroupView3.notifyLimitChanged();
                    }
                    // Flags the player as interrupted after a delete attempt, whether or not
                    // anything was deleted.
                    mixSeekGroupView.mixAudioPlayer.interrupted = true;
                } else if (id == R.id.iv_split) {
                    MixGroupView mixGroupView5 = mixSeekGroupView.groupView;
                    MixItemData mixItemData3 = mixGroupView5.selectedItem;
                    if (mixItemData3 != null) {
                        int currentPoint = mixGroupView5.getCurrentPoint();
                        // A split is only done when the playhead tick lies inside the selected
                        // segment; otherwise nothing changes apart from the interrupt flag.
                        if (mixItemData3.containsTick(currentPoint)) {
                            MixItemData mixItemData4 = mixGroupView5.selectedItem;
                            // i keeps the original duration. It becomes the right piece's length
                            // minus the offset and is also stored in the undo record as the
                            // position.
                            int i = mixItemData4.duration;
                            int currentPoint3 = currentPoint - mixItemData4.startX;
                            // Converts the playhead's pixel offset from the segment's left edge
                            // into duration units. For example, if the segment lasts 10000 and the
                            // offset maps to 4000, the new right piece starts 4000 into the source
                            // and lasts 6000.
                            int pixelsToDuration = mixItemData4.pixelsToDuration(currentPoint3);
                            Track track2 = mixGroupView5.selectedItem.track;
                            int indexOf = mixGroupView5.lines.indexOf(track2);
                            String cloneSourceKey = MixGroupView.cloneSourceKey(mixGroupView5.selectedItem);
                            MixItemData mixItemData5 = mixGroupView5.selectedItem;
                            // Inserts the right-hand piece on the same row with the same source
                            // key, rates, gain, fade-out, pitch, lock and repeat. Its source range
                            // starts at rangeStart plus the offset and its length is the
                            // remainder. Nothing is changed if the insert returns null.
                            MixItemData insertItem = mixGroupView5.insertItem(cloneSourceKey, mixItemData5.baseRate, mixItemData5.initTempo, mixItemData5.tempo, mixItemData5.gain, mixItemData5.fadeOutSeconds, indexOf, -1, mixItemData5.rangeStart + pixelsToDuration, i - pixelsToDuration, mixItemData5.totalDuration, mixItemData5.pitch, mixItemData5.locked, mixItemData5.repeat, new MixProgramRef(track2.getType()), mixGroupView5.selectedItem.pendingLoad);
                            if (insertItem != null) {
                                MixItemData mixItemData6 = mixGroupView5.selectedItem;
                                // Any fade-out now belongs to the right piece, so the left piece
                                // keeps its gain and fade-in and gets a zero fade-out.
                                if (mixItemData6.fadeOutSeconds > 0.0f) {
                                    mixItemData6.setGainAndFade(mixItemData6.gain, mixItemData6.fadeInSeconds, 0.0f);
                                }
                                MixItemData mixItemData7 = mixGroupView5.selectedItem;
                                int i2 = mixItemData7.rangeStart;
                                int i3 = mixItemData7.startX;
                                // The current range start and x position are reapplied before the
                                // duration is cut to the offset (4000 in the example). Only then
                                // is the layout refreshed.
                                mixItemData7.setRangeStart(i2);
                                mixItemData7.moveTo(i3);
                                mixItemData7.setDuration(pixelsToDuration);
                                mixItemData7.updateLayout();
                                MixItemData mixItemData8 = mixGroupView5.selectedItem;
                                // The undo record holds the left piece, the inserted right piece
                                // and the original duration, which is enough to merge the two
                                // pieces back.
                                EditItem replayItem2 = new EditItem(4);
                                replayItem2.item = mixItemData8;
                                replayItem2.secondItem = insertItem;
                                replayItem2.position = i;
                                mixGroupView5.pushEditStep(ActionFactory.create(4100, replayItem2));
                                mixGroupView5.notifyLimitChanged();
                                mixGroupView5.notifyDataChanged();
                                mixGroupView5.requestLayout();
                            }
                        }
                    }
                    mixSeekGroupView.mixAudioPlayer.interrupted = true;
                } else if (id == R.id.iv_copy) {
                    MixGroupView mixGroupView2 = mixSeekGroupView.groupView;
                    MixItemData mixItemData9 = mixGroupView2.selectedItem;
                    if (mixItemData9 != null) {
                        // Copy builds a detached duplicate of the selected segment, including its
                        // fades and active colour flag, and stores it as the group view's
                        // clipboard item. It is placed at the source's x position, and paste uses
                        // it later.
                        String cloneSourceKey2 = MixGroupView.cloneSourceKey(mixItemData9);
                        MixItemData mixItemData10 = mixGroupView2.selectedItem;
                        double d2 = mixItemData10.baseRate;
                        int i4 = mixItemData10.initTempo;
                        int i5 = mixItemData10.tempo;
                        float f = mixItemData10.gain;
                        float fadeInSeconds = mixItemData10.getFadeInSeconds();
                        float fadeOutSeconds = mixGroupView2.selectedItem.getFadeOutSeconds();
                        MixItemData mixItemData11 = mixGroupView2.selectedItem;
                        MixItemData createItem = mixGroupView2.createItem(cloneSourceKey2, d2, i4, i5, f, fadeInSeconds, fadeOutSeconds, mixItemData11.rangeStart, mixItemData11.duration, mixItemData11.totalDuration, mixItemData11.pitch, mixItemData11.locked, mixItemData11.repeat, mixItemData11.useActiveColor);
                        mixGroupView2.clipboardItem = createItem;
                        createItem.moveTo(mixGroupView2.selectedItem.startX);
                    }
                } else if (id == R.id.iv_paste) {
                    MixSeekGroupView mixSeekGroupView2 = activity.seekGroup;

                    // Paste needs a selected segment; the clipboard item goes onto that segment's
                    // track.
                    MixItemData selectedMixItem2 = mixSeekGroupView2.getSelectedMixItem();
                    if (selectedMixItem2 != null) {
                        mixSeekGroupView2.groupView.pasteAt(selectedMixItem2.track);
                    }
                } else if (id == R.id.iv_pitch) {
                    MixItemData selectedMixItem = activity.seekGroup.getSelectedMixItem();
                    // The popup is anchored to the selected segment's view. It needs both a
                    // selected segment and a ViewGroup parent, otherwise nothing is shown.
                    View view2 = selectedMixItem != null ? selectedMixItem.view : null;
                    if(view2 !=null){
                        ViewParent parent = view2.getParent();
                        if (parent instanceof ViewGroup) {
                            // The adjustment popup is built once and cached on the activity, so
                            // later taps only reposition and show it again.
                            if(activity.chordPopup==null){
                                LinearLayout popupLayout = new LinearLayout(activity);
                                popupLayout.setOrientation(LinearLayout.VERTICAL);
                                popupLayout.setPadding(0, (int) DensityUtils.dpToPx(3), 0, (int) DensityUtils.dpToPx(3));

                                // Icons and labels are paired by index, so both arrays must keep
                                // the same length and order.
                                int[] pitchIcons = new int[]{
                                        R.drawable.ic_edit_chord,
                                        R.drawable.ic_edit_volume,
                                        R.drawable.ic_edit_speed,
                                        R.drawable.ic_edit_fade,
                                        R.drawable.ic_edit_chord_lock,

                                };
                                int[] pitchTexts = new int[]{
                                        R.string.editing_chord_row,
                                        R.string.adjustments_pitch,
                                        R.string.speaker_cell_title_speed,
                                        R.string.effect_edit_fade,
                                        R.string.effect_lock_mode,
                                };

                                // Each row is tagged with its label's string resource id, and case
                                // 1 of this class dispatches on that Integer tag. The last row,
                                // which is the lock entry, gets action 5 so that it reaches the
                                // lock toggle. It is also saved on the activity so its selected
                                // state can be refreshed.
                                for (int i=0; i< pitchTexts.length; i++){
                                    View itemView =LayoutInflater.from(activity).inflate(R.layout.chord_menu_item, popupLayout, false);
                                    TextView title = itemView.findViewById(R.id.title);
                                    title.setText(pitchTexts[i]);
                                    ImageView itemImg = itemView.findViewById(R.id.icon);
                                    itemImg.setImageResource(pitchIcons[i]);
                                    itemView.setTag(pitchTexts[i]);
                                    if(i==pitchTexts.length - 1){
                                        itemView.setOnClickListener(new TrackEditClickListener(activity,5));
                                        activity.lockItemView =itemView;
                                    }else {
                                        itemView.setOnClickListener(activity.progressListener);

                                    }

                                    popupLayout.addView(itemView);
                                }

                                popupLayout.setBackgroundResource(R.drawable.mix_chord_bg);
                                activity.chordPopup = new PopupWindow();
                                activity.chordPopup.setContentView(popupLayout);
                                activity.chordPopup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
                                activity.chordPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

                                activity.chordPopup.setTouchable(true);
                                activity.chordPopup.setFocusable(true);
                                // A focusable popup that is touchable outside can be dismissed by
                                // tapping outside it.
                                activity.chordPopup.setOutsideTouchable(true);
                            }
                            Rect rect = new Rect();
                            view2.getGlobalVisibleRect(rect);
                            // The x position is 52% of the seek group's width, and y is 80% down
                            // the segment's visible rectangle. For example, with a width of 1000
                            // and a rectangle with top 300 and height 100, the popup sits at (520,
                            // 380).
                            activity.chordPopup.showAtLocation((View) parent, Gravity.NO_GRAVITY, (int) (activity.seekGroup.getWidth()*0.52f), (int) (rect.top +rect.height()*0.8f));
                            // Refreshed on every show, so the lock row reflects the current
                            // segment even when the popup is reused.
                            if(activity.lockItemView !=null){
                                activity.lockItemView.setSelected(selectedMixItem.locked);
                            }
                        }
                    }



                } else if (id == R.id.iv_loop) {
                    // The loop editor preselects the radio button that matches the segment's
                    // repeat rate. No repeat selects rb1, and rates 2, 4, 8 and 16 select their
                    // buttons. Any other rate leaves the layout's default selection.
                    MixItemData selectedMixItem4 = activity.seekGroup.getSelectedMixItem();
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
                    View inflate3 = LayoutInflater.from(activity).inflate(R.layout.layout_bpm_editor, null);
                    RadioGroup radioGroup = (RadioGroup) inflate3.findViewById(R.id.rgNote);
                    RepeatRange repeatRange = selectedMixItem4.repeat;
                    if (repeatRange == null) {
                        radioGroup.check(R.id.rb1);
                    } else {
                        float f2 = repeatRange.rate;
                        if (f2 == 2.0f) {
                            radioGroup.check(R.id.rb2);
                        } else if (f2 == 4.0f) {
                            radioGroup.check(R.id.rb4);
                        } else if (f2 == 8.0f) {
                            radioGroup.check(R.id.rb8);
                        } else if (f2 == 16.0f) {
                            radioGroup.check(R.id.rb16);
                        }
                    }
                    radioGroup.setOnCheckedChangeListener(new TrackEditLoopListener(activity));
                    // Confirm and dismiss both use mode 5, which ties this sheet to its loop
                    // handling in those listeners.
                    inflate3.findViewById(R.id.tv_confirm).setOnClickListener(new AddMediaClickListener(activity, bottomSheetDialog, 5));
                    bottomSheetDialog.setContentView(inflate3);
                    bottomSheetDialog.setOnDismissListener(new TrackEditDismissListener(activity,5));
                    bottomSheetDialog.show();
                }

                // After any toolbar button the pitch popup is closed if one exists.
                PopupWindow popupWindow = activity.pitchPopup;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                break;
            }
            case 1:{

                // The tag must be an Integer, as set on the popup rows; a view without one fails
                // at this unboxing cast.
                int tag = (Integer) view.getTag();

                MixItemData mixItemData = this.activity.seekGroup.getSelectedMixItem();
                // With no selected segment no sheet opens, but the adjustment popup is still
                // dismissed below.
                if(mixItemData!=null){

                    if(tag==R.string.editing_chord_row){


                        BottomSheetDialog dialog =new BottomSheetDialog(activity);
                        View contentView =LayoutInflater.from(activity).inflate(R.layout.dialog_chord_edit_pitch,null);
                        // Each sheet replaces the activity's extraButton with its own play/pause
                        // button. The icon is set from the current playback state and clicks go to
                        // the activity.
                        activity.extraButton = contentView.findViewById(R.id.extra_btn);

                        activity.extraButton.setImageResource(activity.seekGroup.mixAudioPlayer.trackHolder.isPlaying() ? R.drawable.ic_top_edit_pause :R.drawable.ic_top_edit_play);
                        activity.extraButton.setOnClickListener(activity);
                        final TextView textView =contentView.findViewById(2131297427);
                        final Slider slider =contentView.findViewById(2131297426);
                        // The formatter writes into textView. Calling getFormattedValue once with
                        // the current gain fills that text before the user drags.
                        SliderLabelFormatter formatter =new SliderLabelFormatter(textView, 2);
                        slider.setLabelFormatter(formatter);
                        slider.setValue(mixItemData.gain);
                        formatter.getFormattedValue(mixItemData.gain);
                        slider.addOnSliderTouchListener(new VolumeSliderTouchListener(activity));
                        // Each sheet passes the same mode number to its confirm and dismiss
                        // listeners: 2 for this one, 3, 1 and 4 for the next three, and 5 for
                        // loop.
                        contentView.findViewById(R.id.tv_confirm).setOnClickListener(new AddMediaClickListener(activity,dialog,2));
                        dialog.setContentView(contentView);
                        dialog.setOnDismissListener(new TrackEditDismissListener(activity,2));
                        dialog.show();



                    }else if(tag==R.string.speaker_cell_title_speed){

                        BottomSheetDialog dialog =new BottomSheetDialog(activity);
                        View contentView =LayoutInflater.from(activity).inflate(R.layout.dialog_chord_edit_volume,null);
                        activity.extraButton = contentView.findViewById(R.id.extra_btn);

                        activity.extraButton.setImageResource(activity.seekGroup.mixAudioPlayer.trackHolder.isPlaying() ? R.drawable.ic_top_edit_pause :R.drawable.ic_top_edit_play);
                        activity.extraButton.setOnClickListener(activity);
                        final TextView textView =contentView.findViewById(R.id.tv_chord_value);
                        final Slider slider =contentView.findViewById(R.id.slider);
                        // The slider starts at the segment's base rate, and the text shows the
                        // slider's value. If setValue rejected the rate, that rejection would
                        // surface here.
                        slider.setValue((float) mixItemData.baseRate);
                        textView.setText(slider.getValue()+"");
                        slider.addOnSliderTouchListener(new SpeedSliderTouchListener(activity,mixItemData));
                        // The change listener mirrors drags into the text and is given the segment
                        // to work on.
                        slider.addOnChangeListener(new SliderChangeListener(textView,mixItemData,1));
                        contentView.findViewById(R.id.tv_confirm).setOnClickListener(new AddMediaClickListener(activity,dialog,3));
                        dialog.setContentView(contentView);
                        dialog.setOnDismissListener(new TrackEditDismissListener(activity,3));
                        dialog.show();

                    }else if(tag==R.string.adjustments_pitch){
                        BottomSheetDialog dialog =new BottomSheetDialog(activity);
                        View contentView =LayoutInflater.from(activity).inflate(R.layout.dialog_chord_edit_speed,null);
                        activity.extraButton = contentView.findViewById(R.id.extra_btn);

                        activity.extraButton.setImageResource(activity.seekGroup.mixAudioPlayer.trackHolder.isPlaying() ? R.drawable.ic_top_edit_pause :R.drawable.ic_top_edit_play);
                        activity.extraButton.setOnClickListener(activity);
                        final TextView textView =contentView.findViewById(R.id.tv_chord_value);
                        final Slider slider =contentView.findViewById(R.id.slider);
                        String label = activity.getString(R.string.adjustments_pitch);
                        androidx.media3.exoplayer.analytics.g_2 formatter = new androidx.media3.exoplayer.analytics.g_2(23, label, textView);
                        slider.setLabelFormatter(formatter);
                        slider.setValue(mixItemData.pitch);
                        // As with the gain sheet, this call fills the label with the current pitch
                        // before any drag.
                        formatter.getFormattedValue(mixItemData.pitch);
                        slider.addOnSliderTouchListener(new SemitoneSliderTouchListener(activity));
                        contentView.findViewById(R.id.tv_confirm).setOnClickListener(new AddMediaClickListener(activity,dialog,1));
                        dialog.setContentView(contentView);
                        dialog.setOnDismissListener(new TrackEditDismissListener(activity,1));
                        dialog.show();

                    }else if(tag==R.string.effect_edit_fade){

                        // The fade sheet only opens for segments longer than 20 in duration units;
                        // shorter ones silently do nothing.
                        if(mixItemData.duration>20){
                            BottomSheetDialog dialog =new BottomSheetDialog(activity);
                            View contentView =LayoutInflater.from(activity).inflate(R.layout.dialog_chord_edit_fade,null);
                            activity.extraButton = contentView.findViewById(R.id.extra_btn);

                            activity.extraButton.setImageResource(activity.seekGroup.mixAudioPlayer.trackHolder.isPlaying() ?R.drawable.ic_top_edit_pause :R.drawable.ic_top_edit_play);
                            activity.extraButton.setOnClickListener(activity);
                            final RangeSlider mRangeSlider =contentView.findViewById(R.id.rangeSlider);
                            mRangeSlider.setValueFrom(0.0f);
                            mRangeSlider.setValueTo(mixItemData.duration);
                            // Fade times are in seconds and are scaled by 1000 into the slider's
                            // duration units. The right thumb is measured back from the end. For
                            // example, with a duration of 10000, a 1.5 s fade-in and a 2 s
                            // fade-out, the thumbs sit at 1500 and 8000.
                            int fadeInSeconds = (int) (mixItemData.getFadeInSeconds() * 1000.0f);
                            int valueTo = (int) (mRangeSlider.getValueTo() - (mixItemData.getFadeOutSeconds() * 1000.0f));
                            mRangeSlider.setValues(Float.valueOf(fadeInSeconds), Float.valueOf(valueTo));
                            mRangeSlider.addOnChangeListener(new RangeChangeListener(mixItemData));
                            mRangeSlider.addOnSliderTouchListener(new FadeSliderTouchListener(activity));
                            contentView.findViewById(R.id.tv_confirm).setOnClickListener(new AddMediaClickListener(activity,dialog,4));
                            dialog.setContentView(contentView);
                            dialog.setOnDismissListener(new TrackEditDismissListener(activity,4));
                            dialog.show();
                        }
                    }

                }

                // Closing the adjustment popup after a row tap keeps it from staying over the
                // opened sheet.
                PopupWindow popupWindow = activity.chordPopup;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            }
            case 2:
                // Only logs the event; no segment state is changed here.
                Analytics.logEvent(activity, "LockChordByUser");
                break;
            case 3:
                // Passes the seek group's current lines, total duration in ms and volume gain to
                // the export dialog.
                activity.showExportDialog(activity.seekGroup.getMixLines(), activity.seekGroup.getDurationMs(), activity.seekGroup.getVolumeGain());
                break;
            case 4:
                // Routes through the back dispatcher so that any registered back callbacks run,
                // instead of finishing the activity directly.
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            default:{
                MixItemData selectedMixItem = activity.seekGroup.getSelectedMixItem();
                if (selectedMixItem != null) {
                    MixGroupView mixGroupView = activity.seekGroup.groupView;
                    // Toggles the lock as an undoable step. The undo record stores the previous
                    // state as 1 or 0 before the flag is flipped. For example, if the segment is
                    // locked, intValue is 1 and locked becomes false.
                    boolean z = !selectedMixItem.locked;
                    EditItem replayItem = new EditItem(9);
                    replayItem.item = selectedMixItem;
                    replayItem.intValue = selectedMixItem.locked ? 1 : 0;
                    selectedMixItem.locked = z;
                    mixGroupView.pushEditStep(ActionFactory.create(4106, replayItem));
                    mixGroupView.notifyDataChanged();
                }
                PopupWindow popupWindow2 = activity.chordPopup;
                // Dismisses the adjustment popup only when it is showing, because this toggle is
                // reached from that popup's lock row.
                if (popupWindow2 != null && popupWindow2.isShowing()) {
                    activity.chordPopup.dismiss();
                }
                break;
            }
        }
    }
}
