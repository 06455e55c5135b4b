package model;

/**
 * One file of a download task: its remote url and local path, stored in the task's paths JSON
 * under "u" and "p".
 */
public final class DownloadFile {
    public final String url;
    public final String path;

    public DownloadFile(String url, String path) {
        this.url = url;
        this.path = path;
    }
}
