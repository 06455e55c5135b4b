package app.audio.ui;

import android.app.Activity;
import android.view.View;

import java.util.List;

public final class FormatListener implements View.OnClickListener {
    public final ExportDialog dialog;
    public final Activity activity;
    public final FormatAdapter formatAdapter;
    public final QualityAdapter qualityAdapter;
    public final View layout;
    public final int mode;

    public FormatListener(ExportDialog dialog, Activity activity, FormatAdapter formatAdapter, QualityAdapter qualityAdapter, View layout, int mode) {
        this.dialog = dialog;
        this.activity = activity;
        this.formatAdapter = formatAdapter;
        this.qualityAdapter = qualityAdapter;
        this.layout = layout;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        QualityItem item = (QualityItem) view.getTag();
        // This is -1 when nothing was selected yet, so no old row is refreshed.
        int old = formatAdapter.format.indexOf(formatAdapter.selectedItem);
        formatAdapter.selectedItem = item;
        if (old != -1) {
            formatAdapter.notifyItemChanged(old);
        }
        formatAdapter.notifyItemChanged(formatAdapter.format.indexOf(item));
        dialog.formatText.setText(item.name);
        // Options are looked up by format name, so every name needs a non-empty list here.
        List options = (List) dialog.optionsByFormat.get(item.name);
        // Lists are compared by identity. The quality list is only rebuilt when the format maps to
        // a different list object.
        if (dialog.currentOptions != options) {
            int index = qualityAdapter.list.indexOf(qualityAdapter.selectedOption);
            dialog.currentOptions = options;
            qualityAdapter.list.clear();
            qualityAdapter.list.addAll(options);
            // Keeps the same position when the new list has it; otherwise picks the middle. For
            // example, 5 options gives index 2 and 4 options gives index 1.
            qualityAdapter.selectedOption = (QualityOption) options.get(index < 0 || index >= options.size() ? (options.size() - 1) / 2 : index);
            qualityAdapter.notifyDataSetChanged();
        }
        dialog.updateSizeEstimate(item, qualityAdapter.selectedOption);
        // Hides the format picker after a choice.
        layout.setVisibility(View.GONE);
    }
}
