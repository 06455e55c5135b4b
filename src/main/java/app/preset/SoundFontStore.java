package app.preset;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import text.StringUtils;

import text.TextTrimmer;

import scheduling.CoroutineDispatchers;

import download.FileUtils;

import http2stream.AudioUtils;

import util.DensityUtils;

import dispatch.IoDispatchers;

import dispatch.CoroutineDispatcher;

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
        if (presets.isEmpty()) {
            File dataFile = new File(soundFontDir, "data.json");
            String readFile = FileUtils.readFile(dataFile);
            if (readFile != null && readFile.length() != 0) {
                if (!StringUtils.endsWith(TextTrimmer.trim(readFile).toString(), "}", false)) {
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
        if (presets.isEmpty()) {
            // reading the field makes sure the dispatcher holder is initialized
            CoroutineDispatcher dispatcher = CoroutineDispatchers.defaultDispatcher;
            DensityUtils.launch(DensityUtils.scopeOf(IoDispatchers.io), null, null, new LoadPresetsTask(context, null), 3);
        }
    }
}
