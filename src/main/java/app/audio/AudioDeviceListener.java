package app.audio;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import app.music.task.AudioPermissionState;

// Follows headset plugs: recording monitors through headphones only.
public final class AudioDeviceListener extends AudioDeviceCallback {
    public final AudioPermissionState state;

    public AudioDeviceListener(AudioPermissionState state) {
        this.state = state;
    }

    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        // Adding or removing any device rechecks the current outputs, so the passed arrays are not
        // read.
        AudioPermissionState.setSelectedAll(state, state.hasOutputDevice());
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        AudioPermissionState.setSelectedAll(state, state.hasOutputDevice());
    }
}
