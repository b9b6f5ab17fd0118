/*
 * Shows houses as HouseItemViewHolder rows. Along with the list, the adapter holds a processName
 * fixed in the constructor. Each bind passes the holder the bean and position, the click listener,
 * and that processName.
 */
package com.evtenix.community.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtenix.community.R;
import com.evtenix.community.adapter.recyclerviewholder.HouseItemViewHolder;
import com.evtenix.community.bean.HouseBean;

import java.util.List;

public class HouseRecyclerAdapter extends BaseRecyclerAdapter<HouseBean> {
    /**
     * The same value is used for every row. No setter changes it, so a different value needs a new
     * adapter.
     */
    private String processName;

    public HouseRecyclerAdapter(List<HouseBean> items, String processName) {
        super(items);
        this.items = items;
        this.processName = processName;
    }

    /**
     * Replaces the list and redraws. processName is left unchanged.
     */
    public void setHouses(List<HouseBean> houses) {
        items = houses;
        notifyDataSetChanged();
    }

    /**
     * @param position index position
     * @return item bean position
     */
    public HouseBean getHouse(int position) {
        // Null only for a null list, whose row count is zero.
        return items == null ? null : items.get(position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.house_list_item_rl, parent, false);
        return new HouseItemViewHolder(parent.getContext(), itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HouseItemViewHolder) {
            HouseItemViewHolder houseHolder = (HouseItemViewHolder) holder;
            // Order per row: bind the bean, set the listener, then bindAddress with processName.
            houseHolder.bind(getHouse(position), position);
            houseHolder.setItemClickListener(itemClickListener);
            houseHolder.bindAddress(processName);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
