/*
 * Lists houses as text rows for a chooser, each row showing the address followed directly by the
 * door number. The row at selectedIndex is drawn in dark text and the rest in gray. The adapter
 * passes its listener to each holder on bind. The holder keeps it in its own field and, when the
 * text is tapped, reports the bound house and position.
 */
package com.evtenix.community.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtenix.community.R;
import com.evtenix.community.adapter.recyclerviewholder.BaseItemViewHolder;
import com.evtenix.community.bean.HouseBean;

import java.util.List;

public class HouseDialogItemAdapter extends BaseRecyclerAdapter<HouseBean> {
    /**
     * Starts at 0, so row 0 is drawn as chosen until setSelectedIndex is called. A value outside
     * the list marks no row.
     */
    private int selectedIndex;

    public HouseDialogItemAdapter(List<HouseBean> items) {
        super(items);
    }

    public HouseBean getHouse(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.term_list_item_ll, parent, false);
        return new HouseDialogItemViewHolder(itemView, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast: only this holder type is created.
        HouseDialogItemViewHolder viewHolder = (HouseDialogItemViewHolder) holder;
        HouseBean house = getHouse(position);
        viewHolder.setItemClickListener(itemClickListener);
        viewHolder.bind(house, position);
        viewHolder.setTextSelected(position == selectedIndex);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setSelectedIndex(int selectedIndex) {
        // Only stores the index, and the colors change when rows are next bound.
        this.selectedIndex = selectedIndex;
    }

    /*ViewHolder*/
    private static class HouseDialogItemViewHolder
            extends BaseItemViewHolder<HouseBean> {
        private TextView textView;
        private Context context;
        private int position;
        private HouseBean house;
        private OnItemClickListener<HouseBean> itemListener;

        public HouseDialogItemViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            textView = itemView.findViewById(R.id.term_text_tv);
            textView.setOnClickListener(this);
        }

        public void bind(HouseBean house, int position) {
            this.position = position;
            // "%s%s" joins the two parts with no separator: address "Block 3-" and door number
            // "101" give "Block 3-101". A null part prints as "null".
            String addrStr = String.format("%s%s", house.getAddress(),house.getDoorNum());
            this.house = house;
            textView.setText(addrStr);
        }

        public void setTextSelected(boolean isSelected) {
            if (isSelected) {
                textView.setTextColor(ContextCompat.getColor(context,
                        R.color.content_text_black));
            } else {
                textView.setTextColor(ContextCompat.getColor(context,
                        R.color.content_text_gray_9));
            }
        }

        @Override
        public void setItemClickListener(OnItemClickListener listener) {
            itemListener = listener;
        }

        @Override
        public void onClick(View v) {
            // house and position are those of the latest bind.
            if (itemListener != null) {
                itemListener.onItemClick(house, position);
            }
        }
    }
}
