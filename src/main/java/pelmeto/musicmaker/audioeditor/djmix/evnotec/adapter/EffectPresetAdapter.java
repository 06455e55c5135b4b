/*
 * Shows effect presets as a label and an image, with one row marked as selected. bindItem marks
 * the row at selectedPosition and gives it selectedText when that is set. Items of type "holder"
 * get a fixed image and all others a loaded one. updateSelection moves the mark and asks for only
 * the old and new rows to be rebound.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.holder.EffectPresetDiffCallback;
import app.adapter.holder.EffectPresetHolder;

import app.preset.data.ImageLoaderHolder;
import app.soundfx.model.EffectPreset;

import app.preset.data.FxConstants;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class EffectPresetAdapter extends BaseListAdapter {
  public final int layoutResId;
  public String selectedText;
  /**
   * -1 means no row is selected.
   */
  public int selectedPosition = -1;

  public EffectPresetAdapter(int layoutResId) {
    super(new EffectPresetDiffCallback());
    this.layoutResId = layoutResId;
  }

  @Override
  public final void bindItem(RecyclerView.ViewHolder holder, int position) {
    EffectPresetHolder presetHolder = (EffectPresetHolder) holder;
    EffectPreset item = (EffectPreset) getItem(position);
    if (position == this.selectedPosition) {
      TextView textView = presetHolder.label;
      String text = this.selectedText;
      // A null override falls back to the item's own name.
      if (text == null) {
        text = item.name;
      }
      textView.setText(text);
      presetHolder.image.setSelected(true);
    } else {
      presetHolder.label.setText(item.name);
      presetHolder.image.setSelected(false);
    }
    FxConstants loader = ImageLoaderHolder.loader;
    DensityUtils.checkParameter(item, "preset");
    // Items of type "holder" show a fixed add image instead of a loaded one.
    if (DensityUtils.isEqual(item.type, "holder")) {
      presetHolder.image.setImageResource(R.drawable.ic_add_preset);
    } else {
      ImageLoaderHolder.loader.load(item, presetHolder.image);
    }
  }

  /**
   * Example: with row 2 selected, updateSelection(5, "x") rebinds row 2, then sets and rebinds row
   * 5. Calling it again with 5 and new text rebinds only row 5, which then shows the new text.
   * Passing -1 clears the mark and rebinds only the old row.
   */
  public final void updateSelection(int position, String text) {
    this.selectedText = text;
    int previousPosition = this.selectedPosition;
    if (previousPosition != -1) {
      notifyItemChanged(previousPosition);
    }
    if (this.selectedPosition != position) {
      this.selectedPosition = position;
      if (position != -1) {
        notifyItemChanged(position);
      }
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new EffectPresetHolder(
        LayoutInflater.from(parent.getContext()).inflate(this.layoutResId, parent, false));
  }
}
