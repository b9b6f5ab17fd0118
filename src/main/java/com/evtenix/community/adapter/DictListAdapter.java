/*
 * Lists dictionary entries, each with a tick. The adapter gives every holder its click listener
 * and then binds the bean and its position. The holder draws the name, and draws the tick from the
 * bean's selected flag. A tap changes that flag on the bean itself, so the selection lives in the
 * list passed to the adapter, where the caller can read it back.
 */
package com.evtenix.community.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenix.community.R;
import com.evtenix.community.adapter.recyclerviewholder.BaseItemViewHolder;
import com.evtenix.community.bean.DictionaryBean;

import java.util.List;

public class DictListAdapter extends BaseRecyclerAdapter<DictionaryBean> {

    public DictListAdapter(List<DictionaryBean> items) {
        super(items);
    }

    public void setDictionaries(List<DictionaryBean> dictionaries) {
        items = dictionaries;
        // Redraws all rows, and the ticks shown afterwards come from the flags already set in the
        // new beans.
        notifyDataSetChanged();
    }

    /**
     * @param position index position
     * @return item bean position
     */
    public DictionaryBean getDictionary(int position) {
        return items == null ? null : items.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dict_item_ll, parent, false);
        return new DictItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DictItemViewHolder) {
            DictItemViewHolder dictItemViewHolder = (DictItemViewHolder) holder;
            // Set on every bind because holders are reused across rows.
            dictItemViewHolder.setItemClickListener(itemClickListener);
            dictItemViewHolder.bind(getDictionary(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /*ViewHolder*/

    static class DictItemViewHolder extends BaseItemViewHolder<DictionaryBean> {
        private DictionaryBean dict;
        private int position;
        private TextView nameText;
        private ImageView selectIcon;

        public DictItemViewHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.choice_tag_iv);
            nameText = itemView.findViewById(R.id.dict_name_tv);
            itemView.setOnClickListener(this);
        }

        public void bind(DictionaryBean dictionary, int index) {
            // position and dict are kept for onClick, which toggles dict and reports both.
            position = index;
            dict = dictionary;
            nameText.setText(dictionary.getDictName());
            // A recycled holder shows the selection of the bean it is bound to now.
            selectIcon.setImageResource(dictionary.isSelected() ? R.drawable.radio_btn_bg_sel : R.drawable.radio_btn_bg_nor);
        }

        /**
         * Each tap flips the bean's selected flag and swaps the icon, then reports the tap. bind
         * sets the icon from the flag.
         */
        @Override
        public void onClick(View v) {
            // Nothing here clears the other rows, so several beans can be selected at once.
            if (dict.isSelected()) {
                dict.setSelected(false);
                selectIcon.setImageResource(R.drawable.radio_btn_bg_nor);
            } else {
                dict.setSelected(true);
                selectIcon.setImageResource(R.drawable.radio_btn_bg_sel);
            }
            // The flag is already flipped when the listener runs, so the listener sees the new
            // state of the bean.
            if (itemClickListener != null)
                itemClickListener.onItemClick(dict, position);
        }
    }
}
