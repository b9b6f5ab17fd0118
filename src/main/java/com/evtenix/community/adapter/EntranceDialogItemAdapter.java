/*
 * Lists entrances as text rows for a chooser. The row at selectedIndex is drawn in dark text and
 * the others in gray. Each bind passes the adapter's listener to the holder, which keeps it in its
 * own field and calls it with the bound entrance and position when the text is tapped.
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
import com.evtenix.community.bean.EntranceBean;

import java.util.List;

public class EntranceDialogItemAdapter extends BaseRecyclerAdapter<EntranceBean> {
    /**
     * Starts at 0, so row 0 is drawn as chosen until setSelectedIndex is called. A value outside
     * the list marks no row.
     */
    private int selectedIndex;

    public EntranceDialogItemAdapter(List<EntranceBean> items) {
        super(items);
    }

    public EntranceBean getEntrance(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.term_list_item_ll, parent, false);
        return new EntranceDialogItemViewHolder(itemView, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast: onCreateViewHolder creates only this holder type.
        EntranceDialogItemViewHolder viewHolder = (EntranceDialogItemViewHolder) holder;
        EntranceBean entrance = getEntrance(position);
        viewHolder.setItemClickListener(itemClickListener);
        viewHolder.bind(entrance, position);
        // Set on every bind because a reused holder may have shown the chosen row before.
        viewHolder.setTextSelected(position == selectedIndex);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setSelectedIndex(int selectedIndex) {
        // Only stores the index. Rows take the new colors when they are next bound, for example
        // after the caller notifies the adapter.
        this.selectedIndex = selectedIndex;
    }

    /*ViewHolder*/
    private static class EntranceDialogItemViewHolder
            extends BaseItemViewHolder<EntranceBean> {
        private TextView textView;
        private Context context;
        private int position;
        private EntranceBean entrance;
        private OnItemClickListener<EntranceBean> itemListener;

        public EntranceDialogItemViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            textView = itemView.findViewById(R.id.term_text_tv);
            textView.setOnClickListener(this);
        }

        public void bind(EntranceBean entrance, int position) {
            this.position = position;
            this.entrance = entrance;
            // entrance is not null here: getEntrance gives null only for a null list, which has
            // zero rows.
            textView.setText(entrance.getAddress());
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
            // Stored in the holder's own typed field, which is the one onClick reads.
            itemListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (itemListener != null) {
                itemListener.onItemClick(entrance, position);
            }
        }
    }
}
