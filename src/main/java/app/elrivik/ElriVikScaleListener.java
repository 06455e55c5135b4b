/*
 * Zooms the roll with pinch gestures while no note is held. onScaleBegin stores the centre's
 * content x times the zoom in the view's activePointerId field when it is still -1; onScale
 * divides it by each new zoom to keep that point centred, scrolling only when the resulting x
 * changes and the grid accepts the zoom.
 */
package app.elrivik;

import android.view.ScaleGestureDetector;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.midi.ElriVikView;

public final class ElriVikScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public int lastZoom;
    public final ElriVikView view;

    public ElriVikScaleListener(ElriVikView view) {
        super();
        this.view = view;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        ElriVikView view = this.view;
        // Spreading fingers lowers zoom, e.g. zoom 2.0 and factor 1.25 give 1.6.
        double zoom = view.grid.zoom / detector.getScaleFactor();
        int x = (int) (view.activePointerId / zoom);
        if (x != this.lastZoom && view.grid.setZoom(zoom)) {
            this.lastZoom = x;
            view.scrollTo(
                    x - view.viewWidth / 2,
                    ElriVikView.scrollYOf(view)
            );
            view.invalidate();
        }

        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        ElriVikView view = this.view;
        if (view.dragNote != null) {
            return false;
        } else {
            if (view.activePointerId == -1) {
                float x = (float) ElriVikView.scrollXOf(view);
                // remember the unzoomed position at the middle of the view
                int center = (int) ((x + (float) view.viewWidth / 2.0F) * view.grid.zoom);
                view.activePointerId = center;
                this.lastZoom = view.activePointerId;
            }

            return true;
        }
    }
}
