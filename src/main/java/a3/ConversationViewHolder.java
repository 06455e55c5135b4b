package a3;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.feedbacklib.R;

/**
 * Holds the views of one conversation row, looked up once so binding a recycled row skips
 * findViewById.
 */
public final class ConversationViewHolder extends RecyclerView.ViewHolder {
    public final TextView labelView;
    public final TextView messageView;
    public final TextView dateView;
    public final View unreadView;

    public ConversationViewHolder(View itemView) {
        super(itemView);
        labelView = itemView.findViewById(R.id.tv_title);
        messageView = itemView.findViewById(R.id.tv_msg);
        dateView = itemView.findViewById(R.id.tv_time);
        unreadView = itemView.findViewById(R.id.ic_unread);
    }
}
