/*
 * Shows a list of CarBean rows. onCreateViewHolder inflates car_item_ll into a CarItemViewHolder,
 * and onBindViewHolder passes the bean at each position to that holder's bind. setCars swaps the
 * whole list and redraws every row.
 */
package com.evtenix.community.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtenix.community.R;
import com.evtenix.community.adapter.recyclerviewholder.CarItemViewHolder;
import com.evtenix.community.bean.CarBean;

import java.util.List;

/**
 * 车辆列表
 *
 */

public class CarListRecyclerAdapter extends BaseRecyclerAdapter<CarBean> {

    public CarListRecyclerAdapter(List<CarBean> items) {
        super(items);
    }

    public void setCars(List<CarBean> cars) {
        items = cars;
        // A full refresh, since the new list may differ in size and order from the old one.
        notifyDataSetChanged();
    }

    /**
     * @param position index position
     * @return item bean position
     */
    public CarBean getCar(int position) {
        // Only a null list gives null, and a null list has zero rows, so binding never asks for
        // it. A position outside the list throws from List.get.
        return items == null ? null : items.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.car_item_ll, parent, false);
        return new CarItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only CarItemViewHolder is created here, so the check passes for every row.
        if (holder instanceof CarItemViewHolder) {
            ((CarItemViewHolder) holder).bind(getCar(position));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
