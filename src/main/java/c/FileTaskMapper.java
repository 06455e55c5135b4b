package c;

import java.util.List;

import kotlin.jvm.functions.Function1;

import model.DownloadSegment;

public final class FileTaskMapper implements Function1 {
    public final List stems;

    public FileTaskMapper(List stems) {
        this.stems = stems;
    }

    // Keeps the stems of the given order and the chord file
    @Override
    public final Object invoke(Object segment) {
        String stem = ((DownloadSegment) segment).id;
        return Boolean.valueOf("chord".equals(stem) || this.stems.contains(stem));
    }
}
