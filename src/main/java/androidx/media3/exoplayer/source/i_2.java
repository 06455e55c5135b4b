package androidx.media3.exoplayer.source;

import app.task.TaskRecordStore;

import registry.DownloadRegistry;

public final class i_2 implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;

    public i_2(int a, Object b, Object c, Object d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    @Override
    public final void run() {
        // Tells every registered store to drop the record keyed by c and d; null entries are
        // skipped.
        for (TaskRecordStore store : ((DownloadRegistry) b).listeners) {
            if (store != null) {
                store.removeRecord((String) c, (String) d);
            }
        }
    }
}
