/*
 * Common base for the list row holders here: it keeps the row's item click listener, typed by the
 * row's item type T, and leaves onClick to each subclass.
 */
package com.evtenix.community.adapter.recyclerviewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evtenix.community.adapter.BaseRecyclerAdapter;

public abstract class BaseItemViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    public BaseRecyclerAdapter.OnItemClickListener<T> itemClickListener;

    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }

    public void setItemClickListener(BaseRecyclerAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
