/*
 * Holds the "add picture" tile: a click anywhere on the tile calls onAddClick on the listener
 * given through setOnPictureItemClickListener, and does nothing until one is set.
 */
package com.evtenix.community.adapter.recyclerviewholder;

import android.view.View;

import com.evtenix.community.adapter.PictureSelectAdapter;

public class PictureAddHolder extends BaseItemViewHolder<String> {

    private PictureSelectAdapter.OnPictureItemClickListener listener;

    public PictureAddHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setOnPictureItemClickListener(PictureSelectAdapter.OnPictureItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onAddClick();
        }
    }
}
