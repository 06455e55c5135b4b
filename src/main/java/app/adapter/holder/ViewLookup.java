package app.adapter.holder;

import android.view.View;

import kotlin.jvm.functions.Function0;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

// Finds a view of a permission card on first use: 0 = the title, 1 = the button that opens the setting.
public final class ViewLookup implements Function0<View> {
    public final View itemView;
    public final int mode;

    public ViewLookup(View itemView, int mode) {
        this.itemView = itemView;
        this.mode = mode;
    }

    @Override
    public final View invoke() {
        // Any mode other than 0 returns the button. The view is searched again on every call.
        return itemView.findViewById(mode == 0 ? R.id.tv_title : R.id.btn_action);
    }
}
