/*
 * Lists audio files by base name and, when checkable, marks the files that are in the current
 * selection. A file counts as chosen when the owner's fragment has a media view model whose
 * findMatch returns a result for it. Chosen rows are selected and fully opaque; other rows are
 * unselected, and dimmed to half opacity if dimUnselected is set. When the adapter is not
 * checkable, the selection indicator is hidden at creation.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.b;

import app.adapter.holder.ParamItemDiffCallback;
import app.adapter.holder.PlaceholderHolder;

import app.stem.model.AudioFile;
import app.stem.model.MediaItem;

import download.FileUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.SelectMediaFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectMyMediaVM;

public class SelectStudioAdapter extends CheckAbleAdapter {
  public SelectStudioAdapter() {
    super(new ParamItemDiffCallback());
  }

  @Override
  public final void bindItem(RecyclerView.ViewHolder holder, int position) {
    PlaceholderHolder placeholder = (PlaceholderHolder) holder;
    MediaItem audioFile = (AudioFile) getItem(position);
    placeholder.label.setText(FileUtils.getBaseName(audioFile.path));
    // When not checkable, the alpha and selected state are left as they are.
    if (this.checkable) {
      b owner = this.owner;
      View view = placeholder.container;
      View label = placeholder.label;
      if (owner != null) {
        // The cast assumes owner's b_3 holds a SelectMediaFragment.
        SelectMyMediaVM viewModel = ((SelectMediaFragment) owner.b_3).mediaViewModel;
        if (viewModel != null && viewModel.findMatch(audioFile) != null) {
          label.setAlpha(1.0f);
          view.setSelected(true);
          // Returns early so the unselected branch below doesn't undo the marking.
          return;
        }
      }
      view.setSelected(false);
      if (this.dimUnselected) {
        label.setAlpha(0.5f);
      } else {
        label.setAlpha(1.0f);
      }
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_item, parent, false);
    // Read only at creation, so holders made while checkable was false keep the indicator hidden
    // even if checkable later becomes true.
    boolean checkable = this.checkable;
    PlaceholderHolder placeholder = new PlaceholderHolder(inflate);
    placeholder.label = (TextView) inflate.findViewById(R.id.labelName);
    View selectedView = inflate.findViewById(R.id.selectedView);
    placeholder.container = selectedView;
    if (!checkable) {
      // 4 is View.INVISIBLE: the indicator is hidden but still takes up its layout space.
      selectedView.setVisibility(4);
    }
    return placeholder;
  }
}
