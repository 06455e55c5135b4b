/*
 * Provides the shared base for ad video controllers: it takes render-surface, click, progress and
 * play-state callbacks from the video view, passes them on to the VideoPlayer and the
 * VideoPlayController, and sends playback reports through VideoEventReporter, MonitorReporter and
 * StatsReporter. Work that needs both a ready controller and a surface is queued by runWhenReady
 * and flushed by runPendingTasks once a SurfaceHolder or SurfaceTexture arrives. The surface
 * callbacks set surfaceReady, surfaceHolder and surfaceTexture, which syncSurface and runWhenReady
 * later read. videoPlayer, playController and playListener are not assigned in this class, so many
 * methods skip their work while these are null.
 */
package com.bytedance.sdk.openadsdk.core.video.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bykv.vk.openvk.media.video.api.IMediaPlayer;
import com.bykv.vk.openvk.media.video.api.model.PlayStateInfo;
import com.bykv.vk.openvk.media.video.api.model.VideoModel;
import com.bykv.vk.openvk.media.video.api.render.TextureRenderView;
import com.bykv.vk.openvk.media.video.api.view.IVideoView;
import com.bykv.vk.openvk.media.video.api.view.VideoViewListener;
import com.bykv.vk.openvk.media.video.impl.progress.ProgressUtils;
import com.bykv.vk.openvk.media.video.impl.util.ThreadUtils;
import com.bytedance.sdk.component.utils.SafeHandler;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.listener.VideoStatusListener;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.video.player.VideoPlayer;
import com.bytedance.sdk.openadsdk.core.video.ui.IVideoController;
import com.bytedance.sdk.openadsdk.core.video.ui.VideoPlayController;
import com.bytedance.sdk.openadsdk.core.widget.VideoEvent;
import com.bytedance.sdk.openadsdk.event.ReportContext;
import com.bytedance.sdk.openadsdk.event.log.AdEventLogger;
import com.bytedance.sdk.openadsdk.event.video.model.VideoReportData;
import com.bytedance.sdk.openadsdk.event.video.report.VideoEventReporter;
import com.bytedance.sdk.openadsdk.monitor.MonitorModelProvider;
import com.bytedance.sdk.openadsdk.monitor.MonitorReporter;
import com.bytedance.sdk.openadsdk.monitor.model.MonitorModel;
import com.bytedance.sdk.openadsdk.stats.StatsConfig;
import com.bytedance.sdk.openadsdk.stats.StatsReporter;
import com.bytedance.sdk.openadsdk.tracking.AdEventBuilder;
import com.bytedance.sdk.openadsdk.utils.AdIdUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频播放器抽象控制类
 * 实现 Render 回调与 Player 控制的统一封装
 */
public abstract class BaseVideoController
		implements VideoViewListener, SafeHandler.Callback, IVideoController {
	/**
	 * Bound to the main looper with this class as callback; it moves listener calls onto the main
	 * thread and posts redraws, while handleMessage ignores any message.
	 */
	protected final SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper(), this);
	protected final ViewGroup container;
	protected VideoStatusListener playListener;
	protected VideoPlayer videoPlayer;
	protected boolean interrupted;
	protected VideoPlayController playController;
	protected VideoInfo videoInfo;
	/**
	 * While false, onVideoPause also sends a progress report once playback has started.
	 */
	protected boolean isPrepared;
	@NonNull
	protected final AdModel adModel;
	protected boolean completed;
	/**
	 * Set from outside through setDuration and used to turn a drag percent into a position and to
	 * compute the progress percent; getDuration asks the player instead.
	 */
	protected long duration;
	protected long timeStamp;
	/**
	 * Position derived from the last drag in onProgressUpdate; onSeekPercent seeks to it.
	 */
	private long currentProgress;
	@NonNull
	protected final Context context;
	protected long position = 0;
	/**
	 * High-water mark of position: seekTo(5000) then seekTo(2000) leaves position at 2000 but
	 * maxPosition at 5000, so getProgressPercent does not drop after a backward seek.
	 */
	protected long maxPosition = 0;
	/**
	 * Held weakly so the controller does not keep the full-screen listener alive; a collected
	 * listener is simply not notified.
	 */
	protected WeakReference<VideoViewListener.FullScreenListener> callbackRef;
	protected SurfaceTexture surfaceTexture;
	protected SurfaceHolder surfaceHolder;
	/**
	 * Tasks waiting for the surface; runPendingTasks runs and clears them when a surface is
	 * created or becomes available.
	 */
	protected final List<Runnable> pendingTasks = new ArrayList<>();
	protected boolean surfaceReady = false;
	protected final int maxProgress = 100;
	protected boolean looping = false;
	protected boolean soundEnabled = true;
	protected boolean playPending = false;
	protected boolean startPending = false;
	protected boolean fullScreen = false;
	protected AtomicBoolean started = new AtomicBoolean(false);
	/**
	 * Makes reportModelOnce send its init report at most once per controller.
	 */
	protected AtomicBoolean modelReported = new AtomicBoolean(false);
	protected boolean autoPlay = true;
	/**
	 * Set to true by the report methods, except reportPlayFailure.
	 */
	protected boolean reported = false;
	/**
	 * Each run asks refreshSurface to redraw the current frame on the main thread.
	 */
	protected Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			boolean ready = surfaceReady;
			refreshSurface();
		}
	};

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setResumePosition(long position) {
		this.resumePosition = position;
	}

	private long resumePosition;

	public void setTimeScale(int scale) {
		this.timeScale = scale;
	}

	private boolean audioAllowed = true;
	/**
	 * Divisor applied to the player duration in progress, pause, start and state reports; 1 leaves
	 * it unchanged and 2 turns 30000 into 15000. It must not be 0, since long division by zero
	 * throws ArithmeticException.
	 */
	private int timeScale = 1;

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	@Override
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public final void setAudioAllowed(boolean audioAllowed) {
		this.audioAllowed = audioAllowed;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public final void setLooping(boolean looping) {
		this.looping = looping;
	}

	@Override
	public final void onContainerClick(IVideoView callback, View view) {
		// The base onClickEvent does nothing, so a container click has no effect here.
		onClickEvent(callback, view, false);
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public final void onCloseClick(IVideoView callback, View view) {
		// In full screen, close only leaves full screen and restores portrait (1) without exiting;
		// onExit runs only when not in full screen.
		if (fullScreen) {
			setFullScreen(false);
			if (playController != null) {
				playController.exitFullScreen(container);
			}
			setOrientation(1);
			return;
		}
		onExit(true, 3);
	}

	@Override
	public final void onPlayButtonClick(IVideoView callback, View view) {
		if (playController != null) {
			playController.onPlayClick();
		}
	}

	/**
	 * Only records the position; unlike seekTo it does not notify the controller or the player.
	 */
	public void setPosition(long position) {
		this.position = position;
		maxPosition = Math.max(maxPosition, position);
	}

	/**
	 * Both the controller and the player are told about the new position, and each is skipped when
	 * null.
	 */
	public final void seekTo(long position) {
		this.position = position;
		maxPosition = Math.max(maxPosition, position);
		if (playController != null) {
			playController.onPositionChanged();
		}
		if (videoPlayer != null) {
			videoPlayer.updatePosition(true, this.position, completed);
		}
	}

	public void setStateListener(VideoViewListener.StateListener stateListener) {

	}

	public void addPendingTask(Runnable task) {
		pendingTasks.add(task);
	}

	@Override
	public final void setStateCallback(VideoViewListener.StateCallback callback) {
		stateCallback = callback;
	}

	/**
	 * The answer decides whether seekInternal resets the controls before seeking; playController
	 * must be non-null here.
	 */
	private boolean checkSeekable(int percent) {
		return playController.canSeek(percent);
	}

	protected VideoViewListener.StateCallback stateCallback;

	/**
	 * Marks the surface gone so runWhenReady queues tasks again until a new surface arrives.
	 */
	@Override
	public void onSurfaceDestroyed(IVideoView callback, SurfaceHolder surfaceHolder) {
		surfaceReady = false;
		this.surfaceHolder = null;
		if (videoPlayer != null) {
			videoPlayer.setSurfaceValid(false);
		}
	}

	public void onClickEvent(IVideoView callback, View view, boolean b) {

	}

	@Override
	public void onSurfaceTextureDestroyed(IVideoView callback, SurfaceTexture surfaceTexture) {
		surfaceReady = false;
		if (videoPlayer != null) {
			videoPlayer.setSurfaceValid(false);
		}
		this.surfaceTexture = null;
	}

	protected String logTag = "TTAD.VideoController";

	/**
	 * The base version only sends a monitor play report, built lazily by the provider, when the ad
	 * should be monitored, and it always returns false. Exceptions while filling the model are
	 * swallowed, so a partly filled model is still sent.
	 */
	@Override
	public boolean playVideo(VideoModel videoStatus) {
		if (AdModel.shouldMonitor(adModel)) {
			MonitorReporter.reportPlay(new MonitorModelProvider() {
				@Override
				public MonitorModel generatorModel() {
					MonitorModel modelData = new MonitorModel();
					try {
						modelData.setType("video_player");
						modelData.setAdId(AdIdUtils.getAdId(BaseVideoController.this.adModel));
						modelData.setSdkVersion("7.3.0.5");
					} catch (Throwable ignored) {
					}
					return modelData;
				}
			});
		}
		return false;
	}

	/**
	 * The model must be a VideoInfo, or the cast throws ClassCastException; completed is copied
	 * from it and the ad slot id is written into it.
	 */
	public void bindVideoInfo(VideoModel videoData) {
		this.videoInfo = (VideoInfo) videoData;
		completed = videoInfo.isCompleted();
		videoData.setSlotId(String.valueOf(adModel.getSlotId()));
	}

	/**
	 * Runs now only when the controller is ready and a surface exists; otherwise the task waits
	 * for the next surface callback that calls runPendingTasks. playController must be non-null.
	 */
	public void runWhenReady(Runnable task) {
		if (playController.isReady() && surfaceReady) {
			task.run();
		} else {
			addPendingTask(task);
		}
	}

	@Override
	public final void onContainerTap(IVideoView callback, View view) {
		toggleFullScreen(callback, view, false, false);
	}

	/**
	 * The holder is kept even when no player exists yet, but then pending tasks stay queued,
	 * unlike the texture path, which flushes them in every case.
	 */
	@Override
	public void onSurfaceCreated(IVideoView callback, SurfaceHolder surfaceHolder) {
		surfaceReady = true;
		this.surfaceHolder = surfaceHolder;
		if (videoPlayer == null) {
			return;
		}
		videoPlayer.setSurfaceHolder(surfaceHolder);
		runPendingTasks();
	}

	public BaseVideoController(Context context, @NonNull AdModel model, ViewGroup container) {
		this.adModel = model;
		this.context = context;
		this.container = container;
		// Appending the hash code gives each controller instance its own log tag.
		this.logTag += hashCode();
	}

	/**
	 * The flag flips before the context check, so with a non-Activity context the state changes
	 * but no orientation, view or listener update happens. b picks reverse landscape (8) over
	 * landscape (0) when entering full screen.
	 */
	public final void toggleFullScreen(IVideoView callback, View view, boolean b, boolean b2) {
		setFullScreen(!fullScreen);
		if (context == null) {
			return;
		}
		if (!(context instanceof Activity)) {
			return;
		}
		if (fullScreen) {
			setOrientation(b ? 8 : 0);
			if (playController != null) {
				playController.enterFullScreen(container);
				playController.setControlsVisible(false);
			}
		} else {
			setOrientation(1);
			if (playController != null) {
				playController.exitFullScreen(container);
				playController.setControlsVisible(false);
			}
		}
		VideoViewListener.FullScreenListener listener = callbackRef != null ? callbackRef.get() : null;
		if (listener != null) {
			listener.onFullScreenChanged(fullScreen);
		}
	}

	@Override
	public void onSurfaceTextureAvailable(IVideoView callback, SurfaceTexture surfaceTexture) {
		surfaceReady = true;
		this.surfaceTexture = surfaceTexture;
		if (videoPlayer != null) {
			videoPlayer.setSurfaceTexture(surfaceTexture);
			videoPlayer.setSurfaceValid(surfaceReady);
		}
		runPendingTasks();
	}

	public void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
		if (playController != null) {
			playController.setSoundEnabled(enabled);
		}
	}

	@Override
	public final void onPlayStateChanged(final boolean playing, final String cause) {
		this.completed = playing;
		if (videoPlayer != null) {
			videoPlayer.setCompleted(playing);
			VideoEventReporter.reportPlayStateChange(playController, playing, cause);
		}
		// The listener is always called on the main thread: directly when already on it, otherwise
		// through a posted runnable.
		if (playListener != null) {
			if (ThreadUtils.isMainThread()) {
				playListener.onPlayStateChanged(playing);
			} else {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						playListener.onPlayStateChanged(playing);
					}
				});
			}
		}
	}

	@Override
	public final void onVideoLoadFinish(IVideoView callback, int state) {
		if (playController != null) {
			playController.updateState();
		}
	}

	public final void setVideoListener(VideoViewListener.FullScreenListener listener) {
		callbackRef = new WeakReference<>(listener);
	}

	/**
	 * Reports the recorded position, the scaled player duration, the player position and state,
	 * and the time stamp.
	 */
	public final void reportPlayStart(ReportContext context) {
		reported = true;
		VideoReportData.Builder reportBuilder = new VideoReportData.Builder();
		reportBuilder.setCurrentPosition(getCurrentPosition());
		reportBuilder.setDuration(getDuration() / getTimeScale());
		reportBuilder.setPlayerPosition(getPlayerPosition());
		reportBuilder.setPlayerState(getPlayerState());
		reportBuilder.setTimeStamp(getTimeStamp());
		VideoEventReporter.reportPlayStart(playController, reportBuilder, context);
	}

	/**
	 * Values follow Android's requested-orientation constants, where 1 is portrait.
	 */
	public final void setOrientation(int orientation) {
		if (context == null) {
			return;
		}
		// 0 and 8 are the landscape orientations
		boolean landscape = orientation == 0 || orientation == 8;
		if (!(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		try {
			// A failing orientation request is ignored, and the window flags below are still
			// applied.
			activity.setRequestedOrientation(orientation);
		} catch (Throwable ignored) {
		}
		if (landscape) {
			// Landscape hides the status bar with FLAG_FULLSCREEN, and any other orientation
			// clears it.
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public final void onVideoStateRefresh(IVideoView callback, View view, boolean b, boolean visible) {
		if (soundEnabled) {
			onVideoPause();
		}
		if (b && !soundEnabled && !isVideoEnded()) {
			playController.setPausedState(!isVideoPlaying(), false);
			playController.showControls(visible, true, false);
		}
		if (videoPlayer != null && videoPlayer.isPlaying()) {
			playController.updateState();
			playController.updatePlayButton();
		} else {
			playController.updateState();
		}
	}

	@Override
	public final void onVideoPause() {
		if (videoPlayer != null) {
			videoPlayer.pause();
		}
		if (!isPrepared && started.get()) {
			reportPlayProgress();
		}
	}

	@Override
	public final void onProgressUpdate(IVideoView callback, int percent, boolean isTouch) {
		if (context == null) {
			return;
		}
		long progress = (long) (percent * duration * 1.0f / 100.0f);
		if (duration > 0) {
			currentProgress = (int) progress;
		} else {
			currentProgress = 0;
		}
		if (playController != null) {
			playController.updateSeekPosition(currentProgress);
		}
	}

	@Override
	public final void onSeekPercent(IVideoView callback, int percent) {
		if (videoPlayer == null) {
			return;
		}
		seekInternal(currentProgress, checkSeekable(percent));
	}

	/**
	 * A TextureRenderView means the player renders to a SurfaceTexture; any other render view
	 * means a SurfaceHolder.
	 */
	private boolean isSurfaceTextureMode() {
		return playController != null && playController.getRenderView() instanceof TextureRenderView;
	}

	private void seekInternal(long progress, boolean shouldReset) {
		if (videoPlayer == null) {
			return;
		}
		if (shouldReset) {
			resetPlayerState();
		}
		videoPlayer.seek(progress);
	}

	private void resetPlayerState() {
		if (playController != null) {
			playController.setProgress(0);
			playController.setPlayState(false, false);
			playController.setControlsVisible(false);
			playController.updatePlayButton();
			playController.resetViews();
		}
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	/**
	 * compareAndSet lets only the first call, even across threads, notify the listener and report;
	 * later calls return at once. Unlike the other reports, the duration here is not divided by
	 * timeScale.
	 */
	public final void reportVideoStart(ReportContext context) {
		if (!started.compareAndSet(false, true)) {
			return;
		}
		reported = true;
		if (playListener != null) {
			playListener.onVideoStart(getDuration(), isCompletedState());
		}
		VideoReportData.Builder reportBuilder = new VideoReportData.Builder();
		reportBuilder.setAudioAllowed(isAudioAllowed());
		reportBuilder.setDuration(getDuration());
		VideoEventReporter.reportVideoStart(SdkContext.getContext(), playController, reportBuilder, context);
	}

	public final void reportVideoPlayState(PlayStateInfo state) {
		reported = true;
		VideoReportData.Builder reportBuilder = new VideoReportData.Builder();
		reportBuilder.setPlayerPosition(getPlayerPosition());
		reportBuilder.setDuration(getDuration() / getTimeScale());
		reportBuilder.setCurrentPosition(getCurrentPosition());
		reportBuilder.setPlayState(state);
		VideoEventReporter.reportPlayState(getPlayController(), reportBuilder);
	}

	@Override
	public final void onVideoEvent(VideoEvent.Action action, String source) {
		switch (action) {
			case PAUSE_VIDEO:
				onVideoPause();
				return;
			case RELEASE_VIDEO:
				releaseVideo();
				return;
			case START_VIDEO:
				startVideo();
				playPending = false;
				startPending = true;
				break;
			default:
				break;
		}
	}

	@Override
	public boolean setVolume(float volume) {
		return videoPlayer != null && videoPlayer.setVolume(volume);
	}

	@Override
	public IMediaPlayer getVideoPlayer() {
		return videoPlayer;
	}

	public final boolean isVideoPlaying() {
		return videoPlayer != null && videoPlayer.isPlaying();
	}

	@Override
	public long getCurrentPosition() {
		return position;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * A missing player counts as ended.
	 */
	public final boolean isVideoEnded() {
		return videoPlayer == null || videoPlayer.isEnded();
	}

	/**
	 * postAtFrontOfQueue makes the redraw run before other queued main-thread messages; the player
	 * is checked for null only when it runs.
	 */
	public void refreshSurface() {
		mainHandler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {
				if (videoPlayer != null) {
					boolean ready = surfaceReady;
					videoPlayer.redraw();
				}
			}
		});
	}

	/**
	 * Fires the 30 percent stats event at most once, and only while stats are enabled: 3100 of
	 * 10000 (0.31) triggers it, while exactly 3000 of 10000 does not. With a totalDuration of 0,
	 * any positive position divides to Infinity and triggers it, while 0 gives NaN and does not.
	 * While stats are disabled the flag stays false, so a later call can still report.
	 */
	public void checkPercent30Report(long currentPos, long totalDuration) {
		if (percent30Reported.get()) {
			return;
		}
		if (StatsConfig.getInstance().isEnabled() && (currentPos * 1.0 / totalDuration) > 0.3d) {
			percent30Reported.set(true);
			if (adModel != null) {
				StatsReporter.getInstance().report("videoPercent30", this.adModel);
			}
		}
	}

	private final AtomicBoolean percent30Reported = new AtomicBoolean(false);

	public final void reportPlayEnd() {
		reported = true;
		VideoEventReporter.reportPlayEnd(adModel, playController, videoInfo);
	}

	@Override
	public boolean isLooping() {
		return looping;
	}

	/**
	 * Sum of the recorded position and the player's own position; each is 0 when never set or when
	 * there is no player.
	 */
	public final long getTotalPosition() {
		return getCurrentPosition() + getPlayerPosition();
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	/**
	 * Iterates a copy, so a task may call addPendingTask without a
	 * ConcurrentModificationException.
	 */
	public void runPendingTasks() {
		if (pendingTasks.isEmpty()) {
			return;
		}
		ArrayList<Runnable> tasks = new ArrayList<>(pendingTasks);
		for (Runnable task : tasks) {
			task.run();
		}
		pendingTasks.clear();
	}

	public boolean isCompletedState() {
		return completed;
	}

	/**
	 * Re-attaches the stored surface only when it differs from the player's, picking texture or
	 * holder by render view type.
	 */
	public void syncSurface() {
		if (videoPlayer == null) {
			return;
		}
		if (isSurfaceTextureMode()) {
			if (surfaceTexture != null && surfaceTexture != videoPlayer.getSurfaceTexture()) {
				videoPlayer.setSurfaceTexture(surfaceTexture);
			}
		} else if (surfaceHolder != null && surfaceHolder != videoPlayer.getSurfaceHolder()) {
			videoPlayer.setSurfaceHolder(surfaceHolder);
		}
	}

	public boolean isPlayPending() {
		return playPending;
	}

	@Override
	public IVideoView getVideoManager() {
		return getPlayController();
	}

	public boolean isAudioAllowed() {
		return audioAllowed;
	}

	public int getTimeScale() {
		return timeScale;
	}

	public final void reportVideoPause() {
		reported = true;
		VideoReportData.Builder reportBuilder = new VideoReportData.Builder();
		reportBuilder.setCurrentPosition(getCurrentPosition());
		reportBuilder.setDuration(getDuration() / getTimeScale());
		reportBuilder.setPlayerPosition(getPlayerPosition());
		VideoEventReporter.reportVideoPause(getPlayController(), reportBuilder);
	}

	@Override
	public final int getPlayerState() {
		// 0 when there is no player.
		return videoPlayer == null ? 0 : videoPlayer.getState();
	}

	@Override
	public final boolean isInterrupted() {
		return interrupted;
	}

	/**
	 * Does nothing when the ad is not monitored, and sends the init report at most once.
	 */
	public final void reportModelOnce() {
		if (!AdModel.shouldMonitor(adModel)) {
			return;
		}
		if (!modelReported.compareAndSet(false, true)) {
			return;
		}
		MonitorReporter.reportInit(new MonitorModelProvider() {
			@Override
			public MonitorModel generatorModel() {
				MonitorModel modelData = new MonitorModel();
				try {
					modelData.setType("video_player");
					modelData.setAdId(AdIdUtils.getAdId(BaseVideoController.this.adModel));
					modelData.setSdkVersion("7.3.0.5");
				} catch (Throwable ignored) {
				}
				return modelData;
			}
		});
	}

	@Override
	public final long getPlayerPosition() {
		if (videoPlayer == null) {
			return 0L;
		}
		return videoPlayer.getCurrentPosition();
	}

	@Override
	public final long getDuration() {
		if (videoPlayer == null) {
			return 0L;
		}
		return videoPlayer.getDuration();
	}

	@Override
	public final int getProgressPercent() {
		// Uses maxPosition rather than position, so the percent reflects the furthest point
		// reached.
		return ProgressUtils.getPercent(maxPosition, duration);
	}

	public final void reportPlayProgress() {
		reported = true;
		VideoReportData.Builder reportBuilder = new VideoReportData.Builder();
		reportBuilder.setCurrentPosition(getCurrentPosition());
		reportBuilder.setDuration(getDuration() / getTimeScale());
		reportBuilder.setPlayerPosition(getPlayerPosition());
		reportBuilder.setTimeStamp(getTimeStamp());
		VideoEventReporter.reportPlayProgress(playController, reportBuilder);
	}

	/**
	 * Logs a failure event for the ad, and unlike the other report methods it leaves reported
	 * unchanged.
	 */
	public final void reportPlayFailure() {
		AdEventLogger.log(AdEventBuilder.build(adModel.getEventTag(), true, adModel), 5, adModel.getLogExtra());
	}

	public final VideoPlayController getPlayController() {
		return playController;
	}
}
