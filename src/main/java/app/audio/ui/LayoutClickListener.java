package app.audio.ui;

import android.view.View;

public final class LayoutClickListener implements View.OnClickListener {
    public final View layout;
    public final int mode;

    public LayoutClickListener(View layout, int mode) {
        this.layout = layout;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE. The mode value is
        // not read here.
        layout.setVisibility(layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
