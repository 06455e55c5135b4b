/*
 * Shows a list of picture strings as image tiles. Each tile is loaded with Glide and gets an
 * ItemClickListener built from this adapter, its position and 2. The caller sets pictures
 * directly; a null list shows no items.
 */
package com.welnedor.feedbacklib.adapter;

import a3.ItemClickListener;
import a3.PreviewViewHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.welnedor.feedbacklib.R;

import java.util.ArrayList;

public class PicturePreviewAdapter extends BaseAdapter<PreviewViewHolder> {

    /**
     * Raw list whose elements are cast to String on bind, so any other element type throws
     * ClassCastException.
     */
    public ArrayList pictures;

    @Override
    public void onBindViewHolder(@NonNull final PreviewViewHolder holder, final int position) {
        Glide.with(holder.itemView)
                .load((String) pictures.get(position))
                .into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new ItemClickListener(this,position,2));
    }

    @NonNull
    @Override
    public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return new PreviewViewHolder(inflater.inflate(R.layout.layout_preview_picture_item,viewGroup,false));
    }

    @Override
    public int getItemCount() {
        return pictures == null ? 0 : pictures.size();
    }

}
