package com.applovin.impl.mediation.ads;

import java.util.Collections;
import java.util.List;

import convert.AudioConverter;
import kotlin.jvm.functions.Function1;

// Hands a finished conversion batch to its callback on the main thread (nothing when it was cancelled).
public final class f_2 implements Runnable {
    public final AudioConverter converter;
    public final List segments;
    public final Object callback;
    public final List items;
    public final boolean cancelled;

    public f_2(AudioConverter converter, List segments, Object callback, List items, boolean cancelled) {
        this.converter = converter;
        this.segments = segments;
        this.callback = callback;
        this.items = items;
        this.cancelled = cancelled;
    }

    @Override
    public void run() {
        // The task reference is cleared before the callback runs, so the converter no longer
        // points at this batch when the callback sees it.
        converter.task = null;
        // A callback that is not a Function1 is skipped. A cancelled batch still reaches a
        // Function1, as an empty list.
        if (callback instanceof Function1) {
            ((Function1) callback).invoke(cancelled ? Collections.emptyList() : segments);
        }
    }
}
