package app.preset;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import download.FileUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// reads midi_sf2/data.json into SoundFontStore.presets (run on the IO dispatcher)
public final class LoadPresetsTask implements Function2 {
    public final Context context;

    /**
     * The continuation argument is not kept.
     */
    public LoadPresetsTask(Context context, Object continuation) {
        this.context = context;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        File dir = SoundFontStore.getSoundFontDir(context);
        ArrayList list = new ArrayList();
        try {
            // A missing or broken data.json is logged. The list then holds only what was read
            // before the error.
            JSONObject data = new JSONObject(FileUtils.readFile(new File(dir, "data.json")));
            // Every preset refers to the single sound font file named in data.json.
            String soundFont = new File(dir, data.getString("soundfont")).getAbsolutePath();
            JSONArray presets = data.getJSONArray("presets");
            for (int i = 0; i < presets.length(); i++) {
                JSONObject item = presets.getJSONObject(i);
                list.add(new PresetKey(item.getInt("bank"), item.getInt("program"), item.getString("group"), item.getString("name"), soundFont));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (SoundFontStore.presets) {
            // Only the first load fills presets, so repeated runs never duplicate entries.
            if (SoundFontStore.presets.isEmpty()) {
                SoundFontStore.presets.addAll(list);
            }
        }
        // Posts a copy, which works from the IO thread.
        SoundFontStore.presetsLiveData.postValue(new ArrayList(SoundFontStore.presets));
        return Unit.INSTANCE;
    }
}
