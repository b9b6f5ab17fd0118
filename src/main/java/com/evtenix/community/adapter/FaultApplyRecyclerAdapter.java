/*
 * Shows fault reports as FaultItemViewHolder rows. Each bean is bound, and a split line shows
 * under every row but the last. setFaults replaces the list and redraws all rows.
 */
package com.evtenix.community.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtenix.community.R;
import com.evtenix.community.adapter.recyclerviewholder.FaultItemViewHolder;
import com.evtenix.community.bean.FaultApplyBean;

import java.util.List;

/**
 * 我的报修列表
 */

public class FaultApplyRecyclerAdapter extends BaseRecyclerAdapter<FaultApplyBean> {

    public FaultApplyRecyclerAdapter(List<FaultApplyBean> items) {
        super(items);
    }

    public void setFaults(List<FaultApplyBean> faults) {
        items = faults;
        notifyDataSetChanged();
    }

    /**
     * @param position index position
     * @return item bean position
     */
    public FaultApplyBean getFault(int position) {
        // Null only for a null list, which has zero rows, so binding never receives it.
        return items == null ? null :items.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                          .inflate(R.layout.fault_list_item_ll, parent, false);
        return new FaultItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FaultItemViewHolder) {
            FaultItemViewHolder fHolder = (FaultItemViewHolder) holder;
            fHolder.bind(getFault(position));
            // With three rows, rows 0 and 1 show the line and row 2 hides it. getItemCount is read
            // on each bind, so after setFaults the new last row hides it.
            fHolder.setSplitLineVisible(position != getItemCount() - 1);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
