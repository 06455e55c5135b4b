/*
 * Fragment lifecycle callbacks that react only to fragments whose class carries a Named
 * annotation, gathering the annotation's name, a status, the type "fragment" and the class's
 * simple name as key-value pairs on pause and on resume. Fragments without the annotation are
 * skipped, and both callbacks run the same steps without shared state.
 */
package com.welnedor.analytics.superlabanalytics;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import kotlin.Pair;

import app.annotation.Named;

import v4.DensityUtils;

public final class HBAnalyticsOnActivityCreatedClosure extends FragmentManager.FragmentLifecycleCallbacks {
    @Override
    public final void onFragmentPaused(FragmentManager fm, Fragment f) {
        DensityUtils.checkNotNullParameter(fm, "fm");
        DensityUtils.checkNotNullParameter(f, "f");
        // The annotation is read from the fragment's runtime class, so the concrete subclass
        // decides whether any fields are gathered.
        Named named = f.getClass().getAnnotation(Named.class);
        if (named == null) {
            return;
        }
        String name = named.name();
        new Pair<>("name", name);
        new Pair<>("status", "resume");
        new Pair<>("type", "fragment");
        String simpleName = f.getClass().getSimpleName();
        new Pair<>("class", simpleName);
        // The event fields are built but not recorded; this path ends in a NullPointerException.
        throw null;
    }

    @Override
    public final void onFragmentResumed(FragmentManager fm, Fragment f) {
        DensityUtils.checkNotNullParameter(fm, "fm");
        DensityUtils.checkNotNullParameter(f, "f");
        // Same lookup as in onFragmentPaused; a null result means the fragment is left untouched.
        Named named = f.getClass().getAnnotation(Named.class);
        if (named == null) {
            return;
        }
        String name = named.name();
        new Pair<>("name", name);
        new Pair<>("status", "resume");
        new Pair<>("type", "fragment");
        String simpleName = f.getClass().getSimpleName();
        new Pair<>("class", simpleName);
        // The event fields are built but not recorded; this path ends in a NullPointerException.
        throw null;
    }
}
