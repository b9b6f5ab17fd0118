/*
 * Shows one notice row with its title, content and time, and reports clicks to the base class's
 * item listener along with the notice and position stored by the last bind.
 */
package com.evtenix.community.adapter.recyclerviewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenix.community.R;
import com.evtenix.community.bean.MessageBean;

public class MessageItemViewHolder extends BaseItemViewHolder<MessageBean> {
    private ImageView iconIv;
    private TextView titleTv;
    private TextView contentTv;
    private TextView timeTv;
    private Context context;

    private MessageBean message;
    private int position;
    private View splitLine;

    public MessageItemViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        iconIv = view.findViewById(R.id.msg_type_im);
        titleTv = view.findViewById(R.id.msg_title_Tv);
        contentTv = view.findViewById(R.id.msg_content_tv);
        timeTv = view.findViewById(R.id.msg_time_tv);
        // The constructor sets no click listener on the row view, so onClick runs only if a caller
        // registers this holder as one.
        splitLine = view.findViewById(R.id.split_line);
    }

    public void bind(MessageBean msgBean, int position) {
        message = msgBean;
        // Kept so onClick reports the item and position of the latest bind, not those of the row's
        // first use.
        this.position = position;
        titleTv.setText(msgBean.getNoticeTitle());
        contentTv.setText(msgBean.getNoticeContent());
        timeTv.setText(msgBean.getNoticeTime());

    }


    public void setSplitLineVisible(boolean lineVisible) {
        if (lineVisible) {
            splitLine.setVisibility(View.VISIBLE);
        } else {
            splitLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null)
            itemClickListener.onItemClick(message, position);
    }
}
