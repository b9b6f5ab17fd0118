/*
 * Shows entrance setting rows, each with a device-type label, the address and an open switch.
 * onBindViewHolder shows the type label only at row 0 and where a run of type "2" starts. Taps on
 * each row's float_tv go to a listener that the adapter holds and passes to every holder on bind,
 * along with the bean and position stored by the last bind.
 */
package com.evtenix.community.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtenix.community.R;
import com.evtenix.community.adapter.recyclerviewholder.BaseItemViewHolder;
import com.evtenix.community.bean.EntranceBean;
import com.evtenix.community.widget.SwitchView;

import java.util.List;

public class EntranceListRecyclerAdapter extends BaseRecyclerAdapter<EntranceBean> {
    private EntranceViewHolder.OnEntranceCheckedChangeListener checkedListener;

    public EntranceListRecyclerAdapter(List<EntranceBean> items) {
        super(items);
    }

    public void setEntrances(List<EntranceBean> entrances) {
        items = entrances;
        notifyDataSetChanged();
    }

    /**
     *
     * @param position index position
     * @return item bean position
     */
    public EntranceBean getEntrance(final int position) {
        return items == null ? null : items.get(position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.entrance_setting_item_ll, parent, false);
        return new EntranceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast: only EntranceViewHolder is created here.
        EntranceViewHolder entHolder = (EntranceViewHolder) holder;
        entHolder.setOnEntranceCheckedChangeListener(checkedListener);
        entHolder.bind(getEntrance(position), position);
        // The label shows at row 0, and where this row's type is "2" and the previous row's type
        // is not; it is hidden elsewhere. Example with types 1, 1, 2, 2: row 0 shows it, row 1
        // hides it because it is not "2", row 2 shows it because it follows a "1", and row 3 hides
        // it because it follows a "2".
        entHolder.setTagVisibility(position != 0 && ("2".equals(getEntrance(position - 1).getDeviceType())
                || !"2".equals(getEntrance(position).getDeviceType())) ? View.GONE : View.VISIBLE);
    }

    public void setOnEntranceCheckedChangeListener(EntranceViewHolder.OnEntranceCheckedChangeListener listener) {
        checkedListener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /*View holder*/
    public static class EntranceViewHolder extends BaseItemViewHolder<EntranceBean> {
        private EntranceBean entrance;
        private int position;
        private TextView topTagText;
        private TextView tagLabelText;
        private TextView nameText;
        private SwitchView switchView;
        private TextView floatText;
        private OnEntranceCheckedChangeListener checkedListener;

        public EntranceViewHolder(View itemView) {
            super(itemView);
            topTagText = itemView.findViewById(R.id.top_tag_tv);
            tagLabelText = itemView.findViewById(R.id.tag_label_tv);
            nameText = itemView.findViewById(R.id.entrance_name_tv);
            switchView = itemView.findViewById(R.id.entrance_switch);
            floatText = itemView.findViewById(R.id.float_tv);
            floatText.setOnClickListener(this);
        }

        public void bind(EntranceBean entrance, int position) {
            this.entrance = entrance;
            this.position = position;
            // Only the first row shows the top tag, and reused holders are reset for every other
            // row.
            if(position == 0){
               topTagText.setVisibility(View.VISIBLE);
            } else {
               topTagText.setVisibility(View.GONE);
            }
            // Device type "1" gets the first label. Any other value, null included, gets the
            // second.
            tagLabelText.setText("1".equals(entrance.getDeviceType()) ? "单元门" : "大门");
            nameText.setText(entrance.getAddress());
            // The switch is set from isOpen on each bind. In this holder only float_tv has a click
            // handler.
            switchView.setOpened("1".equals(entrance.getIsOpen()));
        }

        public void setTagVisibility(int visibility){
            tagLabelText.setVisibility(visibility);
        }

        void setOnEntranceCheckedChangeListener(OnEntranceCheckedChangeListener listener) {
            checkedListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (checkedListener != null) {
                // Reports the bean and position stored by the latest bind.
                checkedListener.onChang(entrance, position);
            }
        }

        public interface OnEntranceCheckedChangeListener {
            void onChang(EntranceBean entrance, int position);
        }
    }
}
