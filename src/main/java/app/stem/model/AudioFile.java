/*
 * Describes an audio file on disk by copying its absolute path, length, modification time and name
 * parts into fields when it is built; the implicit super() call also sets type to 8.
 */
package app.stem.model;

import download.FileUtils;

import java.io.File;

public final class AudioFile extends MediaItem {
    public final String extension;
    public final long lastModified;
    public String tag;
    public String title;
    public String baseName;
    public final String fileName;

    public AudioFile(String str) {
        this(new File(str));
    }

    public AudioFile(File file) {
        String absolutePath = file.getAbsolutePath();
        this.path = absolutePath;
        this.size = file.length();
        this.name = FileUtils.getBaseName(absolutePath);
        String extension = FileUtils.getExtension(absolutePath);
        this.extension = extension;
        this.lastModified = file.lastModified();
        // title and baseName both start as copies of name and can be reassigned later without
        // changing name.
        this.title = this.name;
        this.baseName = this.name;
        this.fileName = FileUtils.getSuffix(absolutePath);
    }
}
