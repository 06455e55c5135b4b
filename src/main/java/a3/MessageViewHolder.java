package a3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The constructor looks up no views; the three fields stay null until assigned.
 */
public final class MessageViewHolder extends RecyclerView.ViewHolder {
    public TextView timeView;
    public TextView textView;
    public ImageView imageView;

    public MessageViewHolder(View itemView) {
        super(itemView);
    }
}
