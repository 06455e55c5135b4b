package app.mix;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.slider.Slider;

import java.util.HashMap;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSidebar;

public final class SidebarLayout {
    public final MixSidebar sidebar;
    public final LinearLayout container;
    public final LinearLayout trackContainer;
    public final HashMap itemViews = new HashMap();
    public View divider;
    public Slider volumeSlider;
    public int heightPx;
    public int gapPx;

    /**
     * Builds a vertical container holding a vertical track container, then attaches the container
     * to the sidebar.
     */
    public SidebarLayout(MixSidebar sidebar) {
        this.sidebar = sidebar;
        container = new LinearLayout(sidebar.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        trackContainer = new LinearLayout(sidebar.getContext());
        trackContainer.setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the content.
        container.addView(trackContainer, new LinearLayout.LayoutParams(-1, -2));
        sidebar.addView(container, new LinearLayout.LayoutParams(-1, -2));
    }
}
