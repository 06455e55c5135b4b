package app.upload;

import storage.FileMetadata;

/**
 * Result of one upload: the stored file's metadata, its URL and its name.
 */
public final class UploadOutcome {
    public FileMetadata metadata;
    public String url;
    public String name;
}
