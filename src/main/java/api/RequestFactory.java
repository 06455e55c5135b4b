package api;

import java.util.List;
import java.util.TreeMap;

import model.DownloadTask;

import org.json.JSONException;

public interface RequestFactory {
    String getUrl(DownloadTask task);

    String getTag(DownloadTask task);

    TreeMap<String, String> getParams(DownloadTask task);

    int[] getRetryCodes();

    /**
     * Malformed text may throw JSONException, which callers must handle.
     */
    List<ResponseItem> parse(String json) throws JSONException;
}
