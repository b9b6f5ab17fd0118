/*
 * Lists one house's call receivers under a header row. getItemCount adds one to the member count,
 * and every member row reads items at position minus one. The header shows the title fixed at
 * construction. Member rows get the shared setting listener on each bind, plus a tag marking where
 * the 非亲属 entries begin. setReceivers swaps the whole list and redraws it.
 */
package com.evtenix.community.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtenix.community.R;
import com.evtenix.community.adapter.recyclerviewholder.HeaderViewHolder;
import com.evtenix.community.adapter.recyclerviewholder.ReceiverItemViewHolder;
import com.evtenix.community.bean.CallSettingsBean;

import java.util.List;

/**
 * 呼叫接听人列表：第 0 行为房屋标题，其后每行一个成员（位置减一即列表下标）。
 */
public class ReceiverRecyclerAdapter extends BaseRecyclerAdapter<CallSettingsBean> {
    private final String title;
    private ReceiverItemViewHolder.OnReceiverSettingListener receiverSettingListener;

    public ReceiverRecyclerAdapter(List<CallSettingsBean> items, String title) {
        super(items);
        this.title = title;
    }

    public void setReceivers(List<CallSettingsBean> receivers) {
        items = receivers;
        notifyDataSetChanged();
    }

    public void setOnReceiverSettingListener(ReceiverItemViewHolder.OnReceiverSettingListener listener) {
        receiverSettingListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 is the header at position 0 and type 2 is every member row;
        // onCreateViewHolder picks the layout by these numbers.
        return position == 0 ? 1 : 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new HeaderViewHolder(inflater.inflate(R.layout.receiver_recycler_header, parent, false));
        }
        return new ReceiverItemViewHolder(parent.getContext(), inflater.inflate(R.layout.receiver_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).setHeaderText(title);
            return;
        }
        ReceiverItemViewHolder rHolder = (ReceiverItemViewHolder) holder;
        CallSettingsBean bean = items.get(position - 1);
        rHolder.setOnReceiverSettingListener(receiverSettingListener);
        // The holder receives the adapter position, not the list index.
        rHolder.bind(bean, position);
        // The tag marks the first 非亲属 row that follows a relative.
        boolean showTag = position > 1 && !"非亲属".equals(items.get(position - 2).getHouseownerRelation())
                && "非亲属".equals(bean.getHouseownerRelation());
        // For example, if items[0] is a relative and items[1] is 非亲属, position 2 shows the tag.
        // Position 1 never shows it, because there is no earlier member to compare with.
        rHolder.setTagVisibility(showTag ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list still yields one row, the header.
        return items == null ? 1 : items.size() + 1;
    }
}
