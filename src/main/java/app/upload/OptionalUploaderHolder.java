package app.upload;

public abstract class OptionalUploaderHolder {

    /**
     * Mode-1 uploader, shared process-wide, tracking SimpleUploadJob entries.
     */
    public final static HttpUploader UPLOADER = new HttpUploader(null);
}
