package app.adapter.holder;

import android.view.View;

import app.audio.ui.RenameDialog;
import app.audio.ui.ResultCallback;
import app.music.task.TagEntry;
import app.music.task.TagStore;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.ManagerTagAdapter;

/**
 * Opens a rename dialog for one tag. On confirm, the tag is renamed in the shared TagStore.
 */
public final class TagClickListener implements View.OnClickListener, ResultCallback {
    public final ManagerTagAdapter adapter;
    public final TagHolder holder;
    public final TagEntry item;
    public final int position;

    public TagClickListener(ManagerTagAdapter adapter, TagHolder holder, TagEntry item, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        new RenameDialog().showRenameDialog(adapter.activity, R.string.rename, R.string.rename, item.value, this);
    }

    @Override
    public final void onConfirm(Object value) {
        // Null input counts as empty and surrounding spaces are trimmed. A blank name leaves the
        // tag unchanged.
        String name = value == null ? "" : value.toString().trim();
        if (!name.isEmpty()) {
            TagStore.getInstance().rename(item, name);
        }
    }
}
