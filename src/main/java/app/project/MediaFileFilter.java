/*
 * Filters files, letting through only those that no segment of any track in the held list names as
 * its source. accept walks each Track and each of its segments, comparing sourcePath with the
 * file's absolute path. The list is stored as passed, so later edits to it change later results.
 */
package app.project;

import app.mix.MixItemData;
import app.mix.Track;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import v4.DensityUtils;
import v4.ListUtils;

public final class MediaFileFilter implements FileFilter {
    public final List items;

    public MediaFileFilter(List items) {
        this.items = items;
    }

    // Accepts only files that no segment of any track still points to.
    @Override
    public final boolean accept(File file) {
        Iterator it = this.items.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ArrayList segments = ((Track) it.next()).segments;
            DensityUtils.checkNotNullExpressionValue(segments, "getItems(...)");
            Iterator segmentIterator = ((Iterable) ListUtils.asIterable(segments)).iterator();
            while (segmentIterator.hasNext()) {
                // A match needs exact string equality, so a sourcePath stored in another form,
                // such as a relative path, does not count as a reference.
                if (DensityUtils.areEqual(((MixItemData) segmentIterator.next()).sourcePath, file.getAbsolutePath())) {
                    return false;
                }
            }
        }
        return true;
    }
}
