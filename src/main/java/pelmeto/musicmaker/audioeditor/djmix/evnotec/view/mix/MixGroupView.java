/*
 * Lays out a mix's tracks as stacked rows and hosts each track's clip views and header controls as
 * children. Time maps to pixels through pixelsPerUnit and scaleValue, and every horizontal
 * position is offset by the cursor x, pointX. The track list is taken from a MixProject by
 * reference, and rows are bound only once pointX is known, either in setProjectDetail or on the
 * first onSizeChanged. Splitting, pasting and overlap trimming build EditItem lists; paste wraps
 * them in ActionFactory steps on undoStack, which empties redoStack. After structural changes,
 * notifyDataChanged recomputes the content extent and passes the line list to the MixSeekGroupView
 * listener, while the CallbackDispatcher line listener keeps the sidebar rows in step.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix;

import app.audio.DefaultWaveLoaderHolder;
import app.audio.WaveLoader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.customview.widget.ViewDragHelper;

import com.dorvirix.mediation.sdk.distribution.ModeHandler;
import com.evvivel.midi_fluidsynth.data.Chapter;

import app.elrivik.InstrumentGroups;

import app.mix.MixTouchHandler;
import mixline.TrackActionsCallback;
import app.mix.MixDragCallback;
import app.mix.MixLineChangeListener;
import app.mix.MixEvents;
import app.mix.MixProgramRef;
import app.mix.Track;
import app.mix.FxController;
import app.mix.SidebarLayout;
import app.mix.MixItemData;
import app.mix.RepeatRange;

import app.project.MixProject;

import app.transform.CallbackDispatcher;

import edit.ActionFactory;
import edit.EditItem;
import edit.Transaction;

import app.music.task.AppStateHolder;

import app.preset.PresetKey;
import app.preset.SoundFontStore;

import store.ChapterStore;
import store.Stores;

import editor.EditorCallbacks;

import app.stem.model.StemLabelCache;

import v4.DensityUtils;

import download.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class MixGroupView extends RelativeLayout {

    public static final int defaultFlag;
    /**
     * Palette picked by row slot in layoutLine and cycled with a modulo, so slot 7 gets
     * lineColors[7 % 5], which is lineColors[2].
     */
    public final int[] lineColors = {-18175, -16726319, -15494941, -13184663, -2013380};
    /**
     * Row geometry: a row's top is headerPaddingTop + (lineHeight + linePadding) * slot, and
     * onMeasure sums the same terms for the total height.
     */
    public int lineHeight;
    public int linePadding;
    public int headerPaddingTop;
    /**
     * Cap checked by addLine and insertItem before a new track is created; init sets it to 5.
     */
    public int maxLineCount;
    public MixLineChangeListener lineListener;
    public MixEvents dataListener;
    public WaveLoader waveLoader;
    public MixProject projectDetail;
    public MixTouchHandler touchHandler;
    /**
     * Selection source for getLimitDuration; clearSelection resets it to null.
     */
    public MixItemData selectedItem;
    /**
     * Source for pasteAt, which places a copy when this item has no track.
     */
    public MixItemData clipboardItem;
    public Transaction transaction;
    public HorizontalScrollView parentScrollView;
    public MixSeekGroupView parentSeekGroupView;
    public ViewDragHelper dragHelper;
    /**
     * Width of the visible area, taken on the first size change; contentWidth includes it and
     * getContentWidth subtracts it again.
     */
    public int headerWidth;
    /**
     * Measured width of this view; updateContentDuration sets it to the furthest track end plus
     * headerWidth.
     */
    public int contentWidth;
    /**
     * totalDuration of the track whose endPosition is greatest, as found by updateContentDuration.
     */
    public int contentDuration;
    public int defaultColor;
    public int headerPaddingStart;
    public int headerTextColor;
    public int headerTextSize;
    /**
     * Cursor x, half the visible width. It stays 0 until the first onSizeChanged, and 0 also
     * serves as the "not yet sized" test in setProjectDetail and onSizeChanged.
     */
    public int pointX;
    public StemLabelCache typeParser;
    public List lines;
    public final TrackActionsCallback viewCallback;
    /**
     * Selected track; dispatchDraw paints a band behind its row, and insertLine and restoreLine
     * tell the sidebar whether a track is this one.
     */
    public Track activeLine;
    /**
     * Holds ActionFactory steps; pushEditStep pushes here and clears redoStack, and the top entry
     * decides getEditStackType.
     */
    public Stack undoStack;
    public Stack redoStack;
    public Paint highlightPaint;
    /**
     * Divides in timeToPixels and multiplies in pixelToTime, so a larger value packs more
     * milliseconds into each pixel.
     */
    public double scaleValue;
    /**
     * Pixels per second at scale 1, set to 5dp in init.
     */
    public double pixelsPerUnit;
    /**
     * setMixLineRunning flushes every track's engine only on a change to false while
     * wasLineRunning is set.
     */
    public boolean lineRunning;
    public boolean wasLineRunning;
    public int scrollOffset;
    /**
     * Top y of a row whose bottom touches the bottom padding, recomputed on each size change.
     */
    public int visibleBottom;

    static {
        defaultFlag = 0;
    }

    /**
     * viewCallback is final, so each constructor assigns it before init runs; bindLine later hands
     * it to every track's FxController as its change listener.
     */
    public MixGroupView(Context context) {
        super(context);
        this.viewCallback = new TrackActionsCallback(this, 2);
        init(context, null);
    }

    public MixGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.viewCallback = new TrackActionsCallback(this, 1);
        init(context, attrs);
    }

    public MixGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.viewCallback = new TrackActionsCallback(this, 0);
        init(context, attrs);
    }

    /**
     * Reads the MixGroupView styled attributes with defaults (default color, header text color,
     * header text size of 14sp, header start padding of 56dp), then builds the touch router, the
     * drag helper, the row sizes and the empty line and edit-stack containers.
     */
    public final void init(Context context, AttributeSet attrs) {
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MixGroupView);
        this.defaultColor = typedArrayObtainStyledAttributes.getColor(3, -7763574);
        this.headerTextColor = typedArrayObtainStyledAttributes.getColor(1, -1);
        this.headerTextSize = typedArrayObtainStyledAttributes.getDimensionPixelOffset(2, (int) DensityUtils.spToPx(14.0f));
        this.headerPaddingStart = typedArrayObtainStyledAttributes.getDimensionPixelOffset(0, (int) DensityUtils.dpToPx(56.0f));
        // The TypedArray must not be read after recycle, so every attribute is fetched first.
        typedArrayObtainStyledAttributes.recycle();
        EditorCallbacks editorCallbacks = new EditorCallbacks(this, 13);
        // The router gets a ModeHandler on the main looper, this view as its container, the
        // EditorCallbacks listener and the system touch slop, which comes from the context held by
        // AppStateHolder.
        MixTouchHandler touchCallbackRouter = new MixTouchHandler();
        touchCallbackRouter.handler = new ModeHandler(touchCallbackRouter, Looper.getMainLooper(), 2);
        touchCallbackRouter.container = this;
        touchCallbackRouter.listener = editorCallbacks;
        touchCallbackRouter.touchSlop = ViewConfiguration.get(AppStateHolder.state.getContext()).getScaledTouchSlop();
        this.touchHandler = touchCallbackRouter;
        // Sensitivity 1.0; computeScroll keeps the helper's settling animation running.
        this.dragHelper = ViewDragHelper.create(this, 1.0f, new MixDragCallback(this));
        this.linePadding = (int) DensityUtils.dpToPx(8.0f);
        this.lineHeight = (int) DensityUtils.dpToPx(62.0f);
        // Placeholder width used until updateContentDuration or setContentWidth replaces it.
        this.contentWidth = (int) DensityUtils.dpToPx(1920.0f);
        this.maxLineCount = 5;
        this.lines = new ArrayList();
        this.undoStack = new Stack();
        this.redoStack = new Stack();
        this.scaleValue = 1.0d;
        this.pixelsPerUnit = DensityUtils.dpToPx(5.0f);
        this.highlightPaint = new Paint();
    }

    public void setOnMixLineChangeListener(MixLineChangeListener listener) {
        this.lineListener = listener;
    }

    public void setParentHorizontalScrollView(HorizontalScrollView horizontalScrollView) {
        this.parentScrollView = horizontalScrollView;
    }

    /**
     * A null project is ignored. lines becomes the project's own tracks list, so adding or
     * removing lines here changes project.tracks. Rows are restored at once only if the view is
     * already sized; otherwise onSizeChanged restores them.
     */
    public void setProjectDetail(MixProject projectData) {
        if (projectData == null) {
            return;
        }
        this.projectDetail = projectData;
        this.lines = projectData.tracks;
        if (this.pointX != 0) {
            for (int i = 0; i < this.lines.size(); i++) {
                restoreLine((Track) this.lines.get(i), i);
            }
            notifyDataChanged();
        }
    }

    /**
     * Stores the source tempo and copies it to the current tempo only while that is still 0, so a
     * tempo already set is kept.
     */
    public void setSrcBPM(int bpm) {
        MixProject projectData = this.projectDetail;
        if (projectData == null) {
            return;
        }
        projectData.initTempo = bpm;
        if (projectData.tempo == 0) {
            this.projectDetail.tempo = bpm;
        }
    }

    /**
     * Ignored without a project. Every segment of every track is retempoed and each track's
     * duration recomputed before the new tempo is stored and listeners are told, so content
     * duration is measured on the new lengths.
     */
    public void setBPM(int bpm) {
        if (this.projectDetail == null) {
            return;
        }
        for (Track track : (List<Track>) this.lines) {
            Iterator it = track.segments.iterator();
            while (it.hasNext()) {
                ((MixItemData) it.next()).setTempo(bpm);
            }
            track.updateDuration();
        }
        this.projectDetail.tempo = bpm;
        notifyDataChanged();
        requestLayout();
    }

    /**
     * The argument excludes the header; the stored value adds headerWidth back, matching
     * getContentWidth.
     */
    public void setContentWidth(int width) {
        this.contentWidth = this.headerWidth + width;
        requestLayout();
    }

    public void setLineHeight(int height) {
        this.lineHeight = height;
    }

    public void setLinePadding(int padding) {
        this.linePadding = padding;
    }

    public void setMaxLineCount(int max) {
        this.maxLineCount = max;
    }

    public void setOnMixDataChangeListener(MixEvents mixEvents) {
        this.dataListener = mixEvents;
    }

    /**
     * The float is widened and compared with the stored double, so an equal scale returns early.
     * Otherwise each segment's bounds and layout are recomputed, each track's duration is updated,
     * and the content width follows.
     */
    public void setScaleValue(float value) {
        if (this.scaleValue == value) {
            return;
        }
        this.scaleValue = value;
        for (Track track : (List<Track>) this.lines) {
            Iterator it = track.segments.iterator();
            while (it.hasNext()) {
                MixItemData itemVar = (MixItemData) it.next();
                itemVar.updateBounds();
                itemVar.updateLayout();
            }
            track.updateDuration();
        }
        updateContentDuration();
        requestLayout();
    }

    public void setTypeParser(StemLabelCache stemLabelCache) {
        this.typeParser = stemLabelCache;
    }

    /**
     * The item's visible flag acts as the selection mark: only flagged items are reset, and their
     * views are deselected.
     */
    public final void clearSelection() {
        this.selectedItem = null;
        Iterator it = this.lines.iterator();
        while (it.hasNext()) {
            Iterator it2 = ((Track) it.next()).segments.iterator();
            while (it2.hasNext()) {
                MixItemData itemVar = (MixItemData) it2.next();
                if (itemVar.visible) {
                    itemVar.visible = false;
                    itemVar.view.setSelected(false);
                }
            }
        }
    }

    /**
     * Expects lineListener to be a CallbackDispatcher whose target is a MixSeekGroupView; the
     * casts throw ClassCastException for anything else. Rebinds the sidebar row of the track, if
     * it has one, and refreshes the audio player.
     */
    public final void setLineSelected(Track group, boolean isActive) {
        CallbackDispatcher callbackDispatcher = (CallbackDispatcher) this.lineListener;
        if (callbackDispatcher != null) {
            SidebarLayout childManager = ((MixSeekGroupView) callbackDispatcher.target).sidebar.getChildManager();
            MixSideItemView view = (MixSideItemView) childManager.itemViews.get(group);
            if (view != null) {
                view.bind(isActive);
            }
            MixSeekGroupView mixSeekGroupView = (MixSeekGroupView) callbackDispatcher.target;
            mixSeekGroupView.refreshAudioPlayer();
        }
    }

    /**
     * Flushes every track's fx engine only when running turns false while wasLineRunning is set,
     * clearing that flag first.
     */
    public void setMixLineRunning(boolean running) {
        this.lineRunning = running;
        if (!running && this.wasLineRunning) {
            this.wasLineRunning = false;
            Iterator it = this.lines.iterator();
            while (it.hasNext()) {
                ((Track) it.next()).fxController.engine.flush();
            }
        }
    }

    public List<Track> getMixLines() {
        return this.lines;
    }

    public MixSeekGroupView getParentMixSeekGroupView() {
        return this.parentSeekGroupView;
    }

    public int getPointX() {
        return this.pointX;
    }

    public int getSrcBPM() {
        MixProject projectData = this.projectDetail;
        if (projectData == null) {
            return 0;
        }
        return projectData.initTempo;
    }

    public int getCurrentBPM() {
        MixProject projectData = this.projectDetail;
        return projectData == null ? 0 : projectData.tempo;
    }

    public void setParentMixSeekGroupView(MixSeekGroupView parentGroupView) {
        this.parentSeekGroupView = parentGroupView;
    }

    /**
     * Invalidates while the drag helper is still settling, so the settle continues frame by frame.
     */
    @Override
    public final void computeScroll() {
        ViewDragHelper viewDragHelper = this.dragHelper;
        if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        Track group = this.activeLine;
        if (group != null) {
            Paint paint = this.highlightPaint;
            paint.setColor(group.index & 452984831);
            canvas.drawRect(0.0f, group.pitchOffset, getWidth(), group.pitchOffset + this.lineHeight, paint);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Cursor position in content pixels: pointX plus the parent's horizontal scroll, for example
     * 540 + 200 = 740. Without a scroll view it is pointX alone.
     */
    public int getCurrentPoint() {
        HorizontalScrollView horizontalScrollView = this.parentScrollView;
        int iScrollX = horizontalScrollView == null ? 0 : horizontalScrollView.getScrollX();
        return this.pointX + iScrollX;
    }

    /**
     * Picks the track with the greatest endPosition; on a tie the earlier track is kept. Ends at
     * 800 and 1200 give contentWidth 1200 + headerWidth and the second track's totalDuration,
     * while an empty list gives 0 and headerWidth.
     */
    public final void updateContentDuration() {
        int i = 0;
        contentDuration = 0;
        for (Track group : (List<Track>) lines) {
            if (group.endPosition > i) {
                contentDuration = group.totalDuration;
                i = group.endPosition;
            }
        }
        contentWidth = i + headerWidth;
    }

    /**
     * The duration is recomputed first because setSources reads it back through
     * groupView.getContentDuration(). Expects dataListener to be a MixSeekGroupView.
     */
    public final void notifyDataChanged() {
        updateContentDuration();
        MixEvents mixEvents = this.dataListener;
        if (mixEvents != null) {
            List list = this.lines;
            MixSeekGroupView mixSeekGroupView = (MixSeekGroupView) mixEvents;
            mixSeekGroupView.updateUndoRedoButtons();
            mixSeekGroupView.updateEmptyState(list);
            mixSeekGroupView.refreshCursorLine();
            mixSeekGroupView.mixAudioPlayer.setSources(list, mixSeekGroupView.groupView.getContentDuration(), mixSeekGroupView.getVolumeGain());
        }
    }

    /**
     * Asks the MixSeekGroupView listener to refresh its limit views, if a listener is set.
     */
    public final void notifyLimitChanged() {
        MixEvents mixEvents = this.dataListener;
        if (mixEvents != null) {
            MixSeekGroupView mixSeekGroupView = (MixSeekGroupView) mixEvents;
            if (mixSeekGroupView.limitPanel != null) {
                mixSeekGroupView.groupView.getLimitDuration();
            }
            mixSeekGroupView.updateLimitViews();
        }
    }

    /**
     * Stores the row's colour in index, the default colour in startOffset, the slot in tempoOffset
     * and the top y in pitchOffset. For example, padding-top 0, lineHeight 186, linePadding 24 and
     * slot 2 give 420. The header container, once created, is moved to the same top.
     */
    public final void layoutLine(Track group, int slot) {
        group.index = this.lineColors[slot % this.lineColors.length];
        group.startOffset = this.defaultColor;
        int i = this.headerPaddingTop + ((this.lineHeight + this.linePadding) * slot);
        group.tempoOffset = slot;
        group.pitchOffset = i;
        RelativeLayout.LayoutParams layoutParams = group.fxController.layoutParams;
        if (layoutParams != null) {
            layoutParams.topMargin = i;
        }
    }

    /**
     * Negative starts are clamped to 0. Each row from there to the end is re-slotted, its
     * segments' topY follows the new row top, and its sidebar row is refreshed.
     */
    public final void relayoutLinesFrom(int fromIndex) {
        if (fromIndex < 0) {
            fromIndex = 0;
        }
        while (fromIndex < this.lines.size()) {
            Track group = (Track) this.lines.get(fromIndex);
            layoutLine(group, fromIndex);
            Iterator it = group.segments.iterator();
            while (it.hasNext()) {
                MixItemData itemVar = (MixItemData) it.next();
                itemVar.topY = group.pitchOffset;
                itemVar.updateLayout();
            }
            refreshLine(group);
            fromIndex++;
        }
    }

    /**
     * Rounds to the nearest pixel. With pixelsPerUnit 15 and scale 1, 2000 ms gives 30 px; at
     * scale 2 it gives 15 px.
     */
    public final int timeToPixels(int timeMs) {
        return (int) Math.round((timeMs / 1000.0d) * this.pixelsPerUnit / this.scaleValue);
    }

    /**
     * Inverse of timeToPixels but truncates toward zero: 30 px at 15 px per second and scale 1
     * gives 2000 ms.
     */
    public final int pixelToTime(int pixel) {
        return (int) ((pixel / this.pixelsPerUnit) * 1000.0d * this.scaleValue);
    }

    public int getContentWidth() {
        return this.contentWidth - this.headerWidth;
    }

    public int getContentDuration() {
        return this.contentDuration;
    }

    /**
     * Returns null without a selection. Otherwise it returns the source-time range the selected
     * clip may grow into. The pixel bounds are the previous segment's end (or the track start) and
     * the next segment's start (or Integer.MAX_VALUE when it is last). Each bound is converted
     * back through pixelsToDuration relative to startX and rangeStart.
     */
    public int[] getLimitDuration() {
        MixItemData itemVar = this.selectedItem;
        if (itemVar == null) {
            return null;
        }
        Track group = itemVar.track;
        int[] iArr = new int[2];
        ArrayList segments = group.segments;
        int iIndexOf = segments.indexOf(itemVar);
        int i = 0;
        if (iIndexOf == 0) {
            iArr[0] = group.startPosition;
        } else {
            MixItemData itemVar2 = (MixItemData) segments.get(iIndexOf - 1);
            iArr[0] = itemVar2.startX + itemVar2.width;
        }
        if (iIndexOf == segments.size() - 1) {
            iArr[1] = Integer.MAX_VALUE;
        } else {
            iArr[1] = ((MixItemData) segments.get(iIndexOf + 1)).startX;
        }
        MixItemData itemVar3 = this.selectedItem;
        int i2 = itemVar3.tickDelta;
        int i3 = iArr[0];
        if (i2 < i3) {
            // Lower limit: with startX 500, a left bound of 300, rangeStart 4000 and 200 px equal
            // to 2000 ms, the limit is 2000. It stays 0 when tickDelta is not left of the bound.
            i = itemVar3.rangeStart - itemVar3.pixelsToDuration(itemVar3.startX - i3);
        }
        MixItemData itemVar4 = this.selectedItem;
        int i4 = itemVar4.tickDelta + itemVar4.fullWidth;
        int i5 = iArr[1];
        // The upper limit is capped by the next neighbour when the full width would cross it;
        // otherwise it is the clip's totalDuration.
        if (i4 > i5) {
            return new int[]{i, itemVar4.rangeStart + itemVar4.pixelsToDuration(i5 - itemVar4.startX)};
        }
        return new int[]{i, itemVar4.totalDuration};
    }

    /**
     * Returns 4096 when there is nothing to undo; otherwise the type of the newest step.
     */
    public int getEditStackType() {
        if (this.undoStack.isEmpty()) {
            return 4096;
        }
        return ((ActionFactory) this.undoStack.peek()).getType();
    }

    public ActionFactory getLastEditStep() {
        if (this.undoStack.isEmpty()) {
            return null;
        }
        return (ActionFactory) this.undoStack.peek();
    }

    public MixItemData getSelectedMixItem() {
        return this.selectedItem;
    }

    public int getUndoStepCount() {
        return this.undoStack.size();
    }

    public int getRedoStepCount() {
        return this.redoStack.size();
    }

    public int getHeaderPaddingStart() {
        return this.headerPaddingStart;
    }

    public WaveLoader getWaveLoader() {
        return this.waveLoader;
    }

    public int getMaxLineCount() {
        return this.maxLineCount;
    }

    public double getScaleValue() {
        return this.scaleValue;
    }

    public Transaction getTransaction() {
        return this.transaction;
    }

    /**
     * Falls back to the shared default loader only if none was assigned; bindLine and insertItem
     * pass this loader to new clip views.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.waveLoader == null) {
            this.waveLoader = DefaultWaveLoaderHolder.defaultLoader;
        }
    }

    /**
     * Always returns true, so children never receive the touch stream; the touch handler sees the
     * intercepting event here and later events in onTouchEvent.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        this.touchHandler.handleTouch(ev);
        return true;
    }

    /**
     * Width is contentWidth; height is the paddings plus n rows and n − 1 gaps. For example, 3
     * rows of 186 with gaps of 24 and no padding give 606. With no rows the gap term is
     * −linePadding.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(contentWidth, getPaddingTop() + (lineHeight * lines.size()) + ((lines.size() - 1) * linePadding) + getPaddingBottom());
    }

    /**
     * The setup runs only while pointX is 0. A visible width of 1080 with no padding gives
     * headerWidth 1080 and pointX 540; a width of 0 or 1 leaves pointX at 0, so the setup runs
     * again on the next size change.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.visibleBottom = (getHeight() - getPaddingBottom()) - this.lineHeight;
        if (this.pointX == 0) {
            Rect rect = new Rect();
            getLocalVisibleRect(rect);
            int visibleWidth = ((rect.right - rect.left) - getPaddingLeft()) - getPaddingRight();
            this.headerWidth = visibleWidth;
            // The cursor sits in the middle of the visible area.
            this.pointX = visibleWidth / 2;
            this.headerPaddingTop = getPaddingTop();
            // Rows restored here are the ones setProjectDetail skipped because the view had no
            // size yet.
            if (!this.lines.isEmpty()) {
                for (int i = 0; i < this.lines.size(); i++) {
                    restoreLine((Track) this.lines.get(i), i);
                }
                notifyDataChanged();
                // Posted, so it runs on the UI thread after this size change returns.
                post(new com.unity3d.services.ads.operation.show.c_2(this, 21));
            }
        }
    }

    /**
     * For a move while the helper is in drag state 1 with its active pointer marked down, but
     * where the event no longer carries that pointer, only the touch handler is fed. Every other
     * event goes to the drag helper first, then to the touch handler.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == 2 && this.dragHelper.getViewDragState() == 1 && this.dragHelper.isPointerDown(this.dragHelper.getActivePointerId()) && event.findPointerIndex(this.dragHelper.getActivePointerId()) == -1) {
            this.touchHandler.handleTouch(event);
            return true;
        }
        this.dragHelper.processTouchEvent(event);
        this.touchHandler.handleTouch(event);
        return true;
    }

    /**
     * Returns -1 at the cap. An index of -1 means append, taking the current count as the slot.
     * The track is selected before insertLine so the sidebar row is told it is active, and the
     * return value is the insertion position.
     */
    public final int addLine(MixProgramRef selectedMode, String modeName, float modeNameTextSize, float modeNameTextColor, boolean modeNameTextButtonColor, boolean modeNameInitDefaultButtonColor, boolean showHoldIndicator, int modeNameInitialTemperature) {
        if (this.lines.size() >= this.maxLineCount) {
            return -1;
        }
        if (modeNameInitialTemperature == -1) {
            modeNameInitialTemperature = this.lines.size();
        }
        Track group = new Track(UUID.randomUUID().toString(), selectedMode);
        group.tempoOffset = modeNameInitialTemperature;
        bindLine(group, selectedMode);
        group.setTitle(modeName);
        group.pan = modeNameTextSize;
        group.panScale = modeNameTextColor;
        group.muted = modeNameTextButtonColor;
        // Enabled is set up to three times; the last call, with showHoldIndicator, decides the
        // final state, while muted and solo keep the earlier values.
        group.setEnabled(!modeNameTextButtonColor);
        group.solo = modeNameInitDefaultButtonColor;
        if (modeNameInitDefaultButtonColor) {
            group.muted = false;
            group.setEnabled(true);
        }
        group.setEnabled(showHoldIndicator);
        selectLine(group);
        return insertLine(group, modeNameInitialTemperature);
    }

    /**
     * -1 appends. An insert anywhere but the end re-slots every row from targetIndex, so with 3
     * lines, inserting at 1 relays rows 1 to 3 and returns 1. The sidebar receives the raw
     * targetIndex, which is -1 when appending.
     */
    public final int insertLine(Track group, int targetIndex) {
        if (targetIndex == -1) {
            this.lines.add(group);
        } else {
            this.lines.add(targetIndex, group);
        }
        int size = this.lines.size();
        int position;
        if (targetIndex != -1 && targetIndex != size - 1) {
            relayoutLinesFrom(targetIndex);
            position = targetIndex;
        } else {
            position = size - 1;
        }
        MixLineChangeListener mixLineChangeListener = this.lineListener;
        if (mixLineChangeListener != null) {
            boolean z = group == this.activeLine;
            ((CallbackDispatcher) mixLineChangeListener).addSideItem(group, targetIndex, z);
        }
        return position;
    }

    /**
     * Places a new clip at the cursor, or at pointX + timeToPixels(selectedModelIndex) when that
     * is positive. An in-range line index is used with an unlimited gap; otherwise the line is
     * chosen by gap, and a new track is appended when nothing fits and the cap allows. Returns
     * null when the chosen line has no room.
     */
    public final MixItemData insertItem(String filePath, double modelIndex, int defaultModeName, int defaultVolume, float initDefaultModeName, float defaultFadeOut, int modeInitialTemperature, int selectedModelIndex, int sectionStart, int sectionDuration, int modelIndex2, int useRemote, boolean seconds, RepeatRange fileName, MixProgramRef modeNameInitialTemperature, boolean modelName) {
        int currentPoint;
        if (selectedModelIndex <= 0) {
            currentPoint = getCurrentPoint();
        } else {
            currentPoint = this.pointX + timeToPixels(selectedModelIndex);
        }
        int size = this.lines.size();
        int gap;
        if (modeInitialTemperature >= 0 && modeInitialTemperature < size) {
            gap = Integer.MAX_VALUE;
        } else {
            boolean isChapter = ChapterStore.isMidiFile(filePath);
            modeInitialTemperature = 0;
            int programType;
            // When ChapterStore.isMidiFile is true, the program ref gets a default preset if it
            // has none and trackId 256, and only lines whose type has bit 0x100 set qualify. Other
            // files match lines with that bit clear.
            if (isChapter) {
                if (modeNameInitialTemperature.program == null) {
                    modeNameInitialTemperature.program = SoundFontStore.getDefaultPreset(getContext());
                }
                if (modeNameInitialTemperature.trackId != 256) {
                    modeNameInitialTemperature.trackId = 256;
                }
                programType = 256;
            } else {
                programType = 0;
            }
            // Pick the line of the same kind with the largest free gap at the cursor.
            gap = 0;
            for (int trackIndex = 0; trackIndex < size; trackIndex++) {
                Track track = (Track) this.lines.get(trackIndex);
                if ((track.type.trackId & 0x100) == programType) {
                    int iGapAt = track.gapAt(currentPoint);
                    if (iGapAt > gap) {
                        modeInitialTemperature = trackIndex;
                        gap = iGapAt;
                    }
                }
            }
        }
        // Rate scales pixel space into clip time: defaultModeName 100, defaultVolume 120 and
        // modelIndex 1.0 give 1.2. If either int is 0 the ratio is 1.
        double rate = (defaultModeName != 0 && defaultVolume != 0 ? (double) defaultVolume / defaultModeName : 1.0d) * modelIndex;
        // For example, a 10000 ms clip that is 150 px long at rate 1.2 needs 125 px, so a gap of
        // 100 creates a new track while fewer than maxLineCount exist. The new track's title comes
        // from the file name for type 8, or from typeParser otherwise.
        if (gap < timeToPixels(sectionDuration) / rate && size < this.maxLineCount) {
            Track group = new Track(UUID.randomUUID().toString(), modeNameInitialTemperature);
            group.tempoOffset = size;
            bindLine(group, modeNameInitialTemperature);
            int trackType = modeNameInitialTemperature.trackId;
            if (trackType == 8) {
                group.setTitle(FileUtils.getBaseName(filePath));
            } else {
                group.setTitle(typeParser.getLabel(trackType).label);
            }
            insertLine(group, -1);
            gap = Integer.MAX_VALUE;
        } else {
            // size is reused as the index of the target line from here on.
            size = modeInitialTemperature;
        }
        if (gap > 0) {
            // Caps the clip to the free space: 90 px at 15 px per second and scale 1 is 6000 ms,
            // and 6000 × 1.2 is 7200, so a 10000 ms clip becomes 7200. Double-to-int casts
            // saturate, so an unlimited gap keeps sectionDuration.
            int maxDuration = (int) (pixelToTime(gap) * rate);
            int duration = sectionDuration > maxDuration ? maxDuration : sectionDuration;
            Track group2 = (Track) this.lines.get(size);
            MixItemData item = createItem(filePath, modelIndex, defaultModeName, defaultVolume, initDefaultModeName, 0.0f, defaultFadeOut, sectionStart, duration, modelIndex2, useRemote, seconds, fileName, modelName);
            item.moveTo(currentPoint);
            group2.addSegment(item);
            item.topY = group2.pitchOffset;
            item.height = group2.trackIndex;
            item.createView(getContext(), this.waveLoader);
            addView(item.view);
            return item;
        }
        return null;
    }

    /**
     * Builds a clip with neutral pitch, gain and rates, then applies the arguments. The range
     * start is set before the repeat and reloadChapter, and initTempo before setTempo. Bounds are
     * recomputed directly only when setBaseRate returns false.
     */
    public final MixItemData createItem(String path, double timeOffset, int modeInitialTemperature, int selectedModelIndex, float sectionStart, float sectionDuration, float modelIndex, int rangeStart, int rangeDuration, int parseIntOrZero, int localModelName, boolean modelSimpleName, RepeatRange modelNameTextColor, boolean modelNameTextSize) {
        MixItemData itemVar;
        itemVar = new MixItemData(0);
        itemVar.pitch = 0;
        itemVar.gain = 0.0f;
        itemVar.useActiveColor = true;
        itemVar.baseRate = 1.0d;
        itemVar.tempoRatio = 1.0d;
        itemVar.playbackRate = 1.0d;
        itemVar.generateId();
        itemVar.sourcePath = path;
        itemVar.duration = rangeDuration;
        itemVar.totalDuration = parseIntOrZero;
        itemVar.pendingLoad = modelNameTextSize;
        itemVar.group = this;
        itemVar.setRangeStart(rangeStart);
        // The repeat gets its own RepeatRange, with a rate of clip length over repeat length: 8000
        // / 2000 = 4.0. A zero repeat duration gives an infinite or NaN float rate.
        if (modelNameTextColor != null) {
            int repeatDuration = modelNameTextColor.duration;
            itemVar.repeat = new RepeatRange(modelNameTextColor.start, repeatDuration);
            itemVar.repeat.rate = (float) rangeDuration / repeatDuration;
        }
        itemVar.reloadChapter();
        itemVar.pitch = localModelName;
        itemVar.locked = modelSimpleName;
        itemVar.initTempo = modeInitialTemperature;
        itemVar.setTempo(selectedModelIndex);
        if (!itemVar.setBaseRate(timeOffset)) {
            itemVar.updateBounds();
        }
        itemVar.setGainAndFade(sectionStart, sectionDuration, modelIndex);
        return itemVar;
    }

    /**
     * Adds the clip to the line, gives it the row's top and height, creates its view, applies it
     * to the player and adds the view as a child.
     */
    public final void placeItem(int x, MixItemData itemData, Track line) {
        itemData.moveTo(x);
        line.addSegment(itemData);
        itemData.topY = line.pitchOffset;
        itemData.height = line.trackIndex;
        itemData.createView(getContext(), this.waveLoader);
        itemData.applyToPlayer();
        addView(itemData.view);
    }

    /**
     * Makes room for newItem, which starts at startPos on line, and returns the EditItems
     * describing each change. A segment covering startPos, but not starting there, is cut at
     * startPos. Segments after newItem that end by its right edge are removed, and the first one
     * that crosses the edge loses its head.
     */
    public final ArrayList trimOverlaps(int startPos, MixItemData newItem, Track line) {
        ArrayList list = new ArrayList();
        Iterator it = line.segments.iterator();
        MixItemData itemVar;
        do {
            if (!it.hasNext()) {
                itemVar = null;
                break;
            }
            itemVar = (MixItemData) it.next();
        } while (!itemVar.containsTick(startPos));
        if (itemVar == null || itemVar.startX == startPos) {
            itemVar = null;
        }
        int i;
        if (itemVar == null) {
            i = 0;
        } else {
            // Cut the item under the start position at that point.
            i = itemVar.duration;
            int rangeStart = itemVar.rangeStart;
            int iPixelsToDuration = itemVar.pixelsToDuration(startPos - itemVar.startX);
            int startX = itemVar.startX;
            itemVar.setRangeStart(rangeStart);
            itemVar.moveTo(startX);
            itemVar.setDuration(iPixelsToDuration);
            itemVar.updateLayout();
            int startPosition = itemVar.startPosition;
            int rangeStart2 = itemVar.rangeStart;
            EditItem editItem = new EditItem(5);
            editItem.item = itemVar;
            editItem.startPosition = startPosition;
            editItem.rangeStart = rangeStart2;
            editItem.duration = i;
            list.add(editItem);
        }
        // Right edge of the new item in pixels.
        int i6 = newItem.startX + newItem.width;
        ArrayList segments = line.segments;
        int iIndexOf;
        if (i == 0) {
            iIndexOf = segments.indexOf(newItem);
        } else {
            int iPixelsToDuration2 = itemVar.pixelsToDuration(i6 - itemVar.startX);
            // Continuing the example, a new item ending at 300 is 8000 ms into the cut segment; if
            // that is less than the old 10000, a 2000 ms copy starting at rangeStart + 8000 is
            // placed at 300, with its source duplicated by cloneSourceKey and its fades zeroed.
            // The removal scan is then skipped.
            if (iPixelsToDuration2 < i) {
                // The cut item reaches past the new one: put its tail back after it.
                MixItemData creatItem = createItem(cloneSourceKey(itemVar), itemVar.baseRate, itemVar.initTempo, itemVar.tempo, itemVar.gain, 0.0f, 0.0f, itemVar.rangeStart + iPixelsToDuration2, i - iPixelsToDuration2, itemVar.totalDuration, itemVar.pitch, itemVar.locked, itemVar.repeat, itemVar.pendingLoad);
                placeItem(i6, creatItem, line);
                EditItem editItem2 = new EditItem(2);
                editItem2.item = creatItem;
                list.add(editItem2);
                iIndexOf = -1;
            } else {
                iIndexOf = segments.indexOf(newItem);
            }
        }
        if (iIndexOf != -1) {
            ArrayList arrayList = new ArrayList();
            MixItemData itemVar4;
            // Walks the segments stored after newItem and collects those that end at or before the
            // right edge. It stops at the first that crosses the edge, or at the first that starts
            // at or past it, or at the end of the list.
            while (true) {
                iIndexOf++;
                if (iIndexOf < segments.size()) {
                    itemVar4 = (MixItemData) segments.get(iIndexOf);
                    int startX = itemVar4.startX;
                    if (startX < i6) {
                        if (startX + itemVar4.width <= i6) {
                            arrayList.add(itemVar4);
                            continue;
                        }
                        break;
                    }
                }
                itemVar4 = null;
                break;
            }
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                // Each covered segment is deselected, dropped from its track and view tree, and
                // recorded with its line index for reinsertion.
                MixItemData itemVar5 = (MixItemData) it2.next();
                itemVar5.visible = false;
                itemVar5.view.setSelected(false);
                Track owner = itemVar5.track;
                owner.segments.remove(itemVar5);
                owner.updateDuration();
                removeView(itemVar5.view);
                int iIndexOf2 = lines.indexOf(itemVar5.track);
                EditItem editItem3 = new EditItem(3);
                editItem3.item = itemVar5;
                editItem3.index = iIndexOf2;
                list.add(editItem3);
            }
            if (itemVar4 != null) {
                // Trim the head of the item partly covered by the new one.
                int rangeStart2 = itemVar4.rangeStart;
                int duration2 = itemVar4.duration;
                int startPosition = itemVar4.startPosition;
                int iPixelsToDuration3 = itemVar4.pixelsToDuration(i6 - itemVar4.startX);
                int newRangeStart = itemVar4.rangeStart + iPixelsToDuration3;
                int newDuration = itemVar4.duration - iPixelsToDuration3;
                itemVar4.setRangeStart(newRangeStart);
                itemVar4.moveTo(i6);
                itemVar4.setDuration(newDuration);
                itemVar4.updateLayout();
                EditItem editItem4 = new EditItem(5);
                editItem4.item = itemVar4;
                editItem4.startPosition = startPosition;
                editItem4.rangeStart = rangeStart2;
                editItem4.duration = duration2;
                list.add(editItem4);
            }
            return list;
        }
        return list;
    }

    /**
     * Places sourceItem at insertX on targetLine, then trims the overlaps there. Null gives null.
     * A clip with no track is placed, as a fresh copy when clone is set, and recorded as an add. A
     * clip already on a track is moved regardless of clone, recording its old start and line
     * index.
     */
    public final ArrayList splitItem(MixItemData sourceItem, Track targetLine, int insertX, boolean clone) {
        MixItemData itemVar = sourceItem;
        if (sourceItem == null) {
            return null;
        }
        ArrayList list = new ArrayList();
        Track group = sourceItem.track;
        if (group == null) {
            if (clone) {
                itemVar = createItem(sourceItem.sourcePath, sourceItem.baseRate, sourceItem.initTempo, sourceItem.tempo, sourceItem.gain, sourceItem.getFadeInSeconds(), sourceItem.getFadeOutSeconds(), sourceItem.rangeStart, sourceItem.duration, sourceItem.totalDuration, sourceItem.pitch, sourceItem.locked, sourceItem.repeat, sourceItem.pendingLoad);
                placeItem(insertX, itemVar, targetLine);
            } else {
                placeItem(insertX, sourceItem, targetLine);
            }
            EditItem editItem = new EditItem(2);
            editItem.item = itemVar;
            list.add(editItem);
        } else {
            int startPosition = sourceItem.startPosition;
            int indexOf = lines.indexOf(group);
            sourceItem.moveTo(insertX);
            targetLine.addSegment(sourceItem);
            sourceItem.updateLayout();
            EditItem editItem2 = new EditItem(1);
            editItem2.item = sourceItem;
            editItem2.startPosition = startPosition;
            editItem2.index = indexOf;
            list.add(editItem2);
        }
        list.addAll(trimOverlaps(insertX, itemVar, targetLine));
        return list;
    }

    /**
     * The new clip has rate 1, a zero range start, pendingLoad set, and a length and total length
     * of durationMs. It is placed at pointX + timeToPixels(timeMs), without the scroll offset
     * getCurrentPoint adds, and the change is pushed as a step of type 4109.
     */
    public final MixItemData pasteItem(Track targetLine, int timeMs, String sourceKey, int durationMs) {
        MixItemData itemVar = createItem(sourceKey, 1.0d, 0, 0, 0.0f, 0.0f, 0.0f, 0, durationMs, durationMs, 0, false, null, true);
        ArrayList arrayListSplitItem = splitItem(itemVar, targetLine, getPointX() + timeToPixels(timeMs), false);
        if (arrayListSplitItem != null) {
            pushEditStep(ActionFactory.create(4109, arrayListSplitItem));
            clearSelection();
            notifyDataChanged();
            requestLayout();
        }
        return itemVar;
    }

    /**
     * Null steps are ignored; any new step empties redoStack, so redo history does not survive an
     * edit.
     */
    public final void pushEditStep(ActionFactory step) {
        if (step == null) {
            return;
        }
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    /**
     * Places a copy of the clipboard clip at the scrolled cursor as a step of type 4104. A null
     * clipboard makes splitItem return null, so nothing happens.
     */
    public final void pasteAt(Track targetLine) {
        ArrayList arrayListSplitItem = splitItem(this.clipboardItem, targetLine, getCurrentPoint(), true);
        if (arrayListSplitItem != null) {
            pushEditStep(ActionFactory.create(4104, arrayListSplitItem));
            clearSelection();
            notifyDataChanged();
            requestLayout();
        }
    }

    /**
     * Rebinds the track and adds its sidebar row at slotIndex. If it is soloed, every other
     * enabled, non-solo track is disabled and its row refreshed.
     */
    public final void restoreLine(Track group, int slotIndex) {
        bindLine(group, group.getType());
        MixLineChangeListener mixLineChangeListener = this.lineListener;
        if (mixLineChangeListener != null) {
            ((CallbackDispatcher) mixLineChangeListener).addSideItem(group, slotIndex, group == this.activeLine);
        }
        if (group.solo) {
            for (Track group2 : (List<Track>) this.lines) {
                if (group2.enabled && !group2.solo) {
                    group2.setEnabled(false);
                    refreshLine(group2);
                }
            }
        }
    }

    /**
     * A type-256 program with no preset returns before any layout. Otherwise the type's trackIndex
     * gets an icon resource, the track's start is the cursor x and its trackIndex holds the row
     * height. Clips owned by another group get views, the current tempo and a chapter-store
     * update. The header container and labels are built only on the first bind.
     */
    public final void bindLine(Track group, MixProgramRef selectedMode) {
        if (selectedMode.trackId == 256) {
            PresetKey key = selectedMode.program;
            if (key == null) {
                return;
            }
            selectedMode.trackIndex = InstrumentGroups.forGroup(key.group).iconRes;
        } else {
            selectedMode.trackIndex = this.typeParser.getLabel(selectedMode.trackId).iconResId;
        }
        group.startPosition = this.pointX;
        layoutLine(group, group.tempoOffset);
        group.trackIndex = this.lineHeight;
        Iterator it = group.segments.iterator();
        while (it.hasNext()) {
            MixItemData itemVar = (MixItemData) it.next();
            itemVar.track = group;
            itemVar.topY = group.pitchOffset;
            itemVar.height = group.trackIndex;
            itemVar.applyToPlayer();
            if (itemVar.group != this) {
                itemVar.group = this;
                itemVar.createView(getContext(), getWaveLoader());
                addView(itemVar.view);
                itemVar.setTempo(getCurrentBPM());
                ChapterStore exec = Stores.chapterStore;
                String str = itemVar.sourcePath;
                // The track's slot index is narrowed to a byte for the chapter store.
                byte b = (byte) itemVar.track.tempoOffset;
                PresetKey presetKey = itemVar.track.getType().program;
                // A zero repeat rate is sent as 1.
                float repeatRate = itemVar.getRepeatRate();
                if (repeatRate == 0.0f) {
                    repeatRate = 1.0f;
                }
                RepeatRange repeatRange = itemVar.repeat;
                // The start sent is the repeat start when the clip repeats, and rangeStart
                // otherwise.
                exec.update(str, b, presetKey, repeatRate, repeatRange == null ? itemVar.rangeStart : repeatRange.start, itemVar.getEffectiveDuration(), itemVar.getScaledStart());
                itemVar.updateBounds();
                itemVar.updateLayout();
            }
        }
        getParentMixSeekGroupView().getMixAudioPlayer();
        int i = this.headerTextSize;
        int i2 = this.headerTextColor;
        int i3 = this.headerPaddingStart;
        FxController fx = group.fxController;
        ViewGroup viewGroup = fx.parentGroup;
        // The header views are created only while the controller has no parent group, so rebinding
        // a track keeps its existing container. The title text is also set only here.
        if (viewGroup == null) {
            fx.changeListener = this.viewCallback;
            if (viewGroup != this) {
                fx.parentGroup = this;
                Context context = getContext();
                fx.container = new FrameLayout(context);
                Track group2 = group;
                // The container runs from headerPaddingStart to the cursor: pointX 540 with a
                // start padding of 168 px gives a width of 372, one row high, at the row's top.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(group2.startPosition - i3, group2.trackIndex);
                fx.layoutParams = layoutParams;
                layoutParams.leftMargin = i3;
                layoutParams.topMargin = group2.pitchOffset;
                fx.container.setLayoutParams(layoutParams);
                fx.titleView = new TextView(context);
                fx.titleView.setTextSize(0, i);
                fx.titleView.setGravity(8388627);
                fx.titleView.setTextColor(i2);
                fx.titleView.setMaxLines(1);
                fx.titleView.setEllipsize(TextUtils.TruncateAt.END);
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-2, -2);
                layoutParams2.topMargin = (int) DensityUtils.dpToPx(11.0f);
                layoutParams2.leftMargin = (int) DensityUtils.dpToPx(6.0f);
                layoutParams2.rightMargin = (int) DensityUtils.dpToPx(8.0f);
                fx.titleView.setLayoutParams(layoutParams2);
                fx.container.addView(fx.titleView);
                TextView textView = new TextView(context);
                fx.label = textView;
                textView.setId(R.id.fxLabel);
                fx.label.setMaxLines(1);
                fx.label.setGravity(17);
                fx.label.setMinWidth((int) DensityUtils.dpToPx(58.0f));
                fx.label.setTextSize(2, 12.0f);
                fx.label.setPadding((int) DensityUtils.dpToPx(10.0f), (int) DensityUtils.dpToPx(3.0f), (int) DensityUtils.dpToPx(10.0f), (int) DensityUtils.dpToPx(3.0f));
                fx.label.setEllipsize(TextUtils.TruncateAt.END);
                fx.label.setBackgroundResource(R.drawable.selector_fx_btn);
                fx.label.setTextColor(ContextCompat.getColorStateList(context, 2131100562));
                FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(-2, -2);
                layoutParams3.gravity = 80;
                layoutParams3.bottomMargin = (int) DensityUtils.dpToPx(11.0f);
                layoutParams3.leftMargin = (int) DensityUtils.dpToPx(6.0f);
                layoutParams3.rightMargin = (int) DensityUtils.dpToPx(8.0f);
                fx.label.setLayoutParams(layoutParams3);
                fx.container.addView(fx.label);
                fx.notifyChanged();
                addView(fx.container);
                View view = fx.container;
                if (view != null) {
                    view.setVisibility(0);
                }
            }
            String title = group.title;
            TextView textView2 = fx.titleView;
            if (textView2 != null) {
                textView2.setText(title);
            }
        }
    }

    /**
     * A clip of type 256 gets its own copy of the chapter, stored under a new key built from
     * elapsedRealtimeNanos plus ".mid", so edits to the copy leave the source alone. The result is
     * null when the source chapter is not in the store. Other clips share their sourcePath.
     */
    public static String cloneSourceKey(MixItemData clip) {
        Chapter chapterCopy;
        if (clip.getType() == 256) {
            ChapterStore exec = Stores.chapterStore;
            Chapter chapter = exec.getChapter(clip.sourcePath);
            if (chapter != null) {
                chapterCopy = chapter.copy();
                String str = SystemClock.elapsedRealtimeNanos() + ".mid";
                exec.chapters.put(str, chapterCopy);
                chapterCopy.setKey(str);
            } else {
                chapterCopy = null;
            }
            if (chapterCopy == null) {
                return null;
            }
            return chapterCopy.getKey();
        }
        return clip.sourcePath;
    }

    /**
     * The returned EditItem holds the gain, fade-in and fade-out as they were before the new
     * values are applied.
     */
    public static EditItem changeGain(MixItemData item, float gain, float fadeIn, float fadeOut) {
        EditItem editItem = new EditItem(6);
        editItem.item = item;
        editItem.values = new float[]{item.gain, item.fadeInSeconds, item.fadeOutSeconds};
        item.setGainAndFade(gain, fadeIn, fadeOut);
        return editItem;
    }

    public final void addLineAt(Track group, int index) {
        reinsertLine(group, index);
    }

    /**
     * For a track that already has views: it is inserted, its clip views are re-added and its
     * header container is reattached if detached. addView throws IllegalStateException for a view
     * that still has a parent, so the clip views must be detached first.
     */
    public final void reinsertLine(Track group, int index) {
        insertLine(group, index);
        Iterator it = group.segments.iterator();
        while (it.hasNext()) {
            MixItemData itemVar = (MixItemData) it.next();
            itemVar.updateBounds();
            itemVar.updateLayout();
            addView(itemVar.view);
        }
        FxController fx = group.fxController;
        if (fx.parentGroup != null && fx.container.getParent() == null) {
            fx.parentGroup.addView(fx.container);
        }
        notifyDataChanged();
    }

    /**
     * Tracks with no header parent are bound at the next slot and appended; the others are
     * reinserted with their existing views, as in reinsertLine. Listeners are notified once, after
     * all of them.
     */
    public final void addLines(List groups) {
        for (Track group : (List<Track>) groups) {
            if (group.fxController.parentGroup == null) {
                group.tempoOffset = this.lines.size();
                bindLine(group, group.getType());
                insertLine(group, -1);
                continue;
            }
            insertLine(group, this.lines.size());
            Iterator it = group.segments.iterator();
            while (it.hasNext()) {
                MixItemData itemVar = (MixItemData) it.next();
                itemVar.updateBounds();
                itemVar.updateLayout();
                addView(itemVar.view);
            }
            FxController fx = group.fxController;
            if (fx.parentGroup != null && fx.container.getParent() == null) {
                fx.parentGroup.addView(fx.container);
            }
        }
        notifyDataChanged();
    }

    /**
     * Returns -1 for an empty list; otherwise the first track's old index, from which the
     * remaining rows are re-slotted. A first track not in lines gives -1, and relayout then starts
     * at 0.
     */
    public final int removeLines(List groups) {
        if (groups.isEmpty()) {
            return -1;
        }
        int iLineCount = lines.indexOf(groups.get(0));
        Iterator it = groups.iterator();
        while (it.hasNext()) {
            Track group = (Track) it.next();
            // The active track is deselected before removal so the sidebar refresh runs while its
            // row still exists.
            if (activeLine == group) {
                selectLine(null);
            }
            Iterator it2 = group.segments.iterator();
            while (it2.hasNext()) {
                MixItemData itemVar = (MixItemData) it2.next();
                itemVar.visible = false;
                itemVar.view.setSelected(false);
                removeView(itemVar.view);
            }
            lines.remove(group);
            FxController fx = group.fxController;
            ViewGroup viewGroup = fx.parentGroup;
            if (viewGroup != null) {
                viewGroup.removeView(fx.container);
            }
            MixLineChangeListener mixLineChangeListener = this.lineListener;
            if (mixLineChangeListener != null) {
                CallbackDispatcher callbackDispatcher = (CallbackDispatcher) mixLineChangeListener;
                SidebarLayout childManager = ((MixSeekGroupView) callbackDispatcher.target).sidebar.getChildManager();
                MixSideItemView view = (MixSideItemView) childManager.itemViews.remove(group);
                if (view != null) {
                    childManager.trackContainer.removeView(view);
                }
                SidebarLayout childManager2 = ((MixSeekGroupView) callbackDispatcher.target).sidebar.getChildManager();
                // The sidebar divider stays clickable and shown only while the line count is below
                // the dispatcher's mode.
                boolean canAddLine = ((MixSeekGroupView) callbackDispatcher.target).groupView.getMixLines().size() < callbackDispatcher.mode;
                View divider = childManager2.divider;
                if (divider != null) {
                    if (canAddLine) {
                        divider.setClickable(true);
                        childManager2.divider.setVisibility(0);
                    } else {
                        divider.setClickable(false);
                        childManager2.divider.setVisibility(4);
                    }
                }
            }
        }
        relayoutLinesFrom(iLineCount);
        notifyDataChanged();
        notifyLimitChanged();
        return iLineCount;
    }

    /**
     * Returns false when the track is already active. Otherwise the old track's row is refreshed
     * as inactive and the new one as active; null just clears the selection.
     */
    public final boolean selectLine(Track group) {
        Track existing = this.activeLine;
        if (existing == group) {
            return false;
        }
        if (existing != null) {
            setLineSelected(existing, false);
        }
        activeLine = group;
        if (group != null) {
            refreshLine(group);
        }
        return true;
    }

    /**
     * Tells the sidebar whether this track is the active one.
     */
    public final void refreshLine(Track group) {
        setLineSelected(group, activeLine == group);
    }
}
