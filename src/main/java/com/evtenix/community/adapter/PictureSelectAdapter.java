/*
 * Drives a picture picker list. getItemCount always adds one cell after the pictures, and
 * getItemViewType turns that extra last position into the add cell. Both holder types receive the
 * same OnPictureItemClickListener on every bind. The screen therefore gets add, open and delete
 * callbacks through one listener, with positions equal to list indexes.
 */
package com.evtenix.community.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evtenix.community.R;
import com.evtenix.community.adapter.recyclerviewholder.PictureAddHolder;
import com.evtenix.community.adapter.recyclerviewholder.PictureItemHolder;

import java.util.List;

/**
 * 图片选择横向列表：先是已选图片（位置即列表下标），最后一格为“添加”。
 */
public class PictureSelectAdapter extends BaseRecyclerAdapter<String> {
    private static final int TYPE_PICTURE = 1;
    private static final int TYPE_ADD = 2;
    private OnPictureItemClickListener listener;

    public PictureSelectAdapter(List<String> items) {
        super(items);
    }

    /**
     * Callers pass back the same list after editing it, so always redraw everything.
     */
    public void setPictures(List<String> pictures) {
        items = pictures;
        notifyDataSetChanged();
    }

    public void setOnPictureItemClickListener(OnPictureItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 pictures, positions 0 to 2 are pictures and position 3 is the add
        // cell. With no pictures or a null list, position 0 is the add cell.
        return position < pictureCount() ? TYPE_PICTURE : TYPE_ADD;
    }

    private int pictureCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_PICTURE) {
            return new PictureItemHolder(parent.getContext(), inflater.inflate(R.layout.picture_select_item, parent, false));
        }
        return new PictureAddHolder(inflater.inflate(R.layout.picture_select_add, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PictureItemHolder) {
            PictureItemHolder pHolder = (PictureItemHolder) holder;
            // The listener is handed over on each bind. A listener set after rows are already
            // shown reaches a row only when that row is rebound.
            pHolder.setOnPictureItemClickListener(listener);
            pHolder.bind(items.get(position), position);
        } else {
            ((PictureAddHolder) holder).setOnPictureItemClickListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        return pictureCount() + 1;
    }

    /**
     * onItemClick and onItemDelete receive the adapter position, which equals the picture's index
     * in items.
     */
    public interface OnPictureItemClickListener {
        void onAddClick();

        void onItemClick(int position);

        void onItemDelete(int position);
    }
}
