package shared;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

import app.elrivik.InstrumentGroups;

// chord picker of the keyboard panel: "<root> major" / "<root> minor"
public final class ConfigHolder implements AdapterView.OnItemClickListener {
    public final PopupWindow popup;
    public final ArrayList<String> chords = new ArrayList<>();
    public String value;

    public ConfigHolder(Context context, String current) {
        // Two entries per note name, in noteNames order: "<root> major", then "<root> minor".
        for (String root : InstrumentGroups.noteNames) {
            chords.add(root + " major");
            chords.add(root + " minor");
        }
        // The starting value is kept as given, even when it is not one of the chords.
        value = current;
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, chords));
        list.setOnItemClickListener(this);
        // -2 is WRAP_CONTENT for both width and height. The popup is focusable, so touches outside
        // it dismiss it.
        popup = new PopupWindow(list, -2, -2, true);
        popup.setOutsideTouchable(true);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes chords directly, because the adapter shows that same list.
        value = chords.get(position);
        popup.dismiss();
    }

    public final String getValue() {
        return value;
    }

    /**
     * The label is the chord text itself, the same as getValue.
     */
    public final String getLabel() {
        return value;
    }
}
