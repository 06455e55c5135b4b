/*
 * Feeds guide pages to a RecyclerView. Each ProjectItem supplies a title, a subtitle and an icon
 * resource, which are copied into a GuidePageViewHolder.
 */
package app.splash;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class GuidePageAdapter extends RecyclerView.Adapter {

    /**
     * The same list passed in by the caller is held, so changes the caller makes to it later show
     * up here once the adapter is notified.
     */
    public final List<ProjectItem> items;

    public GuidePageAdapter(ArrayList<ProjectItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only GuidePageViewHolder instances.
        GuidePageViewHolder h = (GuidePageViewHolder) holder;
        ProjectItem e = items.get(position);
        h.subtitleView.setText(e.subtitle);
        h.titleView.setText(e.title);
        h.thumbnail.setImageResource(e.iconRes);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inf = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // passed only so the layout params resolve.
        View v = inf.inflate(R.layout.layout_guide_page_adapter, parent, false);
        return new GuidePageViewHolder(v);
    }
}
