/*
 * Shared static state for sound font presets: a list of PresetKey entries and a MutableLiveData
 * alongside it. preload starts a background LoadPresetsTask on the IO dispatcher while the list is
 * empty. getSoundFontDir resolves midi_sf2 under the app files directory and installs the default
 * fonts when its data.json is missing, empty or not closed by a brace. getDefaultPreset returns
 * the first preset whose program is 0, or a built piano preset.
 */
package app.preset;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import download.FileUtils;

import http2stream.AudioUtils;

import v4.DensityUtils;

import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public abstract class SoundFontStore {
    public static final ArrayList presets = new ArrayList();
    public static final MutableLiveData presetsLiveData = new MutableLiveData();

    public static PresetKey getDefaultPreset(Context context) {
        PresetKey result;
        DensityUtils.checkParameterNotNull(context, "context");
        Iterator iterator = presets.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                result = null;
                break;
            }
            Object o = iterator.next();
            PresetKey item = (PresetKey) o;
            if (item.program == 0) {
                result = (PresetKey) o;
                break;
            }
        }
        // With no loaded program-0 preset a fallback is built. Resolving the directory here can
        // itself install the default fonts while the list is still empty.
        if (result == null) {
            String absolutePath = getSoundFontDir(context).getAbsolutePath();
            DensityUtils.checkExpressionNotNull(absolutePath, "getAbsolutePath(...)");
            return AudioUtils.createPreset(0, 0, absolutePath, "piano", "Grand Piano");
        }
        return result;
    }

    public static File getSoundFontDir(Context context) {
        DensityUtils.checkParameterNotNull(context, "context");
        File soundFontDir = new File(context.getFilesDir(), "midi_sf2/");
        // The data.json check runs only while no presets are loaded; once presets exist, the
        // directory is returned without touching the disk.
        if (presets.isEmpty()) {
            File dataFile = new File(soundFontDir, "data.json");
            String readFile = FileUtils.readFile(dataFile);
            if (readFile != null && readFile.length() != 0) {
                // Trimmed text that does not end with "}" triggers the same install as a missing
                // or empty file.
                if (!StringsKt.endsWith(StringsKt.trim((CharSequence) readFile).toString(), "}", false)) {
                    // The directory is created first, so it exists when installDefaultSoundFonts
                    // is called.
                    if (!soundFontDir.exists()) {
                        soundFontDir.mkdirs();
                    }
                    DensityUtils.installDefaultSoundFonts(context, soundFontDir);
                }
            } else {
                if (!soundFontDir.exists()) {
                    soundFontDir.mkdirs();
                }
                DensityUtils.installDefaultSoundFonts(context, soundFontDir);
            }
        }
        return soundFontDir;
    }

    public static void preload(Context context) {
        DensityUtils.checkParameterNotNull(context, "context");
        // Loading is skipped when presets already holds entries.
        if (presets.isEmpty()) {
            // reading the field makes sure the dispatcher holder is initialized
            CoroutineDispatcher dispatcher = Dispatchers.getDefault();
            DensityUtils.launch(DensityUtils.scopeOf(Dispatchers.getIO()), null, null, new LoadPresetsTask(context, null), 3);
        }
    }
}
