/*
 * Wraps the native synth-lib synthesizer so single notes can be played on channel 0. The
 * constructor loads the library, and initialize must succeed before changeInstrument, playNote or
 * stopNote reach native code. Until then each of those only logs an error. Successful play and
 * stop calls keep activeNotes in step with what the native side was told. Native failures and
 * exceptions are logged, never rethrown to the caller.
 */
package com.evvivel.midi_fluidsynth;

import android.util.Log;

import java.util.LinkedHashMap;

import v4.DensityUtils;

public final class SoundFontPlayer {
    /**
     * Set to true only by a successful initialize; nothing shown resets it, and a failed
     * re-initialization leaves it unchanged.
     */
    public boolean isInitialized;
    /**
     * Maps a boxed note number to its channel, which is always 0 here. Entries are added only when
     * a native play succeeds and removed only when a native stop succeeds, so a note whose stop
     * failed stays listed.
     */
    public final LinkedHashMap activeNotes = new LinkedHashMap();

    public SoundFontPlayer() {
        // Runs on every new instance; System.loadLibrary ignores repeat loads of the same library
        // within the process.
        System.loadLibrary("synth-lib");
    }

    private final native boolean nativeChangeInstrument(int bank, int program, String soundfontPath);

    private final native boolean nativeInitialize(int sampleRate);

    private final native boolean nativePlayNote(int channel, int note, int velocity);

    private final native boolean nativeStopNote(int channel, int note);

    public final void changeInstrument(int program, String soundfontPath) {
        DensityUtils.checkNotNull(soundfontPath, "soundfontPath");
        if (!this.isInitialized) {
            Log.e(SoundFontPlayer.class.getSimpleName(), "播放器未初始化");
        } else {
            try {
                // The bank is fixed at 0, so only the program number and soundfont path vary.
                if (this.nativeChangeInstrument(0, program, soundfontPath)) {
                    Log.d(SoundFontPlayer.class.getSimpleName(), "乐器切换成功: Bank=" + 0 + ", Program=" + program);
                } else {
                    Log.e(SoundFontPlayer.class.getSimpleName(), "乐器切换失败: Bank=" + 0 + ", Program=" + program);
                }
            } catch (Exception e) {
                Log.e(SoundFontPlayer.class.getSimpleName(), "切换乐器时发生异常", e);
            }

        }
    }

    public final void initialize() {
        try {
            Log.d(SoundFontPlayer.class.getSimpleName(), "开始初始化SoundFont播放器");
            // The sample rate is fixed at 48000 Hz.
            boolean success = this.nativeInitialize(48000);
            if (success) {
                this.isInitialized = true;
                Log.d(SoundFontPlayer.class.getSimpleName(), "SoundFont播放器初始化成功");
            } else {
                Log.e(SoundFontPlayer.class.getSimpleName(), "SoundFont播放器初始化失败");
            }
        } catch (Exception e) {
            Log.e(SoundFontPlayer.class.getSimpleName(), "初始化过程中发生异常", e);
        }

    }

    public final void playNote(int note) {
        if (!this.isInitialized) {
            Log.e(SoundFontPlayer.class.getSimpleName(), "播放器未初始化");
        } else if (note >= 0 && note <= 127) {
            // Every note is struck at the same fixed velocity of 100.
            int velocity = 100;
            try {
                if (this.nativePlayNote(0, note, velocity)) {
                    // Playing the same note twice overwrites its entry, so each pitch appears at
                    // most once.
                    this.activeNotes.put(note, 0);
                    Log.d(SoundFontPlayer.class.getSimpleName(), "播放音符成功: Note=" + note + ", Velocity=" + velocity + ", Channel=" + 0);
                } else {
                    Log.e(SoundFontPlayer.class.getSimpleName(), "播放音符失败: Note=" + note + ", Velocity=" + velocity + ", Channel=" + 0);
                }
            } catch (Exception e) {
                Log.e(SoundFontPlayer.class.getSimpleName(), "播放音符时发生异常", e);
            }

        } else {
            Log.e(SoundFontPlayer.class.getSimpleName(), "无效的音高: " + note);
        }
    }

    public final void stopNote(int note) {
        if (!this.isInitialized) {
            Log.e(SoundFontPlayer.class.getSimpleName(), "播放器未初始化");
        } else {
            try {
                // Unlike playNote, there is no range check here; removing a note that was never
                // recorded leaves the map unchanged.
                if (this.nativeStopNote(0, note)) {
                    this.activeNotes.remove(note);
                    Log.d(SoundFontPlayer.class.getSimpleName(), "停止音符成功: Note=" + note + ", Channel=" + 0);
                } else {
                    Log.e(SoundFontPlayer.class.getSimpleName(), "停止音符失败: Note=" + note + ", Channel=" + 0);
                }
            } catch (Exception e) {
                Log.e(SoundFontPlayer.class.getSimpleName(), "停止音符时发生异常", e);
            }

        }
    }
}
