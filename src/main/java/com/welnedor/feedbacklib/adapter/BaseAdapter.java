/*
 * Shared base for the RecyclerView adapters below, adding one public AdapterDelegate field.
 */
package com.welnedor.feedbacklib.adapter;

import androidx.recyclerview.widget.RecyclerView;

import b3.AdapterDelegate;

public abstract class BaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    public AdapterDelegate delegate;

}
