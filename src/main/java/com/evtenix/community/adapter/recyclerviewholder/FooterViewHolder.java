/*
 * Holds the list footer row, looking up its message text view once when the holder is created; its
 * onClick does nothing.
 */
package com.evtenix.community.adapter.recyclerviewholder;

import android.view.View;
import android.widget.TextView;

import com.evtenix.community.R;

public class FooterViewHolder extends BaseItemViewHolder {

    private TextView msgTv;

    public FooterViewHolder(View view) {
        super(view);
        msgTv = view.findViewById(R.id.list_footer_msg);
    }



    @Override
    public void onClick(View v) {

    }
}
