package app.splash;

import android.view.View;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectTrackAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectTracksActivity;

// The picked tracks changed: the confirm button is active when some are picked; at the limit no more may be added.
public final class SelectTracksResultConsumer implements Function1<Object, Unit> {
    public final View confirmButton;
    public final SelectTrackAdapter adapter;
    public final SelectTracksActivity activity;

    public SelectTracksResultConsumer(View confirmButton, SelectTrackAdapter adapter, SelectTracksActivity activity) {
        this.confirmButton = confirmButton;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public final Unit invoke(Object value) {
        // A null list counts as zero picked.
        int count = value == null ? 0 : ((List) value).size();
        confirmButton.setSelected(count > 0);
        confirmButton.setEnabled(count > 0);
        // Set whenever the picked count reaches or passes the view model's selection limit.
        adapter.checkable = count >= activity.viewModel.selectionLimit;
        return Unit.INSTANCE;
    }
}
