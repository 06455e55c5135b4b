package app.mix;

import java.util.function.BiConsumer;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSideItemView;

/**
 * Sets the same hood flag on every view it is applied to.
 */
public final class HoodConsumer implements BiConsumer<Object, Object> {
    public final boolean hood;

    public HoodConsumer(boolean hood) {
        this.hood = hood;
    }

    /**
     * The track argument is ignored. The view must be a MixSideItemView or the cast throws.
     */
    @Override
    public void accept(Object track, Object view) {
        ((MixSideItemView) view).setHood(hood);
    }
}
