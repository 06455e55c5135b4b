package a3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder that keeps no view references of its own.
 */
public final class PreviewViewHolder extends RecyclerView.ViewHolder {
    public PreviewViewHolder(View itemView) {
        super(itemView);
    }
}
