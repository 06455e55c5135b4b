/*
 * Follows the media volume. After register, it listens to every change under Settings.System and
 * recomputes the music stream level through volumeCurve from the current and maximum stream
 * volume. It passes the level to volumeListener only when it differs from lastVolume. The three
 * constructors differ only in the variant they store, and each method's branches for those
 * variants run the same steps.
 */
package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

import audio.VolumeCallback;

import http2stream.AudioUtils;

public final class VolumeObserver extends ContentObserver {
    public final int variant;
    public final Context context;
    public final AudioManager audioManager;
    public final AudioUtils volumeCurve;
    public final VolumeCallback volumeListener;
    /**
     * Last level handed to volumeListener, compared with each fresh reading to suppress repeats.
     * It stays zero until register runs.
     */
    public float lastVolume;

    /**
     * The handler given to ContentObserver determines the thread that receives onChange.
     */
    public VolumeObserver(Handler handler, Context context, AudioUtils volumeCurve, VolumeCallback listener) {
        super(handler);
        variant = 0;
        this.context = context;
        // The AudioManager is fetched once and reused for every reading.
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeCurve = volumeCurve;
        volumeListener = listener;
    }

    public VolumeObserver(Handler handler, Context context, AudioUtils volumeCurve, VolumeCallback listener, int unused3) {
        super(handler);
        variant = 1;
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeCurve = volumeCurve;
        volumeListener = listener;
    }

    public VolumeObserver(Handler handler, Context context, AudioUtils volumeCurve, VolumeCallback listener, Object unused3) {
        super(handler);
        variant = 2;
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeCurve = volumeCurve;
        volumeListener = listener;
    }

    public final float readVolume() {
        int variant = this.variant;
        switch (variant) {
            // Passes the current and maximum music stream volume, such as 7 of 15, to volumeCurve,
            // which maps them to the float level reported to the listener.
            case 0: return volumeCurve.toVolumeLevel(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            case 1: return volumeCurve.toVolumeLevel(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            default: return volumeCurve.toVolumeLevel(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        }
    }

    public final boolean isVolumeChanged(float newVolume) {
        switch (variant) {
            case 0:
                // Exact float comparison: any difference, however small, counts as a change, and
                // an identical reading is not reported.
                return newVolume != lastVolume;
            case 1:
                return newVolume != lastVolume;
            default:
                return newVolume != lastVolume;
        }
    }

    public final void notifyVolumeChanged() {
        switch (variant) {
            case 0:
                volumeListener.onVolumeChanged(lastVolume);
                break;
            case 1:
                volumeListener.onVolumeChanged(lastVolume);
                break;
            default:
                volumeListener.onVolumeChanged(lastVolume);
                break;
        }
    }

    public final void register() {
        switch (variant) {
            case 0:
                // The level is read and reported before registering, so the listener starts with
                // the current value. notifyForDescendants true covers every setting under the
                // system table, not just volume keys.
                lastVolume = readVolume();
                notifyVolumeChanged();
                context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
                break;
            case 1:
                lastVolume = readVolume();
                notifyVolumeChanged();
                context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
                break;
            default:
                lastVolume = readVolume();
                notifyVolumeChanged();
                context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
                break;
        }
    }

    /**
     * Stops change callbacks for this observer; without it the content resolver keeps delivering
     * them.
     */
    public final void unregister() {
        switch (variant) {
            case 0:
                context.getContentResolver().unregisterContentObserver(this);
                break;
            case 1:
                context.getContentResolver().unregisterContentObserver(this);
                break;
            default:
                context.getContentResolver().unregisterContentObserver(this);
                break;
        }
    }

    @Override
    public final void onChange(boolean selfChange) {
        switch (variant) {
            case 0: {
                // Many unrelated system setting changes fire onChange; re-reading and comparing
                // filters out those that leave the music volume unchanged.
                super.onChange(selfChange);
                float volume = readVolume();
                if (isVolumeChanged(volume)) {
                    lastVolume = volume;
                    notifyVolumeChanged();
                }
                break;
            }
            case 1: {
                super.onChange(selfChange);
                float volume = readVolume();
                if (isVolumeChanged(volume)) {
                    lastVolume = volume;
                    notifyVolumeChanged();
                }
                break;
            }
            default: {
                super.onChange(selfChange);
                float volume = readVolume();
                if (isVolumeChanged(volume)) {
                    lastVolume = volume;
                    notifyVolumeChanged();
                }
                break;
            }
        }
    }
}
