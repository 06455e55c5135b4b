package app.preset.data;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.soundfx.model.EffectDescriptor;
import app.soundfx.model.EffectOption;
import app.soundfx.model.EffectPreset;
import app.soundfx.model.PresetCollection;
import app.soundfx.model.SoundFxConfig;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

/**
 * The effect catalogue (assets/dsp/soundfx.json), the preset collections (the user's own, kept in
 * files/dsp/presets.json, then the built-in ones) and the icon loader.
 */
public final class ImageLoaderHolder {
    public static final String USER = "user";
    public static final FxConstants loader = new FxConstants();
    /** Every effect of the catalogue, the vocal effects included. */
    public static final ArrayList<EffectDescriptor> cache = new ArrayList<>();
    /** The effects offered by the sound-FX picker. */
    public static final MutableLiveData<List<EffectDescriptor>> soundFxLive = new MutableLiveData<>();
    public static final ArrayList<PresetCollection> collections = new ArrayList<>();
    public static final MutableLiveData<List<PresetCollection>> presetsLiveData = new MutableLiveData<>();
    public static PresetCollection collection;
    public static File storeFile;

    /**
     * Rebuilds every list from scratch. If the catalogue cannot be read or parsed, the error is
     * logged and the lists keep whatever they held when it failed.
     */
    public static synchronized void load(Context context) {
        try {
            JSONObject catalogue = new JSONObject(read(context.getAssets().open("dsp/soundfx.json")));
            ArrayList<EffectDescriptor> effects = descriptors(catalogue.getJSONArray("effects"));
            cache.clear();
            cache.addAll(effects);
            cache.addAll(descriptors(catalogue.getJSONArray("vocal")));

            collections.clear();
            collection = new PresetCollection(USER, context.getString(R.string.mine));
            // The user collection starts with a "holder" entry. persist skips it, so it never
            // reaches the file.
            EffectPreset none = new EffectPreset(USER, "", "", true, false, "", "");
            none.type = "holder";
            collection.presets.add(none);
            storeFile = new File(context.getFilesDir(), "dsp/presets.json");
            if (storeFile.exists()) {
                try {
                    JSONArray saved = new JSONArray(read(new FileInputStream(storeFile)));
                    for (int i = 0; i < saved.length(); i++) {
                        collection.presets.add(EffectPreset.fromJson(saved.getJSONObject(i)));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
            // The user collection is always first, ahead of the built-in ones.
            collections.add(collection);
            JSONArray builtIn = catalogue.getJSONArray("presets");
            for (int i = 0; i < builtIn.length(); i++) {
                JSONObject group = builtIn.getJSONObject(i);
                PresetCollection presets = new PresetCollection(group.getString("id"), group.getString("title"));
                JSONArray list = group.getJSONArray("presets");
                for (int j = 0; j < list.length(); j++) {
                    EffectPreset preset = EffectPreset.fromJson(list.getJSONObject(j));
                    // Built-in presets take their group's id, so find looks them up within that
                    // collection.
                    preset.categoryId = presets.id;
                    preset.builtIn = true;
                    presets.presets.add(preset);
                }
                collections.add(presets);
            }
            // The static lists themselves are posted, not copies.
            soundFxLive.postValue(effects);
            presetsLiveData.postValue(collections);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first descriptor of this type, vocal effects included, or null.
     */
    public static EffectDescriptor findDescriptor(int type) {
        for (EffectDescriptor descriptor : cache) {
            if (descriptor.type == type) {
                return descriptor;
            }
        }
        return null;
    }

    /** The stored preset a track's chain was taken from, or null. */
    public static EffectPreset find(EffectPreset preset) {
        // A preset without a remoteId has no stored source. Matching needs both categoryId and
        // remoteId.
        if (preset == null || preset.remoteId == null || preset.remoteId.isEmpty()) {
            return null;
        }
        for (PresetCollection presets : collections) {
            if (!presets.id.equals(preset.categoryId)) {
                continue;
            }
            for (EffectPreset stored : presets.presets) {
                if (preset.remoteId.equals(stored.remoteId)) {
                    return stored;
                }
            }
        }
        return null;
    }

    /** Stores a copy of the chain as a new user preset, which the chain then refers to; null if it could not be written. */
    public static EffectPreset save(EffectPreset preset) {
        EffectPreset stored = preset.copy();
        stored.categoryId = USER;
        // The fresh id lets find match the chain to this stored copy.
        stored.remoteId = UUID.randomUUID().toString();
        stored.builtIn = false;
        stored.custom = true;
        // Clearing type keeps a copy of the holder from being skipped by persist.
        stored.type = "";
        collection.presets.add(stored);
        // On a failed write the copy is removed again, so memory matches the file. The original
        // chain stays unchanged.
        if (!persist()) {
            collection.presets.remove(stored);
            return null;
        }
        // The chain is linked to the stored copy only after the write succeeds.
        preset.categoryId = stored.categoryId;
        preset.remoteId = stored.remoteId;
        preset.builtIn = false;
        preset.custom = true;
        presetsLiveData.postValue(collections);
        return stored;
    }

    /**
     * Needs load to have run, since collection and storeFile come from it. Overwrites the file
     * with the user presets only and creates the dsp folder if needed.
     */
    public static boolean persist() {
        try {
            JSONArray array = new JSONArray();
            for (EffectPreset preset : collection.presets) {
                if (!"holder".equals(preset.type)) {
                    array.put(preset.toJson());
                }
            }
            storeFile.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(storeFile)) {
                out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static ArrayList<EffectDescriptor> descriptors(JSONArray array) throws JSONException {
        ArrayList<EffectDescriptor> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            // One counter runs across params and every sub list, so each config of an effect gets
            // a distinct number. Example: 3 params, then sub lists of 2 and 1, give 0–2, 3–4 and
            // 5, in the order names() returns them.
            int[] index = {0};
            SoundFxConfig[] params = configs(json.getJSONArray("params"), index);
            Map<String, SoundFxConfig[]> sub = new HashMap<>();
            JSONObject subJson = json.optJSONObject("sub");
            if (subJson != null) {
                JSONArray names = subJson.names();
                for (int j = 0; j < names.length(); j++) {
                    sub.put(names.getString(j), configs(subJson.getJSONArray(names.getString(j)), index));
                }
            }
            list.add(new EffectDescriptor(json.getInt("id"), json.getString("name"), json.optString("description"),
                    json.optString("icon"), params, sub));
        }
        return list;
    }

    private static SoundFxConfig[] configs(JSONArray array, int[] index) throws JSONException {
        SoundFxConfig[] configs = new SoundFxConfig[array.length()];
        for (int i = 0; i < configs.length; i++) {
            JSONObject json = array.getJSONObject(i);
            JSONArray optionsJson = json.getJSONArray("options");
            EffectOption[] options = new EffectOption[optionsJson.length()];
            for (int j = 0; j < options.length; j++) {
                // An option is either a plain string, used as both label and value, or an object
                // with label and value.
                JSONObject option = optionsJson.optJSONObject(j);
                options[j] = option == null
                        ? new EffectOption(optionsJson.getString(j), optionsJson.getString(j))
                        : new EffectOption(option.getString("label"), option.getString("value"));
            }
            configs[i] = new SoundFxConfig(index[0]++, json.getString("key"), json.getString("label"),
                    json.optString("unit"), json.getInt("type"), options);
        }
        return configs;
    }

    /**
     * Closes the given stream and decodes it as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
