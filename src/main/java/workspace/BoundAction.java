package workspace;

import java.util.TreeMap;

import api.RequestFactory;
import kotlin.jvm.functions.Function1;
import model.DownloadTask;

public final class BoundAction implements Function1<DownloadTask, TreeMap<String, String>> {
    public final Object owner;
    public final Object scope;
    public final int mode;

    public BoundAction(Object owner, Object scope, int mode) {
        this.owner = owner;
        this.scope = scope;
        this.mode = mode;
    }

    /**
     * The owner must be a RequestFactory. Its params are copied into a TreeMap, so keys come out
     * sorted. task_id replaces any param with the same key.
     */
    @Override
    public final TreeMap<String, String> invoke(DownloadTask task) {
        TreeMap<String, String> params = new TreeMap<>(((RequestFactory) owner).getParams(task));
        params.put("task_id", task.remoteId);
        return params;
    }
}
