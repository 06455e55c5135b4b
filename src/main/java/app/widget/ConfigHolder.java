package app.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.List;

import app.elrivik.InstrumentGroups;

// key picker of the vocal-tune row: one of the twelve note names
public final class ConfigHolder implements AdapterView.OnItemClickListener {
    public final PopupWindow popup;
    public final List<String> keys = Arrays.asList(InstrumentGroups.noteNames);
    public int selected;

    /**
     * -2 wraps the content in both directions. The popup is focusable and taps outside it close
     * it.
     */
    public ConfigHolder(AppCompatActivity activity) {
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, keys));
        list.setOnItemClickListener(this);
        popup = new PopupWindow(list, -2, -2, true);
        popup.setOutsideTouchable(true);
    }

    public final void select(String value) {
        // A value not in the list (index -1) falls back to the first note.
        selected = Math.max(0, keys.indexOf(value));
    }

    /**
     * selectedLabel, getValue and getLabel all return the same note name.
     */
    public final String selectedLabel() {
        return keys.get(selected);
    }

    public final String getValue() {
        return keys.get(selected);
    }

    public final String getLabel() {
        return keys.get(selected);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the tapped index, then closes the picker.
        selected = position;
        popup.dismiss();
    }
}
