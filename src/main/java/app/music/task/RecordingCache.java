/*
 * Keeps an in-memory list of recorded audio files and republishes a copy through LiveData after
 * each change. Each file may have a tag stored in a side file under dir, named from the file's
 * baseName and fileName. Rename, delete and setTag keep that side file in step with the audio
 * file, and scanFiles reads it back while walking folders.
 */
package app.music.task;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.ArrayList;

import app.stem.model.AudioFile;
import app.task.DbQueryTask;
import common.CollectionUtils;
import download.FileUtils;
import download.ImageUploader;

public final class RecordingCache {
    public final ArrayList entries;
    public final MutableLiveData entriesLive;
    public File dir;

    /**
     * Must run on the main thread, since setValue and observeForever require it. The first value
     * is an empty copy, and loading is handed to a background DbQueryTask.
     */
    public RecordingCache() {
        ArrayList list = new ArrayList<Boolean>();
        this.entries = list;
        this.entriesLive = new MutableLiveData<Object>();
        this.entriesLive.setValue(new ArrayList(list));
        list.clear();
        ImageUploader.INSTANCE.submit(new DbQueryTask(this, 6), new com.google.firebase.sessions.e_2(24));
        entriesLive.observeForever(new ListObserver(0));
    }

    public final void publishEntries() {
        // Posts a fresh copy, so observers never share the live list that later edits change.
        this.entriesLive.postValue(new ArrayList(this.entries));
    }

    public final boolean renameFile(AudioFile file, String name) {
        // A null or empty name fails at once. The new name keeps the suffix of the old path, and a
        // failed renameTo changes nothing and returns false.
        if (!TextUtils.isEmpty(name)) {
            String path = file.path;
            File source = new File(path);
            File target = new File(source.getParentFile(), CollectionUtils.toBuilder(name).append(FileUtils.getSuffix(path)).toString());
            if (source.renameTo(target)) {
                ArrayList list = this.entries;
                int index = list.indexOf(file);
                file.title = name;
                // A file not in the list is still renamed on disk and published. A listed one is
                // replaced at the same index by a new AudioFile for the target, keeping its tag,
                // and its side file is renamed to match.
                if (index != -1) {
                    list.remove(index);
                    AudioFile newFile = new AudioFile(target);
                    newFile.tag = file.tag;
                    list.add(index, newFile);
                    File entry = entryFile(file);
                    if (entry.exists()) {
                        entry.renameTo(entryFile(newFile));
                    }
                }
                publishEntries();
                return true;
            }
        }
        return false;
    }

    public final void scanFiles(File dir, int maxDepth, ArrayList files) {
        File[] children = dir.listFiles();
        // listFiles returns null for a non-directory or an I/O error, so the walk ends there.
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (file.isFile()) {
                // Files of 100 bytes or less are skipped. With maxDepth 1, the scan takes dir's
                // files and those of its direct subfolders, then stops, since the nested call gets
                // 0.
                if (file.length() > 100) {
                    String path = file.getAbsolutePath();
                    AudioFile audioFile = new AudioFile(path);
                    File entry = entryFile(audioFile);
                    if (entry.exists()) {
                        audioFile.tag = FileUtils.readFile(entry);
                    }
                    files.add(audioFile);
                }
            } else if (file.isDirectory() && maxDepth > 0) {
                scanFiles(file, maxDepth - 1, files);
            }
        }
    }

    public void delete(AudioFile file) {
        this.entries.remove(file);
        FileUtils.delete(new File(file.path));
        FileUtils.delete(entryFile(file));
        publishEntries();
    }

    public final void setTag(AudioFile file, String tag) {
        file.tag = tag;
        File entry = entryFile(file);
        // A null tag removes the side file rather than writing an empty one.
        if (tag == null) {
            FileUtils.delete(entry);
        } else {
            FileUtils.writeFile(tag, entry, false);
        }
        publishEntries();
    }

    public final File entryFile(AudioFile audioFile) {
        // dir must be set before any call; with a null dir, the File constructor treats the name
        // as a relative path.
        return new File(this.dir, audioFile.baseName + audioFile.fileName);
    }
}
