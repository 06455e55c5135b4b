/*
 * Binds ProjectItem rows for track selection. Each bind sets the title and resizes the row's icon
 * strip to one child per track. It then hides and disables every icon, shows the progress bar, and
 * asks SelectTracksVM.loadProject for the project, passing a ProjectCallback that holds the holder
 * and this adapter. Rows are diffed with ProjectItemDiffCallback. Both row and icon views come
 * from the single inflater built in the constructor.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.project.ProjectItem;

import billing.ProjectCallback;

import com.applovin.mediation.nativeAds.a_2;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectTracksVM;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class SelectTrackAdapter extends ListAdapter {

    /**
     * Built once per adapter and held for its whole life rather than created per row.
     */
    public final a_2 clickListener;
    public boolean checkable;
    public final LayoutInflater inflater;
    public final SelectTracksVM viewModel;

    public SelectTrackAdapter(Context context, SelectTracksVM selectTracksVM) {
        super(new ProjectItemDiffCallback());
        // The inflater is taken once from the context and reused for every row and icon inflation.
        LayoutInflater layoutInflaterFrom = LayoutInflater.from(context);
        DensityUtils.checkNotNullParameter(context, "context");
        DensityUtils.checkNotNullParameter(layoutInflaterFrom, "inflater");
        this.viewModel = selectTracksVM;
        this.inflater = layoutInflaterFrom;
        this.clickListener = new a_2(this, 18);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectTracksViewHolder selectTracksViewHolder = (SelectTracksViewHolder) holder;
        DensityUtils.checkNotNullParameter(selectTracksViewHolder, "holder");
        ProjectItem projectItem = (ProjectItem) getItem(position);
        String title = projectItem.title;
        selectTracksViewHolder.titleView.setText(title);
        int trackCount = projectItem.trackCount;
        LinearLayout linearLayout = selectTracksViewHolder.iconContainer;
        int childCount = linearLayout.getChildCount();
        // The child count is reconciled with trackCount by removing extras from the end or
        // inflating the missing icons, so recycled rows reuse their existing views. For example, 5
        // children and 3 tracks removes views 3–4, while 1 child and 4 tracks inflates 3.
        if (childCount > trackCount) {
            linearLayout.removeViews(trackCount, childCount - trackCount);
        } else if (childCount < trackCount) {
            int missing = trackCount - childCount;
            int index = 0;
            while (index < missing) {
                // attachToRoot is true, so each inflated icon is appended directly to the strip.
                this.inflater.inflate(R.layout.layout_select_track_adapter_2, linearLayout, true);
                index++;
            }
        }
        selectTracksViewHolder.progressBar.setVisibility(View.VISIBLE);
        // The tag records which project id the strip was last bound to.
        linearLayout.setTag(projectItem.id);
        int newChildCount = linearLayout.getChildCount();
        int childIndex = 0;
        // Every icon starts invisible and disabled, so a recycled row shows none of its previous
        // project's state before loading finishes.
        while (childIndex < newChildCount) {
            View childAt = linearLayout.getChildAt(childIndex);
            childAt.setVisibility(View.INVISIBLE);
            childAt.setEnabled(false);
            childIndex++;
        }
        String id = projectItem.id;
        ProjectCallback projectCallback = new ProjectCallback(5, selectTracksViewHolder, this);
        // The load is requested on every bind, so a row scrolled back into view asks for its
        // project again.
        this.viewModel.loadProject(id, projectCallback);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DensityUtils.checkNotNullParameter(parent, "parent");
        LayoutInflater layoutInflater = this.inflater;
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = layoutInflater.inflate(R.layout.layout_select_track_adapter, parent, false);
        DensityUtils.checkNotNullExpressionValue(view, "inflate(...)");
        return new SelectTracksViewHolder(view);
    }
}
