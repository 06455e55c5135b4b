/*
 * Holds a lifecycle registry and a mutable tempo field and builds no views itself, so its
 * lifecycle stays INITIALIZED until a caller moves it.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import v4.DensityUtils;

public class MetronomeDialog extends DensityUtils implements LifecycleOwner {

    public final LifecycleRegistry lifecycleRegistry;
    public int tempo;

    public MetronomeDialog() {
        lifecycleRegistry = new LifecycleRegistry(this);
    }

    @Override
    public final Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public final String getPageName() {
        return "节拍调节";
    }
}
