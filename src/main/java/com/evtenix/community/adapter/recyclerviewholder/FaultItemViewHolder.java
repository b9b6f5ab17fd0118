/*
 * Shows one fault report row: the constructor finds the address, content, time and split line
 * views, bind copies the matching FaultApplyBean fields into them, and a caller can hide the split
 * line for each row with setSplitLineVisible.
 */
package com.evtenix.community.adapter.recyclerviewholder;

import android.view.View;
import android.widget.TextView;

import com.evtenix.community.R;
import com.evtenix.community.bean.FaultApplyBean;

public class FaultItemViewHolder extends BaseItemViewHolder<FaultApplyBean> {

    private TextView addressTv;
    private TextView contentTv;
    private TextView applyTimeTv;
    private View splitLine ;

    public FaultItemViewHolder(View itemView) {
        super(itemView);
        addressTv = itemView.findViewById(R.id.fault_address_tv);
        contentTv = itemView.findViewById(R.id.fault_content_tv);
        applyTimeTv = itemView.findViewById(R.id.date_apply_time);
        splitLine = itemView.findViewById(R.id.item_split_line);
    }

    public void bind(FaultApplyBean faultApplyBean) {
        addressTv.setText(faultApplyBean.getAddress());
        contentTv.setText(faultApplyBean.getApplyContent());
        applyTimeTv.setText(faultApplyBean.getApplyTime());
    }


    /**
     * GONE rather than INVISIBLE, so a hidden line takes no space; a recycled row keeps whatever
     * this last set until it is called again.
     */
    public void setSplitLineVisible(boolean lineVisible) {
        if (lineVisible) {
            splitLine.setVisibility(View.VISIBLE);
        } else {
            splitLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
