/*
 * Holds playback state for previewing a list of media items: position, play, loop, prepare and
 * mute flags, the list and the current track, plus a mediator LiveData for the preview state.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import app.music.task.SettingsHolder;

import app.stem.model.MediaItem;

public class AudioPreviewVM extends BaseViewModel {
    public int position;
    public boolean isPlaying;
    public boolean isLooping = false;
    public boolean isPrepared;
    public boolean isMuted = false;
    public List previewList;
    public MediaItem currentTrack;
    public final MediatorLiveData previewState;

    public AudioPreviewVM(@NonNull Application app) {
        super(app);
        previewState = new MediatorLiveData<>();
    }

    @Override
    public final void onCleared() {
        // Detaches the mediator from the shared settings entries LiveData, which outlives this
        // view model.
        super.onCleared();
        MutableLiveData source = SettingsHolder.settings.entriesLive;
        this.previewState.removeSource(source);
    }
}
