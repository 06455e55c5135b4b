package app.splash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;

import app.mix.Track;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectTracksActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectTracksVM;

// 0: return the picked tracks as JSON (k_data), 1: back
public final class SelectTracksClickListener implements View.OnClickListener {
    public final SelectTracksActivity activity;
    public final int mode;

    public SelectTracksClickListener(SelectTracksActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        if (mode != 0) {
            activity.getOnBackPressedDispatcher().onBackPressed();
            return;
        }
        SelectTracksVM viewModel = activity.viewModel;
        // With no tracks the tap is ignored and no result is set.
        if (viewModel.trackList.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (Object o : viewModel.trackList) {
                array.put(((Track) o).toJsonObject(null));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Intent data = new Intent();
        data.putExtra("k_data", array.toString());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
