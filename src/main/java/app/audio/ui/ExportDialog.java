/*
 * Builds a bottom sheet for exporting audio, where the user picks a file name, a format and a
 * quality and sees an estimated file size. The constructor sets up five formats and maps each
 * format to a list of quality options. It then restores the last choice from preferences and wires
 * two grid adapters whose listeners react to later selections. updateSizeEstimate turns the total
 * duration and the chosen option's byte rate into a size or a size range.
 */
package app.audio.ui;

import android.app.Activity;
import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.Analytics;
import app.callbacks.DialogDismissListener;
import app.callbacks.DialogShowListener;
import app.music.task.AppStateHolder;
import common.CollectionUtils;
import v4.DensityUtils;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class ExportDialog extends DensityUtils {
    public SaveListener startListener;
    /**
     * Length of the audio being exported, in milliseconds; it is used only for the size estimate.
     */
    public final long totalDurationMs;
    /**
     * Maps a format name to its quality options. MP3, AAC and M4A share one list object.
     */
    public final HashMap optionsByFormat;
    public final BottomSheetDialog sheet;
    public final TextView formatText;
    public final TextView sizeText;
    /**
     * The options list now shown. It is compared by reference to avoid reloading the same list.
     */
    public List currentOptions;

    public ExportDialog(Activity activity, String str, String str2, long j2) {
        this.totalDurationMs = j2;
        // Saved choice: tens digit is the format index, units digit the quality index
        int i2 = AppStateHolder.state.prefs.sharedPreferences.getInt("k_save_info", 1);
        // With the default of 1 this gives MP3 with quality index 1, the 128 kbps option. A stored
        // 32 gives WAV with index 2, the 192 kHz option.
        int i3 = i2 / 10;
        int i4 = i2 % 10;
        ArrayList arrayList = new ArrayList(5);
        this.optionsByFormat = new HashMap();
        // The two floats scale the size estimate. When they differ, as they do for FLAC, a size
        // range is shown.
        arrayList.add(new QualityItem("MP3", false, 1.0f, 1.0f));
        arrayList.add(new QualityItem("AAC", false, 0.8f, 1.05f));
        arrayList.add(new QualityItem("M4A", false, 0.8f, 1.05f));
        arrayList.add(new QualityItem("WAV", true, 1.0f, 1.0f));
        arrayList.add(new QualityItem("FLAC", true, 0.2f, 0.9f));
        ArrayList arrayList2 = new ArrayList(3);
        // The integer is a byte rate per second (96 kbps divided by 8 is 12000), and the string
        // array holds encoder arguments for sample rate and bitrate.
        arrayList2.add(new QualityOption(R.string.txt_quality_low, null, activity.getString(R.string.txt_med), "96", " kbps", false, 12000, new String[]{"-ar", "48000", "-ab", "96k"}));
        arrayList2.add(new QualityOption(R.string.txt_quality_med, null, activity.getString(R.string.txt_quality_med_desc), "128", " kbps", false, 16000, new String[]{"-ar", "48000", "-ab", "128k"}));
        arrayList2.add(new QualityOption(R.string.txt_quality_max, null, activity.getString(R.string.txt_quality_high_desc), "320", " kbps", true, 40000, new String[]{"-ar", "48000", "-ab", "320k"}));
        this.optionsByFormat.put("MP3", arrayList2);
        this.optionsByFormat.put("AAC", arrayList2);
        this.optionsByFormat.put("M4A", arrayList2);
        ArrayList arrayList3 = new ArrayList(3);
        // For PCM the byte rate is sample rate times bytes per sample times two channels: 44100 ×
        // 2 × 2 = 176400 for 16-bit, and 48000 × 3 × 2 = 288000 for 24-bit.
        arrayList3.add(new QualityOption(R.string.txt_quality_med, "44.1", " kHz", null, "16-bit", true, 176400, new String[]{"-ar", "44100", "-c:a", "pcm_s16le"}));
        arrayList3.add(new QualityOption(R.string.txt_quality_high, "48", " kHz", null, "24-bit", true, 288000, new String[]{"-ar", "48000", "-c:a", "pcm_s24le"}));
        arrayList3.add(new QualityOption(R.string.txt_quality_extreme, "192", " kHz", null, "24-bit", true, 1152000, new String[]{"-ar", "192000", "-c:a", "pcm_s24le"}));
        this.optionsByFormat.put("WAV", arrayList3);
        ArrayList arrayList4 = new ArrayList(3);
        // FLAC uses 16-bit stereo byte rates, for example 192000 × 2 × 2 = 768000, and its size
        // factors scale these down in the estimate.
        arrayList4.add(new QualityOption(R.string.txt_quality_med, "44.1", " kHz", null, "16-bit", true, 176400, new String[]{"-ar", "44100"}));
        arrayList4.add(new QualityOption(R.string.txt_quality_high, "48", " kHz", null, "16-bit", true, 192000, new String[]{"-ar", "48000"}));
        arrayList4.add(new QualityOption(R.string.txt_quality_extreme, "192", " kHz", null, "16-bit", true, 768000, new String[]{"-ar", "192000"}));
        this.optionsByFormat.put("FLAC", arrayList4);
        // An out-of-range stored format falls back to the first entry, MP3.
        if (i3 < 0 || i3 >= arrayList.size()) {
            i3 = 0;
        }
        Analytics.getInstance();
        QualityItem qualityItem = (QualityItem) arrayList.get(i3);
        if (qualityItem.lossless && 1 == 0) {
            qualityItem = (QualityItem) arrayList.get(0);
            i4 = 1;
        }
        List list = (List) this.optionsByFormat.get(qualityItem.name);
        if (list != null) {
            int size = list.size();
            // An out-of-range quality index falls back to the middle option: (3 - 1) / 2 = 1.
            if (i4 < 0 || i4 >= size || (((QualityOption) list.get(i4)).locked && 1 == 0)) {
                i4 = (size - 1) / 2;
            }
        }
        this.sheet = new BottomSheetDialog(activity);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_save, null);
        ((TextView) inflate.findViewById(R.id.txt_title)).setText(str);
        EditText editText = (EditText) inflate.findViewById(R.id.txt_name);
        editText.setText(str2);
        this.formatText = (TextView) inflate.findViewById(R.id.txt_format);
        this.sizeText = (TextView) inflate.findViewById(R.id.txt_content);
        View findViewById = inflate.findViewById(R.id.layout_format);
        FormatAdapter formatAdapter = new FormatAdapter(arrayList);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.rv_format);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        QualityAdapter qualityAdapter = new QualityAdapter();
        recyclerView.setAdapter(qualityAdapter);
        BottomSheetDialog bottomSheetDialog = this.sheet;
        qualityAdapter.listener = new ActionClickListener2(this, activity, qualityAdapter, formatAdapter, 0);
        RecyclerView recyclerView2 = (RecyclerView) inflate.findViewById(R.id.rv_quality);
        recyclerView2.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView2.setAdapter(formatAdapter);
        formatAdapter.listener = new FormatListener(this, activity, formatAdapter, qualityAdapter, findViewById, 0);
        String str5 = qualityItem.name;
        this.formatText.setText(str5);
        // Selecting the restored format notifies the new row and, if another row was selected
        // before, that row too, so both redraw.
        QualityItem previousItem = formatAdapter.selectedItem;
        List formats = formatAdapter.format;
        int indexOf;
        if (previousItem == null) {
            indexOf = -1;
        } else {
            indexOf = formats.indexOf(previousItem);
        }
        formatAdapter.selectedItem = qualityItem;
        formatAdapter.notifyItemChanged(formats.indexOf(qualityItem));
        if (indexOf != -1) {
            formatAdapter.notifyItemChanged(indexOf);
        }
        // Loads the format's options only when a different list is needed, then selects the
        // restored quality index.
        if (this.currentOptions != this.optionsByFormat.get(str5)) {
            List list2 = (List) this.optionsByFormat.get(str5);
            this.currentOptions = list2;
            ArrayList arrayList5 = qualityAdapter.list;
            arrayList5.clear();
            arrayList5.addAll(list2);
            qualityAdapter.selectedOption = (QualityOption) list2.get(i4);
            qualityAdapter.notifyDataSetChanged();
        }
        // Shows the estimate for the restored choice before the user touches anything.
        updateSizeEstimate(qualityItem, qualityAdapter.selectedOption);
        this.formatText.setOnClickListener(new LayoutClickListener(findViewById, 0));
        inflate.findViewById(R.id.txt_sava).setOnClickListener(new ActionClickListener2(this, editText, formatAdapter, qualityAdapter));
        bottomSheetDialog.setContentView(inflate);
        bottomSheetDialog.setOnShowListener(new DialogShowListener(this, 8));
        bottomSheetDialog.setOnDismissListener(new DialogDismissListener(this, 9));
    }

    /**
     * Computes bytes as byte rate × seconds × size factor, so 60000 ms of WAV at 176400 bytes per
     * second gives 10584000 bytes. When the two factors differ, the text shows low~high. For
     * example, factors of 0.2 and 0.9 at 176400 bytes per second for 60 s give 2116800~9525600
     * bytes, each formatted by Formatter.
     */
    public final void updateSizeEstimate(QualityItem qualityItem, QualityOption qualityOption) {
        TextView textView = this.sizeText;
        Context context = textView.getContext();
        float seconds = this.totalDurationMs / 1000.0f;
        String formatFileSize = Formatter.formatFileSize(context, (long) (qualityOption.bitrate * seconds * qualityItem.minRate));
        float minRate = qualityItem.minRate;
        float maxRate = qualityItem.maxRate;
        String str = minRate != maxRate ? CollectionUtils.concat(formatFileSize, "~", Formatter.formatFileSize(textView.getContext(), (long) (seconds * qualityOption.bitrate * maxRate))) : formatFileSize;
        textView.setText(String.format(textView.getContext().getString(R.string.txt_estimated_size), qualityItem.name, str));
    }

    @Override
    public final String getTitle() {
        // A fixed title string, not read from resources.
        return "导出音质";
    }
}
