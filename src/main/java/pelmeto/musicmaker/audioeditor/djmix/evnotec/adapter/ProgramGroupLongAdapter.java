/*
 * Shows program groups as cards, each with a title, a more button and up to three program rows.
 * Program rows are reused: bindItem adds or removes row views to match the count. It caches each
 * row's text views on the row under a keyed tag and stores the program on the row's plain tag. The
 * more button and every program row get the base click listener, each tagged with the card's
 * holder.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.preset.PresetKey;

import java.util.List;

import app.adapter.holder.ProgramGroupLongDiffCallback;
import app.adapter.holder.ProgramGroupLongHolder;
import app.adapter.holder.SubItemHolder;

import evnotec.tasks.ProgramGroup;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class ProgramGroupLongAdapter extends BaseListAdapter {
  public ProgramGroupLongAdapter() {
    super(new ProgramGroupLongDiffCallback());
  }

  @Override
  public final void bindItem(RecyclerView.ViewHolder holder, int position) {
    ProgramGroupLongHolder longHolder = (ProgramGroupLongHolder) holder;
    ProgramGroup item = (ProgramGroup) getItem(position);
    longHolder.title.setText(item.category.title);
    bindClickListener(longHolder.moreView, longHolder);
    List programs = item.programs;
    // Shows at most three programs, adding or removing rows to match.
    int count = Math.min(3, programs.size());
    LinearLayout container = longHolder.container;
    int childCount = container.getChildCount();
    int index = 0;
    // Example: five programs and one existing row give a count of 3, so two rows are inflated. Two
    // programs and three rows remove one row, starting at index 2.
    if (count != childCount) {
      if (count > childCount) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        for (; childCount < count; childCount++) {
          container.addView(inflater.inflate(R.layout.item_param_text, container, false));
        }
      } else {
        container.removeViews(count, childCount - count);
      }
    }
    for (; index < count; index++) {
      View child = container.getChildAt(index);
      // This keyed tag is separate from the plain tag set below, so the cached holder and the
      // program don't overwrite each other.
      Object tag = child.getTag(2131297115);
      SubItemHolder subHolder;
      if (tag instanceof SubItemHolder) {
        subHolder = (SubItemHolder) tag;
      } else {
        subHolder = new SubItemHolder();
        subHolder.title = (TextView) child.findViewById(2131296521);
        subHolder.value = (TextView) child.findViewById(2131297338);
        child.setTag(2131297115, subHolder);
      }
      PresetKey program = (PresetKey) programs.get(index);
      child.setTag(program);
      subHolder.value.setText(program.name);
      // replaceAll takes a regex, but an underscore is literal in one; for example "a_b_c" shows
      // as "a b c".
      String group = program.group.replaceAll("_", " ");
      subHolder.title.setText(group);
      // Every program row carries the card's holder, not a holder of its own.
      bindClickListener(child, longHolder);
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ProgramGroupLongHolder(
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_program_group_long_list, parent, false));
  }
}
