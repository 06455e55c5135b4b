/*
 * Supplies the request details for fetching a stem-separation result by its remote id, and turns
 * the JSON reply into ResponseItem objects. The URL joins the API base, a fixed path and
 * task.remoteId. No query parameters are added, and the tag is the sign key behind a hash mark, or
 * empty.
 */
package app.music.task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import common.CollectionUtils;
import api.RequestFactory;
import api.ResponseItem;
import net.UrlChecker;
import signer.UriSigner;
import signing.SignedUri;
import model.DownloadTask;
import v4.DensityUtils;

public final class SeparationResultParser implements RequestFactory {

    public final UriSigner uriSigner;

    public SeparationResultParser(UriSigner uriSigner) {
        this.uriSigner = uriSigner;
    }

    @Override
    public final String getUrl(DownloadTask task) {
        DensityUtils.checkParameter(task, "task");
        return CollectionUtils.concat(UrlChecker.apiBase(), "/v1.0/music_lab/separate/result_v2/", task.remoteId);
    }

    @Override
    public final String getTag(DownloadTask task) {
        DensityUtils.checkParameter(task, "task");
        CharSequence signKey = task.signKey;
        DensityUtils.checkExpression(signKey, "getSignKey(...)");
        // An empty key gives an empty tag; the key abc gives #abc.
        return signKey.length() == 0 ? "" : CollectionUtils.concat("#", task.signKey);
    }

    @Override
    public final TreeMap getParams(DownloadTask task) {
        DensityUtils.checkParameter(task, "task");
        return new TreeMap();
    }

    @Override
    public final int[] getRetryCodes() {
        return new int[]{0, 101, 102};
    }

    @Override
    public final List parse(String json) throws JSONException {
        DensityUtils.checkParameter(json, "json");
        ArrayList results = new ArrayList(7);
        // The reply must hold a results object, or JSONException escapes. Each key under it
        // becomes one item.
        JSONObject resultsJson = new JSONObject(json).getJSONObject("results");
        Iterator<String> keys = resultsJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                JSONObject entry = resultsJson.getJSONObject(key);
                // Object entries without a path are dropped.
                if (entry.has("path")) {
                    String string = entry.getString("path");
                    UriSigner signer = this.uriSigner;
                    String signUri = entry.optString("sign_uri");
                    DensityUtils.checkExpression(signUri, "optString(...)");
                    // Expiry arrives in seconds and is kept in milliseconds: 1700000000 becomes
                    // 1700000000000. A missing value gives 0.
                    long expireAt = entry.optLong("sign_expire_ts") * 1000;
                    signer.getClass();
                    SignedUri signedUri = new SignedUri(signUri, expireAt);
                    // An invalid signed URI is stored as an empty string.
                    results.add(new ResponseItem(key, string, signedUri.isValid() ? signedUri.toString() : ""));
                }
            } catch (JSONException e) {
                // Entries that are not objects carry the path as a plain string.
                String string2 = resultsJson.getString(key);
                results.add(new ResponseItem(key, string2));
            }
        }
        return results;
    }
}
