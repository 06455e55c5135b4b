package androidx.media3.datasource.cache;

import java.util.Comparator;

import model.DownloadTask;

public final class a_2 implements Comparator<Object> {
    public final int mode;

    public a_2(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (mode) {
            case 6: {
                DownloadTask a = (DownloadTask) first;
                DownloadTask b = (DownloadTask) second;
                if (a.priority != b.priority) {
                    // Higher priority sorts first, then oldest first: priority 5 comes before 2,
                    // and at equal priority createTime 100 comes before 200.
                    return Integer.compare(b.priority, a.priority);
                }
                return Long.compare(a.createTime, b.createTime);
            }
            default:
                return 0;
        }
    }
}
