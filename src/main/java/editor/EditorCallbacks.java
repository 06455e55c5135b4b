/*
 * Routes callbacks from audio-editor views, dialogs, media pickers, note editing and ads into one
 * object whose `mode` picks a role and whose single `target` holds the state for that role. Each
 * instance method casts `target` to the type it needs, such as a controller, activity, editor,
 * view, buffer map or ad wrapper, so it must be called only on an instance built with a matching
 * target. The static methods drive the shared mediation manager. `initAndLoad` starts distributor
 * setup on a background thread with an optional timeout. `loadAdAndShow` and
 * `loadAndShowInContainer` decide whether and how an ad is shown, and `releaseAd` tears down what
 * was loaded for a placement id.
 */
package editor;

import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.trusted.c_2;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import listeners.DxAdListener;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.dorvirix.mediation.MediationManager;
import com.dorvirix.mediation.MediationManagerLoadAndShowClosure;
import com.dorvirix.mediation.sdk.distribution.AdDistributor;
import com.dorvirix.mediation.sdk.distribution.AdGroup;
import com.dorvirix.mediation.sdk.distribution.AdLoaderTask;
import com.dorvirix.mediation.sdk.distribution.BaseAdapter;
import com.evvivel.midi_fluidsynth.data.Chapter;

import app.elrivik.MidiEditor;
import app.elrivik.NoteChangeListener;
import app.elrivik.PlayListener;
import app.elrivik.UndoEntry;

import app.mix.EditHost;
import app.mix.FxController;
import app.mix.MixEvents;
import app.mix.MixItemData;
import app.mix.MixProgramRef;
import app.mix.Track;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import dialogs.DialogListener;

import timing.TimeWindow;

import clock.TimeSources;

import app.ads.AdResultHandler;
import app.ads.AdShowPolicy;

import http2stream.AudioUtils;

import v4.DensityUtils;

import app.splash.AudioPreviewRunnable;
import app.splash.SplashAdListener;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.App;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.TrackEditActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;

import app.preset.ui.TrackEditClickListener;
import app.preset.ui.RecordController;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.line.MixLineDetailView;

import adload.AdLoadedListener;
import adload.AdSlot;

import edit.ActionFactory;
import edit.EditItem;
import store.ChapterStore;
import app.music.task.AppStateHolder;
import store.Stores;
import ads.AdCache;
import ads.AdResult;
import adstate.DistributorCallback;
import ads.LoadState;
import loading.PendingLoad;
import sdk.AdSdk;
import adapi.AdUnit;
import adconfig.AdConfig;
import picker.PickResultListener;
import app.stem.model.MediaItem;
import callback.BiCallback;
import adloader.AdLoadRequest;
import adstore.AdRegistry;
import adwrap.LoadedAd;
import adwrap.RewardedAdWrapper;

/**
 * Implements several listener interfaces at once, but a given instance answers usefully only those
 * whose cast matches its target.
 */
public final class EditorCallbacks
        implements AdLoadedListener, OnUserEarnedRewardListener, DialogListener, PlayListener,
        PickResultListener, NoteChangeListener, MixLineDetailView.OnSeekChangeListener {

    // selects the role of this instance; target holds the state for that role
    public int mode;

    /**
     * Never reassigned after construction. Nothing checks its type against `mode`, so a mismatch
     * surfaces as a ClassCastException when a method casts it.
     */
    public final Object target;

    /**
     * Uses mode 5, which builds an ad show policy and initialises mediation as a side effect.
     */
    public EditorCallbacks() {
        this(5);
    }

    /**
     * Stores both values as given, without validating that the target suits the mode.
     */
    public EditorCallbacks(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * A null unit fails at once with a NullPointerException whose message is "timeUnit", before
     * any window is built.
     */
    public EditorCallbacks(TimeUnit unit) {
        this(new TimeWindow(TimeSources.DEFAULT, Objects.requireNonNull(unit, "timeUnit")));
    }

    public EditorCallbacks(TimeWindow window) {
        this.mode = 3;
        this.target = window;
    }

    /**
     * Mode 4 gets an empty insertion-ordered set, 5 sets up ads, 10 gets the buffer map used by
     * `toBytes` and `release`, and 11 has no target. Any other value is rewritten to mode 3 with a
     * one-minute TimeWindow, so `new EditorCallbacks(7)` ends with mode 3.
     */
    public EditorCallbacks(int mode) {
        this.mode = mode;
        if (mode == 4) {
            this.target = new LinkedHashSet<>();
        } else if (mode == 5) {
            AdShowPolicy policy = new AdShowPolicy();
            // The same policy object becomes both this instance's target and the SDK's
            // `adsController`, so show decisions made in `loadAdAndShow` consult the object this
            // instance holds.
            this.target = policy;
            DxAdListener listener = new DxAdListener();
            AdConfig config = new AdConfig();
            config.configKey = null;
            config.enabled = true;
            config.timeout = 3000000;
            config.listener = listener;
            AdUnit unit = new AdUnit("");
            AdSdk setup = new AdSdk();
            setup.config = config;
            setup.unit = unit;
            setup.adsController = policy;
            AudioUtils.initMediation(setup);
        } else if (mode == 10) {
            this.target = new HashMap<>();
        } else if (mode == 11) {
            this.target = null;
        } else {
            this.mode = 3;
            this.target = new TimeWindow(TimeSources.DEFAULT, TimeUnit.MINUTES);
        }
    }

    /**
     * Clears the ready flag first so callers wait for the new setup. If the distributor is already
     * initialised, the callback runs synchronously on the caller's thread. `application` must be
     * an `App`, or the cast throws.
     */
    public static void initAndLoad(Application application, SplashAdListener listener, long timeoutMs) {
        DensityUtils.adsReady = false;
        MediationManager manager = AudioUtils.getMediationManager();
        App app = (App) application;
        DensityUtils.checkNotNull(app, "application");
        Handler handler = new Handler(Looper.getMainLooper());
        // A timeout of zero or less posts no timeout task, so the listener then depends only on
        // the distributor callback.
        if (timeoutMs > 0L) {
            handler.postDelayed(new c_2(24, manager, listener), timeoutMs);
        }
        AdConfig config = manager.adSdk.config;
        DistributorCallback callback = new DistributorCallback(handler, manager, app, listener);
        AdDistributor distributor = manager.distributor;
        if (distributor.initialized.get()) {
            callback.onSuccess();
        } else {
            // The callback is replaced even while setup is running, so a repeated call redirects
            // completion to the newest listener.
            distributor.callback = callback;
            AtomicBoolean initializing = distributor.initializing;
            // A call that finds the flag already set skips starting a second loader thread and
            // relies on the one in progress.
            if (!initializing.get()) {
                initializing.set(true);
                distributor.enabled = config.enabled;
                AdLoaderTask task = new AdLoaderTask();
                // The loader holds the application weakly, so the background thread does not by
                // itself keep it reachable.
                task.appRef = new WeakReference<>(app);
                task.distributor = distributor;
                task.config = config;
                task.configKey = (String) config.configKey;
                new Thread(task).start();
            }
        }
        // These fields are written after the callback may already have run synchronously above, so
        // that callback sees their previous values.
        distributor.application = app;
        distributor.state = 2;
    }

    /**
     * When `pid` matches the pending load, that load's flags decide: disabled reports not shown
     * with code 0, consumed reports a result with code 34, and otherwise the ad is loaded and
     * shown. For any other pid the show policy decides instead.
     */
    public static void loadAdAndShow(AppCompatActivity activity, String pid, Runnable onClosed, AudioPreviewRunnable dismissListener) {
        MediationManager manager = AudioUtils.getMediationManager();
        AdResultHandler handler = new AdResultHandler(onClosed, dismissListener);
        DensityUtils.checkNotNull(activity, "activity");
        PendingLoad pending = manager.pendingLoad;
        if (DensityUtils.areEqual(pid, pending != null ? (String) pending.pid : null)) {
            if (!pending.enabled) {
                handler.invoke(new AdResult(false, false, false, false), 0);
            } else if (pending.consumed) {
                handler.invoke(new AdResult(true, false, true, false), 34);
            } else {
                manager.loadAndShow(activity, null, pid, true, handler);
            }
        } else {
            AdSdk setup = manager.adSdk;
            // An ad-free state wins over every other check and reports not shown without touching
            // the policy.
            if (setup.adsController.isAdFree()) {
                handler.invoke(new AdResult(false, false, false, false), 0);
            } else if (setup.adsController.canShowAd(pid)) {
                manager.loadAndShow(activity, null, pid, true, handler);
            } else {
                // When the policy refuses, the pid is still reported to it as viewed before the
                // not-shown result is delivered.
                setup.adsController.onVideoViewed(pid);
                handler.invoke(new AdResult(false, false, false, false), 0);
            }
        }
    }

    /**
     * An already loaded ad is shown at once. Otherwise the result LiveData is observed and a load
     * is started, and the closure shows the ad into `container` when the result arrives.
     */
    public static void loadAndShowInContainer(ViewGroup container, AppCompatActivity activity, LifecycleOwner owner, String pid, BiCallback callback) {
        MediationManager manager = AudioUtils.getMediationManager();
        DensityUtils.checkNotNull(activity, "activity");
        DensityUtils.checkNotNull(pid, "pid");
        if (manager.isLoaded(pid)) {
            if (callback != null) {
                // The callback hears about the ready ad with code 2 before the show call, and a
                // null callback is simply skipped here.
                callback.invoke(new AdResult(true, false, false, false), 2);
            }
            manager.loadAndShow(activity, container, pid, true, callback);
        } else {
            // A destroyed activity is not registered with the pid, but the load below is still
            // started.
            if (!activity.isDestroyed()) {
                manager.registerPid(pid, activity);
            }
            MutableLiveData data = manager.getAdResult(pid);
            // With no owner given, the activity's lifecycle bounds the observer. It is attached
            // before `load` so the closure is in place when the result is posted.
            data.observe(owner == null ? activity : owner,
                    new MediationManagerLoadAndShowClosure(data, callback, manager, activity, container, pid));
            manager.load(activity, pid);
        }
    }

    /**
     * Passes no activity, so the load is not tied to any screen.
     */
    public final void preloadAd(String pid) {
        AudioUtils.getMediationManager().load(null, pid);
    }

    @Override
    public final void onScrollChanged(int x) {
        // Keeps the current vertical offset and moves only horizontally to `x`.
        View content = ((RecordController) target).mixView.scrollView;
        content.scrollTo(x, content.getScrollY());
    }

    /**
     * Sets progress first, then marks the scroll view as not user-driven, so the scroll this
     * update causes is not taken for a user gesture.
     */
    @Override
    public final void onProgressChanged(int progress) {
        ((RecordController) target).mixView.setProgress(progress);
        ((RecordController) target).mixView.getScrollView().setFromUser(false);
    }

    /**
     * An Integer `extra` combined with cancellation closes the editor, while cancellation with any
     * other extra is ignored. An empty pick shows a toast. An Integer extra then only refreshes, a
     * List extra re-adds those lines as one undoable step, and otherwise each picked media item is
     * inserted.
     */
    @Override
    public final void onPickResult(List items, Object extra, boolean cancelled) {
        boolean isInteger = extra instanceof Integer;
        if (isInteger && cancelled) {
            ((TrackEditActivity) target).finish();
            return;
        }
        if (cancelled) {
            return;
        }
        if (items.isEmpty()) {
            DensityUtils.showToast(AppStateHolder.state.getContext(), 2131886556);
            return;
        }
        if (isInteger) {
            ((TrackEditActivity) target).seekGroup.groupView.notifyDataChanged();
        } else if (extra instanceof List) {
            MixSeekGroupView seekGroup = ((TrackEditActivity) target).seekGroup;
            List restored = (List) extra;
            seekGroup.groupView.addLines(restored);
            MixGroupView mixGroup = seekGroup.groupView;
            EditItem item = new EditItem(22);
            item.item = restored;
            // The restored lines go onto the edit stack as a single step, so one undo removes the
            // whole batch.
            mixGroup.pushEditStep(ActionFactory.create(4357, item));
            seekGroup.requestLayout();
        } else {
            for (MediaItem picked : (List<MediaItem>) items) {
                int type = picked.getType();
                // Items whose type is exactly 256 are skipped. Each other item becomes its own
                // clip and its own edit step.
                if (type != 256) {
                    MixSeekGroupView seekGroup = ((TrackEditActivity) target).seekGroup;
                    String path = picked.path;
                    // The duration is cast to int, and the same value fills both duration
                    // arguments of the insert.
                    int duration = (int) picked.duration;
                    MixProgramRef programRef = new MixProgramRef(type, 0, null);
                    seekGroup.markDirty();
                    MixGroupView mixGroup = seekGroup.groupView;
                    MixItemData added = mixGroup.insertItem(path, 1.0F, 0, 0, 0.0F, 0.0F, -1, 0, 0, duration, duration, 0, false, null, programRef, true);
                    // Only a successful insert is recorded for undo; a null result leaves the
                    // stack and view untouched.
                    if (added != null) {
                        EditItem item = new EditItem(2);
                        item.item = added;
                        mixGroup.pushEditStep(ActionFactory.create(4098, item));
                        mixGroup.notifyDataChanged();
                    }
                }
            }
        }
    }

    /**
     * While the activity is paused the dialog is parked in `pendingDialog`, replacing any dialog
     * parked before. Otherwise it is dismissed only if it is showing and the activity is not
     * finishing, and any exception from `dismiss` is printed and swallowed.
     */
    @Override
    public final void onDismissRequested(AlertDialog dialog) {
        TrackEditActivity activity = (TrackEditActivity) this.target;
        if (activity.paused) {
            activity.pendingDialog = dialog;
        } else if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onShowRequested(AlertDialog dialog) {
        // Showing on a destroyed or finishing activity is skipped, so the request is dropped
        // rather than queued.
        if (!((TrackEditActivity) target).isDestroyed() && !((TrackEditActivity) target).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public final void onUserScrollStarted() {
        ((RecordController) target).mixView.getScrollView().setFromUser(true);
        MixSeekGroupView seekGroup = ((RecordController) target).mixView;
        // The returned scroll position is discarded; only `userScrolling` is set.
        seekGroup.getHorizontalScrollX();
        seekGroup.userScrolling = true;
    }

    /**
     * Stops playback, then stores a copy of the chapter under a new key built from elapsed
     * nanoseconds plus ".mid". If a clip uses the original key, the clip is repointed to the copy
     * as one undoable step, with a resize recorded only when the length changed. A null chapter
     * only stops playback. The copy is stored even when no clip matches.
     */
    public final void replaceChapter(Chapter chapter) {
        MidiEditor editor = (MidiEditor) this.target;
        editor.seekView.stopPlayback();
        ChapterStore store = Stores.chapterStore;
        Chapter copy;
        if (chapter != null) {
            copy = chapter.copy();
            String key = SystemClock.elapsedRealtimeNanos() + ".mid";
            store.chapters.put(key, copy);
            copy.setKey(key);
        } else {
            copy = null;
        }
        // The lookup uses the original chapter's key, not the copy's, so it finds the clip still
        // pointing at the old data.
        MixItemData item = chapter != null ? (MixItemData) editor.noteMap.get(chapter.getKey()) : null;
        if (item != null) {
            // Read before `setSourcePath` so the undo entry keeps the chapter the clip used before
            // this change.
            Chapter previous = store.getChapter(item.sourcePath);
            String key = copy.getKey();
            int durationMs = copy.getDurationMs();
            MixGroupView mixGroup = editor.mixGroup;
            ArrayList list = new ArrayList<>();
            EditItem keyChange = new EditItem(11);
            keyChange.item = item;
            keyChange.title = item.sourcePath;
            // The old source path is recorded before it is overwritten, so undo can restore it.
            list.add(keyChange);
            item.setSourcePath(key);
            int oldDuration = item.duration;
            // With equal lengths, such as 4000 and 4000, the step holds one entry and only the
            // view data is refreshed. With 4000 against 5000, a second entry saves the old start,
            // range start and 4000 before the duration becomes 5000.
            if (durationMs == oldDuration) {
                item.updateViewData();
            } else {
                int oldStart = item.startPosition;
                int oldEnd = item.rangeStart;
                EditItem resize = new EditItem(5);
                resize.item = item;
                resize.startPosition = oldStart;
                resize.rangeStart = oldEnd;
                resize.duration = oldDuration;
                list.add(resize);
                item.setDuration(durationMs);
            }
            // Both entries go onto the edit stack under the same action, so undo reverts the key
            // and the length together.
            mixGroup.pushEditStep(ActionFactory.create(4108, list));
            mixGroup.clearSelection();
            mixGroup.notifyDataChanged();
            mixGroup.requestLayout();
            editor.undoStack.push(new UndoEntry(4108, chapter, previous));
            editor.updateUndoRedoButtons();
        }
    }

    /**
     * A view tagged with a clip selects that clip and may open its menu. Otherwise the touch is
     * mapped to a track row and reported as a line click.
     */
    public final void handleTap(MotionEvent event, View view) {
        Track track = null;
        Object hitTrack = null;
        Object tag;
        MixItemData item;
        if (view != null && (tag = view.getTag(2131296993)) instanceof MixItemData) {
            item = (MixItemData) tag;
        } else {
            item = null;
        }
        if (item == null) {
            // no clip under the touch: find the track row at the touch point
            MixGroupView mixGroup = (MixGroupView) this.target;
            // `y` is measured from the first track's top, or from the header padding when there
            // are no tracks.
            int y = (int) event.getY() - (mixGroup.lines.isEmpty() ? mixGroup.headerPaddingTop : ((Track) mixGroup.lines.get(0)).pitchOffset);
            for (Track candidate : (List<Track>) mixGroup.lines) {
                // Picks the first track in list order whose `pitchOffset + trackIndex` reaches
                // `y`. For a touch at 250 with the first track at 50, `y` is 200, so a track at
                // 150 with `trackIndex` 60 matches at 210 if no earlier track reached 200.
                if (candidate.pitchOffset + candidate.trackIndex >= y) {
                    track = candidate;
                    hitTrack = track;
                    break;
                }
            }
            if (hitTrack != null) {
                // Converts the touch into content coordinates by removing the current scroll point
                // and adding back the header width.
                int x = (int) event.getX() - mixGroup.getCurrentPoint() + mixGroup.headerWidth;
                FxController controls = track.fxController;
                if (controls != null) {
                    int localY = (int) event.getY() - track.pitchOffset;
                    // The label is hit-tested in coordinates relative to its container's window
                    // position. The bounds are strict, so a touch exactly on the edge does not
                    // count as a label tap.
                    if (controls.label != null) {
                        int[] location = new int[2];
                        controls.container.getLocationInWindow(location);
                        int rootX = location[0];
                        int rootY = location[1];
                        int localX = x - rootX;
                        controls.label.getLocationInWindow(location);
                        int buttonX = location[0] - rootX;
                        int buttonY = location[1] - rootY;
                        if (localX > buttonX && localX < controls.label.getWidth() + buttonX && localY > buttonY && localY < controls.label.getHeight() + buttonY) {
                            view = controls.label;
                        }
                    }
                }
                View clicked = view;
                Point point = new Point(x, track.pitchOffset + mixGroup.headerPaddingTop);
                MixEvents listener = mixGroup.dataListener;
                if (listener != null) {
                    // `isSelectedTrack` tells the listener whether the touched row was already
                    // active, and `onHeader` whether the touch fell within the header width.
                    boolean isSelectedTrack = mixGroup.activeLine == hitTrack;
                    boolean onHeader = event.getX() <= mixGroup.headerWidth;
                    ((MixSeekGroupView) listener).onLineClick(mixGroup, track, point, isSelectedTrack, onHeader, clicked);
                }
                // Redraws only when `selectLine` reports a change. In every other case this path
                // returns without invalidating.
                if (mixGroup.selectLine(track)) {
                    mixGroup.invalidate();
                    return;
                }
            }
            return;
        }
        MixGroupView mixGroup = (MixGroupView) this.target;
        // `visible` serves as the selection flag here. An unselected clip clears other selections,
        // becomes selected and selects its track, and one already selected is left as is.
        if (!item.visible) {
            mixGroup.clearSelection();
            item.visible = true;
            item.view.setSelected(true);
            mixGroup.selectedItem = item;
            mixGroup.selectLine(item.track);
            mixGroup.requestLayout();
            mixGroup.notifyLimitChanged();
        }
        MixEvents listener = ((MixGroupView) this.target).dataListener;
        if (listener != null) {
            EditHost host = ((MixSeekGroupView) listener).dataStateListener;
            if (host != null) {
                // After the block above the flag is set in both cases, so the menu opens whenever
                // a host exists and the clip's parent is a ViewGroup.
                boolean selected = item.visible;
                TrackEditActivity activity = (TrackEditActivity) host;
                if (selected) {
                    // show the clip menu next to the selected clip
                    View itemView = item.view;
                    ViewParent parent = itemView.getParent();
                    if (parent instanceof ViewGroup) {
                        ViewGroup group = (ViewGroup) parent;
                        PopupWindow menu = activity.pitchPopup;
                        TrackEditClickListener clickListener = activity.seekStateListener;
                        // The popup is built once per activity and reused on later taps. All its
                        // buttons share one click listener.
                        if (menu == null) {
                            View content = LayoutInflater.from(activity).inflate(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.layout.popup_item_menu, null);
                            content.findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.iv_delete).setOnClickListener(clickListener);
                            content.findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.iv_split).setOnClickListener(clickListener);
                            content.findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.iv_copy).setOnClickListener(clickListener);
                            content.findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.iv_loop).setOnClickListener(clickListener);
                            content.findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.iv_pitch).setOnClickListener(clickListener);
                            (activity.pitchPopup = new PopupWindow()).setContentView(content);
                            // -2 is WRAP_CONTENT, so the popup sizes itself to its content.
                            activity.pitchPopup.setWidth(-2);
                            activity.pitchPopup.setHeight(-2);
                            activity.pitchPopup.setTouchable(true);
                            activity.pitchPopup.setFocusable(true);
                            activity.pitchPopup.setOutsideTouchable(true);
                        }
                        MixSeekGroupView seekGroup = activity.seekGroup;
                        seekGroup.getMixGroupView();
                        int type = item.getType();
                        MixGroupView mixGroupView = seekGroup.groupView;
                        MixItemData copied = mixGroupView.clipboardItem;
                        // `hitTrack` is still null on this path, so paste is offered only when the
                        // clipboard holds a clip whose 0x100 type bit matches the tapped clip's.
                        Object pasteItem = copied != null && (type & 0x100) == (copied.getType() & 0x100) ? mixGroupView.clipboardItem : hitTrack;
                        View pasteButton = activity.pitchPopup.getContentView().findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.iv_paste);
                        if (pasteItem == null) {
                            pasteButton.setVisibility(8);
                        } else {
                            pasteButton.setVisibility(0);
                            pasteButton.setOnClickListener(clickListener);
                        }
                        Rect rect = new Rect();
                        itemView.getGlobalVisibleRect(rect);
                        // The popup is placed at a quarter of the seek group's width, for example
                        // 270 on a width of 1080, and level with the top of the clip's visible
                        // area.
                        activity.pitchPopup.showAtLocation(group, 0, (int) (activity.seekGroup.getWidth() * 0.25F), rect.top);
                    }
                }
            }
        }
    }

    /**
     * Mode 10 empties the buffer cache. Every other mode treats the target as a MediaMuxer and
     * releases it, printing and swallowing any exception.
     */
    public final void release() {
        switch (mode) {
            case 10:
                ((HashMap) target).clear();
                return;
            default:
                try {
                    ((MediaMuxer) target).release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
    }

    /**
     * Removes the pid's adapters from its group and releases any cached adapter for it. It then
     * drops the pending callback and load state, and reports the load once if it was never
     * reported.
     */
    public final void releaseAd(String pid) {
        MediationManager manager = AudioUtils.getMediationManager();
        DensityUtils.checkNotNull(pid, "pid");
        AdGroup group = (AdGroup) manager.distributor.adGroups.get(pid);
        if (group != null) {
            // Iterates over a copy of the adapter list because `group.remove` changes that list
            // during the loop.
            for (BaseAdapter adapter : new ArrayList<BaseAdapter>(group.adapters)) {
                if (pid.equals(adapter.getTag0())) {
                    group.remove(adapter);
                }
            }
        }
        AdCache cache = manager.adCache;
        if (cache != null) {
            BaseAdapter cached = (BaseAdapter) cache.adapters.get(pid);
            if (cached != null) {
                cached.release();
            }
        }
        manager.pendingCallbacks.remove(pid);
        // The state is removed before the report, so a second call for the same pid finds nothing
        // and reports nothing.
        LoadState state = (LoadState) manager.loadStates.remove(pid);
        if (state != null && !state.reported) {
            MediationManager.reportAdEvent(-1, pid, null, state.succeeded);
        }
    }

    // reuses one little-endian buffer per sample count
    public final byte[] toBytes(short[] samples, int count) {
        // Buffers are cached by sample count and sized to two bytes per sample. This needs `count`
        // to be no more than `samples.length`.
        ByteBuffer buffer = (ByteBuffer) ((HashMap) target).get(count);
        if (buffer == null) {
            buffer = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN);
            ((HashMap) target).put(count, buffer);
        } else {
            // Resets the position left at the end by the previous `get`; without this the read
            // below would underflow.
            buffer.clear();
        }
        // The short view inherits little-endian order, and writing through it leaves the byte
        // buffer's position at zero. Samples {1, -1, 256} therefore become bytes 01 00 FF FF 00
        // 01.
        buffer.asShortBuffer().put(samples, 0, count).position(0);
        // Each call returns a fresh array, while the backing buffer is reused across calls with
        // the same count.
        byte[] bytes = new byte[count * 2];
        buffer.get(bytes);
        return bytes;
    }

    @Override
    public final void onAdLoaded() {
        // Stores the loaded ad under its slot id, replacing any ad already stored for that slot.
        AdLoadRequest request = (AdLoadRequest) this.target;
        ((AdRegistry) request.registry).loadedAds.put(((AdSlot) request.slot).id, (LoadedAd) request.ad);
    }

    /**
     * The reward item's details are ignored; only the fact of the reward is forwarded.
     */
    @Override
    public final void onUserEarnedReward(RewardItem item) {
        ((RewardedAdWrapper) target).listener.onUserEarnedReward();
    }
}
