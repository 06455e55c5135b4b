package c;

import java.util.Comparator;
import java.util.List;

import model.DownloadSegment;

public final class FileTaskMapper implements Comparator {
    public final List stems;

    public FileTaskMapper(List stems) {
        this.stems = stems;
    }

    // Orders the task's files as the stem order lists them; others (accompaniment, chord) follow
    @Override
    public final int compare(Object a, Object b) {
        return Integer.compare(rank((DownloadSegment) a), rank((DownloadSegment) b));
    }

    private int rank(DownloadSegment segment) {
        // An id not in stems ranks as stems.size(). With stems [a, b], c ranks 2, and all such ids
        // tie after the listed ones.
        int index = stems.indexOf(segment.id);
        return index < 0 ? stems.size() : index;
    }
}
