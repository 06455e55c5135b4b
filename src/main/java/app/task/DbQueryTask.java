/*
 * Runs one of many unrelated actions when invoked, chosen by kind and applied to target cast to
 * the type that kind expects. Kind 0 rebuilds TaskManager's in-memory task list from the oline_tt
 * table, re-queues unfinished tasks and publishes the list. The other kinds delete an upload's
 * temporary file, build a polymorphic serializer descriptor, scan studio recordings into a cache,
 * show a progress dialog, start latency-test playback, initialize a sound-font player, size a
 * player view or request audio focus. A target whose type does not match its kind fails the cast
 * with ClassCastException, and every kind without its own case runs the audio-focus branch.
 */
package app.task;

import common.CollectionUtils;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.widget.ProgressBar;

import androidx.lifecycle.MutableLiveData;

import app.audio.AudioTask;
import app.audio.LatencyTester;
import app.audio.mix.AudioMixer;
import app.audio.ui.ProgressDialogHelper;
import core.AppState;
import app.music.task.AppStateHolder;
import app.music.task.RecordingCache;
import app.preset.ui.PianoPanelController;
import app.upload.StorageUploadJob;

import codec.MediaDecoder;

import download.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import model.DownloadTask;

import database.TaskDbHelper;
import database.TaskDbProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

import kotlinx.serialization.PolymorphicSerializer;
import kotlinx.serialization.descriptors.ContextAwareKt;
import kotlinx.serialization.descriptors.PolymorphicKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.AudioPreviewActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.LatencyTestActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.player.SimpleAudioPlayView;

public final class DbQueryTask implements Function0 {
    /**
     * Branch selector: 0 through 12 have their own cases, and any other value, including
     * negatives, runs the AudioMixer branch.
     */
    public final int kind;
    /**
     * Untyped receiver of the action; each branch casts it to the one class it needs.
     */
    public final Object target;

    public DbQueryTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Only the two latency-test branches return Unit; most other branches return null, a
        // computed value or Boolean.TRUE.
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                TaskManager taskManager = (TaskManager) obj;
                ArrayList arrayList = taskManager.tasks;
                // The list is cleared before reloading, so calling kind 0 twice does not duplicate
                // entries. tasksById is not cleared; reloaded tasks overwrite entries that share
                // their id.
                arrayList.clear();
                TaskDbHelper taskDbHelper = taskManager.dbHelper;
                ArrayList dataList = new ArrayList();
                Context context = (Context) taskDbHelper.contextRef.get();
                // If the context behind contextRef is gone, no rows are read and an empty list is
                // still posted to tasksData.
                if (context != null) {
                    TaskDbHelper.prepare();
                    SQLiteDatabase readableDatabase = TaskDbProvider.get(context).getReadableDatabase();
                    // Reads every column of every row with no filter, newest first by createTime,
                    // so tasks keeps that order.
                    Cursor cursor = readableDatabase.query("oline_tt", null, null, new String[0], null, null, "createTime DESC");
                    while (cursor.moveToNext()) {
                        // The createTime column index is looked up on each row; if the column is
                        // absent the task is built with createTime -1.
                        int columnIndex = cursor.getColumnIndex("createTime");
                        dataList.add(new DownloadTask(
                                TaskDbHelper.getString(cursor, "tid"), TaskDbHelper.getString(cursor, "oid"),
                                TaskDbHelper.getInt(cursor, "type"), TaskDbHelper.getInt(cursor, "step"),
                                TaskDbHelper.getInt(cursor, "state"),

                                TaskDbHelper.getString(cursor, "src"), TaskDbHelper.getString(cursor, "paths"),
                                TaskDbHelper.getString(cursor, "title"), TaskDbHelper.getString(cursor, "bucket"),

                                TaskDbHelper.getString(cursor, "userType"), TaskDbHelper.getString(cursor, "extendInfo"),
                                TaskDbHelper.getString(cursor, "signKey"), TaskDbHelper.getInt(cursor, "limitStep"),

                                TaskDbHelper.getInt(cursor, "priority"), TaskDbHelper.getInt(cursor, "errCode"),
                                columnIndex == -1 ? -1L : cursor.getLong(columnIndex)));
                    }
                    cursor.close();
                }
                Collection<DownloadTask> collection = dataList;
                Iterator<DownloadTask> iterator = collection.iterator();
                while (iterator.hasNext()) {
                    DownloadTask downloadTask = iterator.next();
                    // Only tasks whose limitStep is 1280, the last pipeline step, are kept. Other
                    // rows are read but never listed, mapped or dispatched.
                    if (downloadTask.limitStep == 1280) {
                        arrayList.add(downloadTask);
                        // Tasks already at step 1280 with state 3 are only listed. Every other
                        // kept task is handed back to the queue for its current step.
                        if (!TaskManager.isCompleted(downloadTask)) {
                            taskManager.dispatch(downloadTask);
                        }
                        taskManager.tasksById.put(downloadTask.id, downloadTask);
                    }
                }
                MutableLiveData mutableLiveData = taskManager.tasksData;
                // postValue may be called from any thread, and observers receive the list later on
                // the main thread.
                mutableLiveData.postValue(arrayList);
                return null;
            case 1:
                // Deletes the file at targetPath joined with ".tmp" and returns whatever
                // FileUtils.delete reports.
                return FileUtils.delete(new File(CollectionUtils.concat(((StorageUploadJob) obj).targetPath, ".tmp")));
            case 2:
                // Target must be an Object[]; any other type throws ClassCastException here.
                return DensityUtils.toList((Object[]) obj);
            case 3:
                // Returns target unchanged.
                return obj;
            case 4:
                PolymorphicSerializer polymorphicSerializer = (PolymorphicSerializer) obj;
                // Builds an open polymorphic descriptor with no type-parameter descriptors. The
                // lambda is given the serializer so that it can describe the elements.
                SerialDescriptor descriptor = SerialDescriptorsKt.buildSerialDescriptor(
                        "kotlinx.serialization.Polymorphic",
                        PolymorphicKind.OPEN.INSTANCE, new SerialDescriptor[0],
                        (Function1) new com.google.firebase.datastorage.DispatchingLambda(polymorphicSerializer, 11));
                KClass context2 = polymorphicSerializer.getBaseClass();
                DensityUtils.checkNotNull(context2, "context");
                // The descriptor is bound to the serializer's base class, which checkNotNull has
                // just required to be non-null.
                return ContextAwareKt.withContext(descriptor, context2);
            case 5:
                SerialDescriptor serialDescriptor = (SerialDescriptor) obj;
                // Boxed hash code of the descriptor.
                return serialDescriptor.hashCode();
            case 6:
                RecordingCache cache = (RecordingCache) obj;
                ArrayList entriesList = new ArrayList();
                AppState appState = AppStateHolder.state;
                cache.getClass();
                // audioTags/ under the app files directory is created if missing and stored on
                // cache.dir before any scanning takes place.
                File audioTagsDir = new File(appState.context.getFilesDir(), "audioTags/");
                if (!audioTagsDir.exists()) {
                    audioTagsDir.mkdirs();
                }
                cache.dir = audioTagsDir;
                File studioDir = new File(appState.context.getFilesDir(), "studio/");
                if (!studioDir.exists()) {
                    studioDir.mkdirs();
                }
                // Studio files are collected into a fresh list and sorted, then appended to
                // cache.entries. Existing entries are kept, not replaced.
                cache.scanFiles(studioDir, 2, entriesList);
                Collections.sort(entriesList, new androidx.media3.datasource.cache.a_2(10));
                cache.entries.addAll(entriesList);
                // Publishing comes after addAll, so the published entries already include the
                // newly scanned ones.
                cache.publishEntries();
                return null;
            case 7:
                AudioPreviewActivity audioPreviewActivity = (AudioPreviewActivity) obj;
                ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(audioPreviewActivity, 2131886332);
                Dialog dialog = progressDialogHelper.dialog;
                // The dialog is shown only if the helper created one. The helper is stored on the
                // activity either way, replacing any earlier reference.
                if (dialog != null) {
                    dialog.show();
                }
                audioPreviewActivity.progressDialogHelper = progressDialogHelper;
                ProgressBar progressBar = progressDialogHelper.progressBar;
                if (progressBar != null) {
                    // An indeterminate bar shows activity without a percentage.
                    progressBar.setIndeterminate(true);
                }
                return null;
            case 8:
                LatencyTestActivity latencyTestActivity = (LatencyTestActivity) obj;
                // The work is posted to the activity's handler, so it runs later on that handler's
                // thread and not inside invoke.
                latencyTestActivity.handler.post(new com.unity3d.services.ads.operation.show.c_2(latencyTestActivity, 11));
                return unit;
            case 9:
                PianoPanelController pianoPanelController = (PianoPanelController) obj;
                // Returns TRUE once initialize returns, without checking any result.
                pianoPanelController.soundFontPlayer.initialize();
                return Boolean.TRUE;
            case 10:
                MediaDecoder mediaDecoder = (MediaDecoder) obj;
                new MediaCodec.BufferInfo();
                mediaDecoder.getClass();
                throw null;
            case 11:
                LatencyTester latencyTester = (LatencyTester) obj;
                AudioTrack track = latencyTester.playbackTrack;
                // Playback starts only if the track's state is AudioTrack.STATE_INITIALIZED (1) or
                // STATE_NO_STATIC_DATA (2). A null or uninitialized track is reported through
                // onError, and playing is left unchanged.
                if (track == null || track.getState() != 1) {
                    AudioTrack track2 = latencyTester.playbackTrack;
                    if (track2 == null || track2.getState() != 2) {
                        latencyTester.onError.invoke("播放器未正确初始化");
                        return unit;
                    }
                }
                // The playing flag and playThread are both set before the thread starts.
                latencyTester.playing = true;
                Thread thread = new Thread(new AudioTask(latencyTester, 1));
                latencyTester.playThread = thread;
                thread.start();
                return unit;
            case 12:
                SimpleAudioPlayView simpleAudioPlayView = (SimpleAudioPlayView) obj;
                // Rounds size and truncates the result to int; for example, 12.6 rounds to 13.
                simpleAudioPlayView.roundedSize = (int) DensityUtils.round(simpleAudioPlayView.size);
                return null;
            default:
                AudioMixer audioMixer = (AudioMixer) obj;
                // Without an AudioManager nothing is requested and focusRequest is left as it was.
                if (audioMixer.audioManager != null) {
                    // Usage 1 is USAGE_MEDIA, content type 2 is CONTENT_TYPE_MUSIC and builder
                    // argument 1 is AUDIOFOCUS_GAIN. Focus changes go to the mixer's
                    // focusListener.
                    AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(1).setContentType(2).build();
                    AudioFocusRequest build = new AudioFocusRequest.Builder(1)
                            .setAudioAttributes(audioAttributes)
                            .setOnAudioFocusChangeListener(audioMixer.focusListener)
                            .build();
                    // The request is kept on the mixer before it is submitted; requestAudioFocus's
                    // result is not checked.
                    audioMixer.focusRequest = build;
                    audioMixer.audioManager.requestAudioFocus(build);
                }
                return null;
        }
    }
}
