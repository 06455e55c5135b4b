/*
 * Supplies the DiffUtil comparison for ProjectItem lists. DensityUtils.isSameItem decides whether
 * two entries are the same item. Contents are reported as unchanged for every matched pair, so
 * DiffUtil issues no change update for a matched item even when its fields differ.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import androidx.recyclerview.widget.DiffUtil;

import app.project.ProjectItem;

import v4.DensityUtils;

public final class ProjectItemDiffCallback extends DiffUtil.ItemCallback {

    @Override
    public final boolean areContentsTheSame(Object oldObject, Object newObject) {
        // Both casts assume the list holds only ProjectItem objects; any other type throws
        // ClassCastException before the null checks run.
        ProjectItem oldItem = (ProjectItem) oldObject;
        ProjectItem newItem = (ProjectItem) newObject;
        DensityUtils.checkNotNullParameter(oldItem, "oldItem");
        DensityUtils.checkNotNullParameter(newItem, "newItem");
        return true;
    }

    @Override
    public final boolean areItemsTheSame(Object oldObject, Object newObject) {
        ProjectItem oldItem = (ProjectItem) oldObject;
        ProjectItem newItem = (ProjectItem) newObject;
        DensityUtils.checkNotNullParameter(oldItem, "oldItem");
        DensityUtils.checkNotNullParameter(newItem, "newItem");
        return DensityUtils.isSameItem(oldItem, newItem);
    }
}
