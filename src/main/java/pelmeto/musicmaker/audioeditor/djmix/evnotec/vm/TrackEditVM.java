/*
 * Holds editable track metadata and the mix project being edited, and builds a label from each
 * track's effect presets.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.vm;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.mix.Track;
import app.mix.FxController;

import app.project.MixProject;

import java.util.ArrayList;
import java.util.List;

import app.soundfx.model.EffectPreset;

public final class TrackEditVM extends BaseViewModel {
    public String album;
    public String artist;
    public String genre;
    public boolean isModified;
    public final MutableLiveData saveLive;
    public List tags;
    public MixProject trackInfo;
    public String title;

    public TrackEditVM(Application application) {
        super(application);
        this.saveLive = new MutableLiveData();
    }

    public final String buildLabelText() {
        MixProject mixProject = this.trackInfo;
        // With no project set, the label is empty.
        if (mixProject == null) {
            return "";
        }
        // Labels are joined with no separator: for each track with an effect controller, its
        // default preset label comes first, then its current one. A track with default "Echo" and
        // current "Reverb" adds "EchoReverb", and a missing preset adds nothing.
        StringBuilder sb = new StringBuilder();
        for (Track track : (ArrayList<Track>) mixProject.tracks) {
            FxController fxController = track.fxController;
            if (fxController != null) {
                EffectPreset defaultPreset = fxController.defaultFx;
                if (defaultPreset != null) {
                    sb.append(defaultPreset.getLabel());
                }
                EffectPreset currentFx = track.fxController.currentFx;
                if (currentFx != null) {
                    sb.append(currentFx.getLabel());
                }
            }
        }
        String sb2 = sb.toString();
        return sb2;
    }
}
