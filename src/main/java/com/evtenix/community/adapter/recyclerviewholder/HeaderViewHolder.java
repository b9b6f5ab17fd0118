/*
 * Holds the list header row and sets its single text view.
 */
package com.evtenix.community.adapter.recyclerviewholder;

import android.view.View;
import android.widget.TextView;

import com.evtenix.community.R;
import com.evtenix.community.util.StringUtils;

public class HeaderViewHolder extends BaseItemViewHolder {
    private TextView textView;

    public HeaderViewHolder(View view) {
        super(view);
        textView = view.findViewById(R.id.header_text_tv);
    }

    public void setHeaderText(String content) {
        // Any content that StringUtils.isEmpty reports as empty is shown as the empty string
        // instead.
        content = StringUtils.isEmpty(content) ? "" : content;
        textView.setText(content);
    }

    @Override
    public void onClick(View v) {

    }
}
