package app.upload;

public abstract class UploaderHolder {

    /**
     * Mode-0 uploader shared by every StorageUploadJob for cancelling.
     */
    public final static HttpUploader UPLOADER = new HttpUploader();
}
