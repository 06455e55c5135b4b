/*
 * Hosts a multitrack timeline (scale plate, scrolling group view and sidebar) together with an
 * AudioMixer, and keeps the playback position and the scroll position in step. It registers itself
 * with the scroll view and as a mixer progress listener. Mixer progress scrolls the timeline
 * unless a seek or lock is active, and scroll position changes seek the mixer. Clip, track and BPM
 * edits record prior values as EditItems in the Transaction held by groupView, and undo/redo move
 * ActionFactory entries between groupView's two stacks. Changes that affect sound call
 * refreshAudioPlayer to rebuild the mixer's sources, and host state is pushed to the EditHost,
 * cast to TrackEditActivity.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.slider.Slider;
import com.google.firebase.remoteconfig.b;

import app.transform.CallbackDispatcher;
import edit.ActionFactory;
import edit.EditItem;
import edit.Transaction;
import app.mix.EditHost;
import app.mix.MixEvents;
import app.mix.MixItemData;
import app.mix.MixPlaybackListener;
import mix.PlaybackSeekListener;
import app.mix.SeekSliderListener;
import app.mix.SidebarLayout;
import app.mix.Track;
import app.mix.ZoomListener;
import app.audio.mix.AudioMixer;
import app.audio.mix.MixListener;
import app.audio.mix.ProgressListener;
import app.project.MixProject;
import app.stem.model.StemLabelCache;
import app.audio.ui.SliderLabelFormatter;
import v4.DensityUtils;
import app.audio.WaveLoader;

import java.util.ArrayList;
import java.util.List;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;

public class MixSeekGroupView extends FrameLayout implements MixPlaybackListener, MixEvents, ProgressListener {

    public MixScalePlateView plateView;
    public MixHorizontalScrollView scrollView;
    public MixGroupView groupView;
    public MixSidebar sidebar;
    /**
     * True when at least one track reports a gap greater than zero at the cursor pixel. It starts
     * true in initView and is recomputed only by refreshCursorLine.
     */
    public boolean hasLineAtCursor;
    public TextView timeLabel;
    /**
     * Whether the selected item contains the cursor tick. It is false whenever nothing is
     * selected, and only updateCursorState changes it.
     */
    public boolean cursorOnItem;
    public boolean userScrolling;
    public AudioMixer mixAudioPlayer;
    public ProgressListener progressListener;
    public EditHost dataStateListener;
    /**
     * While true, onProgress ignores mixer progress so playback does not scroll against a user
     * drag. onLockChanged and onItemStateChanged set it, and onPositionChanged clears it.
     */
    public boolean seeking;

    /**
     * Mode 1 reads the position from the scroll offset and detaches from mixer progress. Any other
     * value follows the mixer.
     */
    public int playMode = 0;
    /**
     * Non-null only while a callback posted in mode 1 is pending. The null check in setPlayMode
     * keeps it from being posted twice.
     */
    public com.bumptech.glide.h_2 scrollRunnable;
    /**
     * Scroll offset and elapsed-realtime stamp captured at the moment mode 1 is entered.
     */
    public int scrollStartX;
    public long scrollStartTime;
    public float scaleValue;
    public ScaleGestureDetector scaleDetector;
    public boolean scaling;
    /**
     * Minus one means no zoom anchor. setScaleValue divides this value by the new scale to get the
     * scroll target, and it is reset on touch up or cancel.
     */
    public float scrollAnchor = -1.0F;
    public View limitPanel;
    /**
     * Persistent scroll permission. setTempScrollAble changes only the scroll view, and the end of
     * a gesture restores it from this flag.
     */
    public boolean scrollAble = true;

    public MixSeekGroupView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public MixSeekGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MixSeekGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Static entry point into the private setScaleValue, which is a no-op when the value is
     * unchanged.
     */
    public static void applyScale(MixSeekGroupView view, float scaleValue) {
        view.setScaleValue(scaleValue);
    }

    public MixProject projectDetail;

    public int getCurrentBPM() {
        return groupView.getCurrentBPM();
    }

    /**
     * In mode 1 the position is derived from the horizontal scroll via pixelToTime; otherwise the
     * mixer's playback position is returned.
     */
    public long getCurrentPosition() {
        if (playMode == 1) {
            return groupView.pixelToTime(scrollView.getScrollX());
        } else {
            return mixAudioPlayer.getPlaybackPositionMs();
        }
    }

    public int getDurationMs() {
        return groupView.getContentDuration();
    }

    public int getEditStackType() {
        return groupView.getEditStackType();
    }

    public int getHorizontalScrollX() {
        return scrollView.getScrollX();
    }

    public int getLineCount() {
        return groupView.getMixLines().size();
    }

    public int getMaxLineCount() {
        return groupView.getMaxLineCount();
    }

    public AudioMixer getMixAudioPlayer() {
        return mixAudioPlayer;
    }

    public MixGroupView getMixGroupView() {
        return groupView;
    }

    public List<Track> getMixLines() {
        return groupView.getMixLines();
    }

    public MixSidebar getMoreSidebar() {
        return sidebar;
    }

    public MixScalePlateView getPlateView() {
        return plateView;
    }

    public MixProject getProjectDetail() {
        return projectDetail;
    }

    public MixHorizontalScrollView getScrollView() {
        return scrollView;
    }

    public MixItemData getSelectedMixItem() {
        return groupView.getSelectedMixItem();
    }

    public int getSrcBPM() {
        return groupView.getSrcBPM();
    }

    public Transaction getTransaction() {
        return groupView.getTransaction();
    }

    public float getVolumeGain() {
        // Falls back to 0 dB when no project has been set.
        return projectDetail == null ? 0.0F : projectDetail.dbGain;
    }

    public WaveLoader getWaveLoader() {
        return groupView.getWaveLoader();
    }

    /**
     * Snap is enabled only when at least one track has a segment, so an empty list leaves it
     * disabled. The cast assumes the host is a TrackEditActivity.
     */
    public final void updateEmptyState(List<Track> lines) {
        if (dataStateListener != null) {
            boolean empty = true;
            for (Track track : lines) {
                if (!track.segments.isEmpty()) {
                    empty = false;
                    break;
                }
            }
            final TrackEditActivity p = (TrackEditActivity) dataStateListener;
            p.snapEnabled = !empty;
        }
    }

    /**
     * Each button is enabled only when its stack has at least one step.
     */
    public final void updateUndoRedoButtons() {
        if (dataStateListener != null) {
            int prevCount = groupView.getUndoStepCount();
            int nextCount = groupView.getRedoStepCount();
            TrackEditActivity p = (TrackEditActivity) dataStateListener;
            p.prevButton.setEnabled(prevCount > 0);
            p.nextButton.setEnabled(nextCount > 0);
        }
    }

    public final void updateCursorState() {
        if (dataStateListener != null) {
            MixItemData selectedItem = groupView.selectedItem;
            boolean onClip;
            if (selectedItem != null) {
                onClip = selectedItem.containsTick(groupView.getCurrentPoint());
            } else {
                onClip = false;
            }
            if (onClip != cursorOnItem) {
                cursorOnItem = onClip;
            }
        }
    }

    /**
     * 时间光标所在的位置是否有音轨段落
     */
    public final void refreshCursorLine() {
        // The loop stops at the first track whose gapAt is positive. The field is written only
        // when the result changes.
        if (dataStateListener != null) {
            boolean lineAtCursor = false;
            int cursorPx = groupView.getCurrentPoint();
            List<Track> lines = groupView.lines;
            for (Track line : lines) {
                if (line.gapAt(cursorPx) > 0) {
                    lineAtCursor = true;
                    break;
                }
            }
            if (lineAtCursor != hasLineAtCursor) {
                hasLineAtCursor = lineAtCursor;
            }
        }
    }

    /**
     * Reuses the current transaction while the requested type matches, so repeated edits of one
     * kind, such as a dragged slider, collect into a single undo step. A different type replaces
     * groupView.transaction with a new one.
     */
    public final Transaction getOrCreateTransaction(int type) {
        Transaction currentTransaction = getTransaction();
        if (currentTransaction != null && currentTransaction.getType() == type) {
            return currentTransaction;
        }
        return groupView.transaction = new Transaction(type, this, groupView);
    }

    public final void initView(Context context, @Nullable AttributeSet attrs) {
        // 从自定义 XML 属性里读取默认配置。
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MixSeekGroupView);
        // Styleable indices 0, 1 and 2 give line height, line padding and maximum line count,
        // defaulting to 74 dp, 4 dp and 5.
        int lineHeight = array.getDimensionPixelOffset(0, (int) DensityUtils.dpToPx(74.0F));
        int linePadding = array.getDimensionPixelOffset(1, (int) DensityUtils.dpToPx(4.0F));
        int maxLine = array.getInt(2, 5);
        array.recycle();
        // Both cursor flags start true, so the first recomputation that finds nothing at the
        // cursor registers as a change.
        cursorOnItem = true;
        hasLineAtCursor = true;
        scaleValue = 1.0F;
        // The layout must be inflated before the child lookups below can succeed.
        View.inflate(getContext(), R.layout.view_seek_group, this);
        scrollView = (MixHorizontalScrollView) findViewById(R.id.scroll_view);
        groupView = (MixGroupView) scrollView.findViewById(R.id.mix_group_view);
        // The group view needs its parent references and line metrics before any lines are laid
        // out.
        groupView.setParentMixSeekGroupView(this);
        groupView.setParentHorizontalScrollView(scrollView);
        groupView.setLineHeight(lineHeight);
        groupView.setLinePadding(linePadding);
        groupView.setMaxLineCount(maxLine);
        plateView = (MixScalePlateView) scrollView.findViewById(R.id.mix_scale_plate_view);
        //添加监听器
        if (!scrollView.listeners.contains(this)) {
            scrollView.listeners.add(this);
        }
        groupView.setOnMixDataChangeListener(this);
        // Each view owns its own mixer. The contains checks keep this view and the seek listener
        // from being registered twice.
        mixAudioPlayer = new AudioMixer();
        ArrayList progressListeners = mixAudioPlayer.progressListeners;
        if (!progressListeners.contains(this)) {
            progressListeners.add(this);
        }
        PlaybackSeekListener seekListener = new PlaybackSeekListener(this);
        ArrayList playStateListeners = mixAudioPlayer.decoderListeners;
        if (!playStateListeners.contains(seekListener)) {
            playStateListeners.add(seekListener);
        }
        sidebar = (MixSidebar) findViewById(R.id.mix_sidebar);
        NestedScrollView scrollTime = (NestedScrollView) scrollView.findViewById(R.id.scroll_time);
        // 同步滚动
        sidebar.setOnScrollChangeListener(new b(scrollTime, 14));
        scrollTime.setOnScrollChangeListener(new b(sidebar, 15));
        // The sidebar rows use the same height and gap as the timeline lines so the two stay
        // aligned while their scrolling is synchronised.
        sidebar.getChildManager().heightPx = lineHeight;
        sidebar.getChildManager().gapPx = linePadding;
        groupView.setOnMixLineChangeListener(new CallbackDispatcher(this, maxLine));
        //添加时间标签
        SidebarLayout childManager = sidebar.getChildManager();
        Context sidebarContext = childManager.sidebar.getContext();
        Resources resources = sidebarContext.getResources();
        TextView label = new TextView(sidebarContext);
        label.setTypeface(Typeface.MONOSPACE);
        label.setTextSize(11.0F);
        // Minus one is opaque white; gravity 17 centres the text, and 8388613 below aligns the
        // label to the end.
        label.setTextColor(-1);
        label.setGravity(17);
        label.setText("00:00");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) resources.getDimension(2131165255),
                (int) DensityUtils.dpToPx(40.0F));
        params.gravity = 8388613;
        // Index 0 places the time label above every other child of the sidebar container.
        childManager.container.addView(label, 0, params);
        timeLabel = label;
        //添加音量
        SidebarLayout volumeManager = sidebar.getChildManager();
        LinearLayout container = volumeManager.container;
        // Inflated without attaching, then added with MATCH_PARENT width and WRAP_CONTENT height.
        View volumeView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_mix_seek_group, container, false);
        volumeManager.divider = volumeView.findViewById(2131296352);
        TextView valueLabel = (TextView) volumeView.findViewById(2131297427);
        volumeManager.volumeSlider = (Slider) volumeView.findViewById(2131297426);
        // The formatter writes the slider value into the separate value label, and the touch
        // listener reports slider gestures back to this view.
        volumeManager.volumeSlider.setLabelFormatter(new SliderLabelFormatter(valueLabel, 3));
        volumeManager.volumeSlider.addOnSliderTouchListener(new SeekSliderListener(this));
        container.addView(volumeView, new ViewGroup.LayoutParams(-1, -2));
        sidebar.getChildManager().divider.setOnClickListener(new com.applovin.mediation.nativeAds.a_2(this, 26));
        // The detector is fed every event in dispatchTouchEvent, before the children see it.
        scaleDetector = new ScaleGestureDetector(context, new ZoomListener(this));
    }

    /**
     * Taps on the view with the given id open the detail screen with true. Taps on a selected
     * segment open it with false. Track id 256 goes to the MIDI detail and any other id to the
     * track detail. Empty-area taps may offer a paste.
     */
    public final void onLineClick(MixGroupView view, Track track, Point point, boolean selected, boolean hitSegment,
            View clickedView) {
        if (dataStateListener != null) {
            TrackEditActivity activity = (TrackEditActivity) dataStateListener;
            if (clickedView != null && clickedView.getId() == 2131296615) {
                if (track.type.trackId == 256) {
                    activity.showMidiDetail(track, true);
                } else {
                    activity.showTrackDetail(track, true);
                }
            } else if (hitSegment) {
                if (selected) {
                    if (track.type.trackId == 256) {
                        activity.showMidiDetail(track, false);
                    } else {
                        activity.showTrackDetail(track, false);
                    }
                }
            } else {
                MixSeekGroupView seekGroupView = activity.seekGroup;
                int type = track.type.trackId;
                MixItemData clipboardItem = seekGroupView.getMixGroupView().clipboardItem;
                // 剪贴板中有同类型的段落时弹出粘贴窗口
                if (clipboardItem != null && (type & 0x100) == (0x100 & clipboardItem.getType())) {
                    // The popup is built once and reused. Its click listener is reassigned on
                    // every show so that it pastes into the current track.
                    if (activity.pastePopup == null) {
                        View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_paste, null);
                        activity.pastePopup = new PopupWindow();
                        activity.pastePopup.setContentView(popupView);
                        activity.pastePopup.setWidth(-2);
                        activity.pastePopup.setHeight(-2);
                        activity.pastePopup.setTouchable(true);
                        activity.pastePopup.setFocusable(true);
                        activity.pastePopup.setOutsideTouchable(true);
                    }
                    activity.pastePopup.getContentView().findViewById(2131297094)
                            .setOnClickListener(new com.google.android.material.snackbar.a_2(10, activity, track));
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    int left = rect.left;
                    int top = rect.top;
                    view.getLocalVisibleRect(rect);
                    // The screen x is the global left plus the tap x, shifted 20 dp left. The
                    // screen y is the global top plus the tap y minus the clipped top from the
                    // local visible rect, which turns view-local y into screen y for a partly
                    // scrolled view.
                    activity.pastePopup.showAtLocation(view, 0, left + point.x - (int) DensityUtils.dpToPx(20.0F),
                            top + point.y - rect.top);
                }
            }
        }
    }

    /**
     * Only the cursor state is recomputed.
     */
    public final void updateLimitViews() {
        updateCursorState();
    }

    /**
     * Raises the mixer's interrupted flag only while it is playing. markDirty below raises it
     * unconditionally before scale, BPM and similar changes.
     */
    public final void stopPlayback() {
        if (mixAudioPlayer.trackHolder.isPlaying()) {
            mixAudioPlayer.interrupted = true;
        }
    }

    public final void markDirty() {
        mixAudioPlayer.interrupted = true;
    }

    /**
     * 撤销一个动作
     */
    public final void undo() {
        MixGroupView groupView = this.groupView;
        if (!groupView.undoStack.empty()) {
            // The action is pushed onto the redo stack before it is reverted, so redo can reapply
            // the same instance.
            ActionFactory action = (ActionFactory) groupView.undoStack.pop();
            groupView.redoStack.push(action);
            action.revert(groupView.lines, groupView, this);
            // When bit 0x1000 of the flags is set, full data-change notification runs; otherwise
            // only the undo/redo buttons are refreshed.
            if ((action.flags & 0x1000) == 4096) {
                groupView.notifyDataChanged();
            } else {
                MixEvents listener = groupView.dataListener;
                if (listener != null) {
                    ((MixSeekGroupView) listener).updateUndoRedoButtons();
                }
            }
            groupView.clearSelection();
            groupView.notifyLimitChanged();
        }
    }

    /**
     * Returns null for a null track. Otherwise it saves the old pan and panScale in an EditItem of
     * kind 18, wraps it in an action of kind 258, applies the new values and rebuilds the mixer.
     * The action is returned, not pushed onto a stack here.
     */
    public final ActionFactory recordItemMove(Track track, float horizontalScroll, float verticalScroll) {
        if (track == null) {
            return null;
        }
        EditItem editItem = new EditItem(18);
        editItem.item = track;
        editItem.values = new float[]{track.pan, track.panScale};
        ActionFactory action = ActionFactory.create(258, editItem);
        track.pan = horizontalScroll;
        track.panScale = verticalScroll;
        refreshAudioPlayer();
        return action;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scaling = false;
        } else if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
            // 缩放手势进行中时拦截事件
            if (scaleDetector.isInProgress()) {
                scaling = true;
                return true;
            }
        } else {
            if (scrollAble) {
                setTempScrollAble(true);
            }
            scrollAnchor = -1.0F;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        groupView.getSelectedMixItem();
        if (dataStateListener != null) {
            groupView.getLimitDuration();
        }
        updateCursorState();
        updateUndoRedoButtons();
        updateEmptyState(groupView.getMixLines());
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // While pinching, every event stays with this view instead of reaching the scroll or group
        // view.
        if (scaling) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final void onPositionChanged(int position) {
        position = Math.max(0, position);
        long timestamp = groupView.pixelToTime(position);
        if (mixAudioPlayer.startOffset != 0L) {
            mixAudioPlayer.seekTo(timestamp, mixAudioPlayer.trackHolder.isPlaying());
        }
        if (progressListener != null) {
            progressListener.onProgress(timestamp, -1L);
        }
        seeking = false;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public final void onLockChanged(boolean mLock) {
        this.seeking = mLock;
    }

    /**
     * Returns true only when a project exists and the gain actually changes. The mixer is rebuilt
     * and the slider is moved to match.
     */
    public final boolean setVolumeGain(float dbGain) {
        if (projectDetail != null && projectDetail.dbGain != dbGain) {
            projectDetail.dbGain = dbGain;
            refreshAudioPlayer();
            sidebar.getChildManager().volumeSlider.setValue(projectDetail.dbGain);
            return true;
        }
        return false;
    }

    @Override
    public final void onProgress(long position, long total) {
        // The millisecond position is converted to pixels and scrolled smoothly; the label and
        // listener are updated in the same pass.
        if (!seeking) {
            int offsetPx = groupView.timeToPixels((int) position);
            //scroll带动groupView移动一段距离
            scrollView.smoothScrollTo(offsetPx, 0);
            updateProgress(position, total);
        }
    }

    @Override
    public final void onItemStateChanged(int position, boolean hasEntered) {
        this.seeking = hasEntered;
        refreshCursorLine();
        updateCursorState();
        boolean isCursorVisible = groupView.getHeaderPaddingStart() + position > groupView.getPointX();
        sidebar.setHood(isCursorVisible);
    }

    /**
     * 重做一个动作
     */
    public final void redo() {
        MixGroupView groupView = this.groupView;
        if (!groupView.redoStack.empty()) {
            // Mirrors undo: the action moves back onto the undo stack and is applied forward.
            ActionFactory action = (ActionFactory) groupView.redoStack.pop();
            groupView.undoStack.push(action);
            action.apply(groupView.lines, groupView, this);
            if ((action.flags & 0x1000) == 4096) {
                groupView.notifyDataChanged();
            } else {
                MixEvents listener = groupView.dataListener;
                if (listener != null) {
                    ((MixSeekGroupView) listener).updateUndoRedoButtons();
                }
            }
            groupView.clearSelection();
            groupView.notifyLimitChanged();
        }
    }

    public final void refreshAudioPlayer() {
        // Rebuilds the mixer from the current lines, content duration and project gain, so it must
        // run after any edit that changes what is heard.
        mixAudioPlayer.setSources(groupView.getMixLines(), groupView.getContentDuration(), getVolumeGain());
    }

    public final void updateProgress(long position, long total) {
        // The label shows the formatted playback time before the progress is forwarded to the
        // listener.
        timeLabel.setText(DensityUtils.formatTime(position));
        if (progressListener != null) {
            progressListener.onProgress(position, total);
        }
    }

    @Override
    public final void scrollTo(int x, int y) {
        scrollView.scrollTo(x, y);
    }

    public void setBPM(final int bpm) {
        // The transaction is cleared first, so every BPM change starts a fresh transaction of type
        // 4610 rather than merging with a previous edit, even when it returns early.
        groupView.transaction = null;
        if (bpm == getCurrentBPM()) {
            return;
        }
        markDirty();
        Transaction transaction = groupView.transaction = new Transaction(4610, this, groupView);
        EditItem editItem = new EditItem(34);
        editItem.item = this;
        // The old BPM is stored in the position field, and it must be read before groupView.setBPM
        // overwrites it.
        editItem.position = getCurrentBPM();
        transaction.add(editItem);
        groupView.setBPM(bpm);
    }

    public void setOnMixDataStateChangeListener(EditHost l) {
        this.dataStateListener = l;
    }

    public void setOnPlayStateChangeListener(MixListener l) {
        // Duplicate listeners are ignored.
        ArrayList playStateListeners = mixAudioPlayer.decoderListeners;
        if (!playStateListeners.contains(l)) {
            playStateListeners.add(l);
        }
    }

    public void setOnProgressChangedListener(ProgressListener l) {
        this.progressListener = l;
    }

    public void setPlayMode(int mode) {
        if (this.playMode != mode) {
            this.playMode = mode;
            // Entering mode 1 detaches mixer progress and posts the callback after 100 ms, but
            // only when attached to a handler and nothing is already pending.
            if (mode == 1) {
                mixAudioPlayer.progressListeners.remove(this);
                if (getHandler() != null && scrollRunnable == null) {
                    scrollStartX = scrollView.getScrollX();
                    scrollStartTime = SystemClock.elapsedRealtime();
                    scrollRunnable = new com.bumptech.glide.h_2(this, 10);
                    getHandler().postDelayed(scrollRunnable, 100L);
                }
            } else {
                // Leaving mode 1 seeks the mixer to the scrolled time without starting playback,
                // cancels the pending callback and reattaches progress.
                mixAudioPlayer.seekTo(groupView.pixelToTime(scrollView.getScrollX()), false);
                //取消定时任务
                if (getHandler() != null && scrollRunnable != null) {
                    getHandler().removeCallbacks(scrollRunnable);
                    scrollRunnable = null;
                }
                ArrayList progressListeners = mixAudioPlayer.progressListeners;
                if (!progressListeners.contains(this)) {
                    progressListeners.add(this);
                }
            }
        }
    }

    public void setProgress(int progress) {
        // Converts milliseconds to pixels while keeping the vertical scroll, then sends message 1
        // to the scroll view's handler.
        int scrollTo = groupView.timeToPixels(progress);
        scrollView.scrollTo(scrollTo, scrollView.getScrollY());
        scrollView.scrollHandler.sendEmptyMessage(1);
    }

    public void setProjectDetail(@Nullable MixProject projectDetail) {
        // A null project is ignored and the previous one is kept.
        if (projectDetail != null) {
            this.projectDetail = projectDetail;
            groupView.setProjectDetail(projectDetail);
            sidebar.getChildManager().volumeSlider.setValue(projectDetail.dbGain);
        }
    }

    private void setScaleValue(final float value) {
        if (scaleValue == value) {
            return;
        }
        scaleValue = value;
        markDirty();
        groupView.setScaleValue(value);
        // The scroll is recomputed from the anchor; an anchor of 1200 at scale 2 scrolls to x 600.
        scrollView.scrollTo((int) (scrollAnchor / value), 0);
        requestLayout();
    }

    /**
     * Changes both the persistent flag and the scroll view, unlike setTempScrollAble.
     */
    public void setScrollAble(boolean scroll) {
        scrollAble = scroll;
        scrollView.setScrollAble(scroll);
    }

    public void setSelectedItemFade(float fadeIn, float fadeOut) {
        MixItemData clip = getSelectedMixItem();
        // This is a no-op without a selection or when both fades are unchanged. It shares
        // transaction type 6 with volume changes, so fade and volume edits merge into one step.
        if (clip == null || (clip.fadeInSeconds == fadeIn && clip.fadeOutSeconds == fadeOut)) {
            return;
        }
        EditItem step = MixGroupView.changeGain(clip, clip.gain, fadeIn, fadeOut);
        getOrCreateTransaction(6).add(step);
        refreshAudioPlayer();
        updateUndoRedoButtons();
    }

    public void setSelectedItemLoopCount(int count) {
        MixItemData item = getSelectedMixItem();
        if (item == null) return;
        List<EditItem> actionItems = new ArrayList<>();
        // The old repeat rate is recorded first. Edits from trimming overlapping items on the same
        // track are then appended, so that one undo restores both.
        EditItem editItem = new EditItem(10);
        editItem.item = item;
        editItem.values = new float[]{item.getRepeatRate()};
        actionItems.add(editItem);
        item.setRepeatRate(count);
        Track track = item.track;
        actionItems.addAll(groupView.trimOverlaps(item.startX, item, track));
        groupView.notifyDataChanged();

        Transaction transaction = getOrCreateTransaction(4107);
        transaction.addAll(actionItems);
    }

    public void setSelectedItemSemitones(int semitones) {
        MixItemData clip = getSelectedMixItem();
        if (clip != null && clip.pitch != semitones) {
            // The previous pitch is kept in intValue for undo before the new semitones are
            // applied.
            EditItem step = new EditItem(8);
            step.item = clip;
            step.intValue = clip.pitch;
            clip.pitch = semitones;
            groupView.notifyDataChanged();
            getOrCreateTransaction(4105).add(step);
        }
    }

    public void setSelectedItemSpeed(float speed) {
        MixItemData item = getSelectedMixItem();
        if (item == null) return;
        double speedValue = speed;
        // A float speed is compared as a double to the current base rate, and equal values return
        // early.
        if (item.baseRate == speedValue) {
            return;
        }
        MixItemData selected = getSelectedMixItem();
        List<EditItem> actionItems = null;
        if (selected != null) {
            List<EditItem> list = new ArrayList<>();
            EditItem editItem = new EditItem(7);
            editItem.item = selected;
            editItem.values = new float[]{(float) selected.baseRate};
            list.add(editItem);
            // The edit is recorded only if setBaseRate reports a change. Otherwise the list is
            // discarded and no transaction is touched.
            if (selected.setBaseRate(speedValue)) {
                Track track = selected.track;
                list.addAll(groupView.trimOverlaps(selected.startX, selected, track));
                groupView.notifyDataChanged();
                actionItems = list;
            }
        }
        if (actionItems != null) {
            getOrCreateTransaction(4103).addAll(actionItems);
        }
    }

    public void setSelectedItemVolume(float volume) {
        MixItemData clip = getSelectedMixItem();
        // This is a no-op without a selection or when the gain is unchanged. The existing fades
        // are passed through so that only the gain changes.
        if (clip == null || clip.gain == volume) {
            return;
        }
        EditItem step = MixGroupView.changeGain(clip, volume, clip.fadeInSeconds, clip.fadeOutSeconds);
        getOrCreateTransaction(6).add(step);
        refreshAudioPlayer();
        updateUndoRedoButtons();
    }

    public void setSrcBPM(final int srcBPM) {
        // The source BPM goes to both the group view and the scale plate so the ruler matches the
        // content.
        groupView.setSrcBPM(srcBPM);
        plateView.setBpm(srcBPM);
    }

    public void setTempScrollAble(boolean scroll) {
        scrollView.setScrollAble(scroll);
    }

    public void setTimeSignature(int n, int d) {
        // Only the scale plate receives the time signature.
        plateView.setTimeSignature(n, d);
    }

    public void setTypeParser(StemLabelCache stemTypeParser) {
        groupView.setTypeParser(stemTypeParser);
    }

}
