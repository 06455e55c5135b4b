/*
 * Binds the FeedbackSession item list to chat-style rows. getItemViewType ORs each item's
 * getType() with its kind, onCreateViewHolder turns that value into one of four layouts, and
 * onBindViewHolder fills a date header plus either the text or the image. Positions and the count
 * come straight from messageData.items, so that list must not change without notifying the
 * adapter, as RecyclerView requires. Image rows get an ItemClickListener built from this adapter,
 * the position and 1.
 */
package com.welnedor.feedbacklib.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import a3.ItemClickListener;
import a3.MessageViewHolder;

import model.FeedbackItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.welnedor.feedbacklib.R;

import app.feedback.FeedbackSession;

import v4.DensityUtils;

import feedback.FeedbackConfig;

import java.text.DateFormat;
import java.util.Date;

public class MessageAdapter extends BaseAdapter<MessageViewHolder> {

    public final FeedbackSession messageData;
    public final int maxImageWidth;

    public MessageAdapter(Context context, FeedbackSession messageData) {
        super();
        this.messageData = messageData;
        // 160 dp converted to pixels for this display; at density 2.0 this gives 320 px. It caps
        // the width Glide decodes images to.
        maxImageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        @Nullable FeedbackItem item = (FeedbackItem) messageData.items.get(position);
        // Null entries bind nothing.
        if (item == null) return;
        long timestamp = item.time;
        // Stays 0 for position 0, so the first item's gap is its whole timestamp and its date is
        // shown for any time more than 12 hours after the epoch.
        long previousTimestamp = 0;
        if (position > 0) {
            FeedbackItem previous = (FeedbackItem) messageData.items.get(position - 1);
            if (previous != null) {
                previousTimestamp = previous.time;
            }
        }
        // 判断是否时间提示组件显示
        if (Math.abs(timestamp - previousTimestamp) < 12 * 3600 * 1000) {
            // 默认12小时不用显示时间
            holder.timeView.setVisibility(View.GONE);
        } else {
            // Reached when the absolute gap to the previous item is at least 43,200,000 ms (12 *
            // 3600 * 1000, which fits in an int). Only the date is shown, in MEDIUM style for the
            // configured locale, not the time of day.
            String text = DateFormat.getDateInstance(
                    DateFormat.MEDIUM, FeedbackConfig.getInstance().locale)
                    .format(new Date(timestamp));
            holder.timeView.setText(text);
            holder.timeView.setVisibility(View.VISIBLE);
        }

        FeedbackItem modelItem = item;

        int kind = modelItem.kind;
        String content = modelItem.content;

        // Kind 16 is bound as text; every other kind is bound as an image. The null checks matter
        // because a holder only has the view that its layout provided.
        if (kind == 16) {
            TextView textView = holder.textView;
            if (textView != null) {
                textView.setText(content);
            }
        } else {
            ImageView imageView = holder.imageView;
            if (imageView != null) {
                // content is used as the image source. The width is capped at maxImageWidth and
                // the height is left at its original size.
                Glide.with(imageView)
                        .load(content)
                        .override(maxImageWidth, Target.SIZE_ORIGINAL)
                        .into(holder.imageView);
                // The click listener is set again on every bind, so it always carries the current
                // position.
                imageView.setOnClickListener(new ItemClickListener(this, position, 1));
            }
        }
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        boolean isText = true;
        boolean hasIcon = false;
        // viewType is kind OR getType(); for example, kind 16 with type 1 gives 17 and with type 2
        // gives 18. Any value other than 17, 33 or 18 falls to the default branch.
        switch (viewType) {
            // 输入的文本
            case 17:
                view = inflater.inflate(R.layout.layout_msg_item_text_end, parent, false);
                break;
            // 输入的图片
            case 33:
                view = inflater.inflate(R.layout.layout_msg_item_image_end, parent, false);
                isText = false;
                break;
            // 回复的文本
            case 18:
                view = inflater.inflate(R.layout.layout_msg_item_text_start, parent, false);
                hasIcon = true;
                break;
            // 回复的图片
            default:
                view = inflater.inflate(R.layout.layout_msg_item_image_start, parent, false);
                isText = false;
                hasIcon = true;
                break;
        }
        MessageViewHolder viewHolder = new MessageViewHolder(view);
        // Every layout must contain tv_time, because onBindViewHolder uses timeView without a null
        // check.
        viewHolder.timeView = view.findViewById(R.id.tv_time);
        // Only one of textView or imageView is assigned; the other stays null.
        if (isText) {
            viewHolder.textView = view.findViewById(R.id.tv_msg);
        } else {
            viewHolder.imageView = view.findViewById(R.id.imageView);
        }

        if (hasIcon) {
            ImageView icon = view.findViewById(R.id.icon);
            // A result of 0 means no icon resource, so the layout's own image is kept.
            int res = DensityUtils.getDefaultIconRes(view.getContext());
            if (res != 0) {
                icon.setImageResource(res);
            }
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        FeedbackItem item = (FeedbackItem) messageData.items.get(position);
        int kind = item.kind;
        // Distinct item types need non-overlapping bits in kind and getType(), or two types will
        // share a view type.
        return item.getType() | kind;
    }

    @Override
    public int getItemCount() {
        return messageData.items.size();
    }

}
