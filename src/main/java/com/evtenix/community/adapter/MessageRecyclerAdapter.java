/*
 * Shows the message list page by page. setMessages replaces all rows and redraws them, while
 * addMessages appends a page and animates only the inserted range. Each row is bound by
 * MessageItemViewHolder. Only the last row hides its split line, so after an append the former
 * last row has to be rebound to show its line again.
 */
package com.evtenix.community.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtenix.community.R;
import com.evtenix.community.adapter.recyclerviewholder.MessageItemViewHolder;
import com.evtenix.community.bean.MessageBean;

import java.util.List;

/**
 * 消息列表
 */
public class MessageRecyclerAdapter extends BaseRecyclerAdapter<MessageBean> {

    public MessageRecyclerAdapter(List<MessageBean> items) {
        super(items);
    }

    /**
     * Replaces the list (first page).
     */
    public void setMessages(List<MessageBean> messages) {
        items = messages;
        notifyDataSetChanged();
    }

    /**
     * Appends a further page to the list already shown.
     */
    public void addMessages(List<MessageBean> messages) {
        if (items == null) {
            setMessages(messages);
            return;
        }
        // For example, with 20 rows shown and a page of 10 arriving, rows 20 to 29 are inserted
        // and row 19 is rebound.
        int start = items.size();
        // The page is added to the same list object that setMessages stored, so that list must be
        // mutable and its owner sees it grow.
        items.addAll(messages);
        notifyItemRangeInserted(start, messages.size());
        // The row above the new ones gets its split line back.
        if (start > 0) notifyItemChanged(start - 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_recycler_item, parent, false);
        return new MessageItemViewHolder(parent.getContext(), itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageItemViewHolder mHolder = (MessageItemViewHolder) holder;
        mHolder.bind(items.get(position), position);
        // The split line is hidden only on the current last row.
        mHolder.setSplitLineVisible(position != getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
