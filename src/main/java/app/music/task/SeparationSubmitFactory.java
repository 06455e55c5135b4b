package app.music.task;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import api.RequestFactory;
import api.ResponseItem;
import model.DownloadSegment;
import model.DownloadTask;
import net.UrlChecker;

public final class SeparationSubmitFactory implements RequestFactory {

    @Override
    public final String getUrl(DownloadTask task) {
        return UrlChecker.apiBase() + "/v1.0/music_lab/separate/submit";
    }

    @Override
    public final String getTag(DownloadTask task) {
        // An empty signKey gives no tag. Otherwise the tag is "#" followed by signKey.
        return task.signKey.length() == 0 ? "" : "#" + task.signKey;
    }

    @Override
    public final TreeMap<String, String> getParams(DownloadTask task) {
        // TreeMap keeps the parameters ordered by name.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("task_id", task.remoteId);
        params.put("stems", task.extendInfo);
        params.put("title", task.title);
        StringBuilder keys = new StringBuilder();
        for (DownloadSegment segment : task.segments) {
            // file_key joins the segments' localPath with commas, e.g. "a,b,c". With no segments
            // it is an empty string.
            if (keys.length() > 0) {
                keys.append(',');
            }
            keys.append(segment.localPath);
        }
        params.put("file_key", keys.toString());
        return params;
    }

    @Override
    public final int[] getRetryCodes() {
        // The empty array gives no codes to retry on.
        return new int[0];
    }

    @Override
    public final List<ResponseItem> parse(String json) {
        // The raw response body comes back as a single item named "task".
        ArrayList<ResponseItem> results = new ArrayList<>(1);
        results.add(new ResponseItem("task", json));
        return results;
    }
}
