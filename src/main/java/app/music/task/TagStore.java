package app.music.task;

import androidx.lifecycle.MutableLiveData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import download.FileUtils;

/**
 * User tags kept in memory and in files/audioTags.json. liveEntries always receives a copy of the
 * list.
 */
public final class TagStore {
    private static TagStore instance;
    public final ArrayList entries = new ArrayList();
    public final HashMap tags = new HashMap();
    public final MutableLiveData liveEntries = new MutableLiveData();
    public final File file;

    private TagStore() {
        // AppStateHolder.state.context must be set before the first getInstance.
        this.file = new File(AppStateHolder.state.context.getFilesDir(), "audioTags.json");
        if (file.exists()) {
            try {
                JSONArray array = new JSONArray(FileUtils.readFile(file));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    put(new TagEntry(item.getString("key"), item.getString("value")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // setValue must run on the main thread, so the first getInstance call must too.
        liveEntries.setValue(new ArrayList(entries));
    }

    public static synchronized TagStore getInstance() {
        if (instance == null) {
            instance = new TagStore();
        }
        return instance;
    }

    private void put(TagEntry entry) {
        entries.add(entry);
        tags.put(entry.key, entry.value);
    }

    /**
     * Returns the first entry with this key, or -1 if there is none.
     */
    public final int indexOfKey(String key) {
        for (int i = 0; i < entries.size(); i++) {
            if (((TagEntry) entries.get(i)).key.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public final synchronized TagEntry add(String value) {
        // The key is the creation time in milliseconds, as text.
        TagEntry entry = new TagEntry(String.valueOf(System.currentTimeMillis()), value);
        put(entry);
        save();
        return entry;
    }

    public final synchronized void rename(TagEntry entry, String value) {
        entry.value = value;
        // Keeps the key-to-value map in step with the entry.
        tags.put(entry.key, value);
        save();
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Object o : entries) {
                TagEntry entry = (TagEntry) o;
                array.put(new JSONObject().put("key", entry.key).put("value", entry.value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rewrites the whole file on each change. The posted copy keeps later edits from reaching
        // observers mid-update.
        FileUtils.writeFile(array.toString(), file, false);
        liveEntries.postValue(new ArrayList(entries));
    }
}
