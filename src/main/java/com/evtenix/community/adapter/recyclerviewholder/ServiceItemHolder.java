/*
 * Binds one ServiceBean to a list row, showing its service name and an icon. The icon comes either
 * from a bundled drawable or from a remote image loaded through ImageLoader. The holder registers
 * itself as the row's click listener, and bind stores the item and position that the click later
 * reports to itemClickListener.
 */
package com.evtenix.community.adapter.recyclerviewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.ImageLoader;
import com.evtenix.community.R;
import com.evtenix.community.bean.ServiceBean;
import com.evtenix.community.util.MiscUtils;
import com.evtenix.community.util.StringUtils;

public class ServiceItemHolder extends BaseItemViewHolder<ServiceBean> {

    private TextView title;
    private ImageView icon;
    private ServiceBean item;
    private int position;
    private Context context;

    public ServiceItemHolder(Context context, View view) {
        super(view);
        this.context = context;
        icon = view.findViewById(R.id.item_img_iv);
        title = view.findViewById(R.id.item_text_tv);
        view.setOnClickListener(this);
    }

    /**
     * Called for each bind, so item and position always match the last data shown, and onClick
     * uses them. If the type is not "100" and the icon URL is empty, the ImageView is left
     * unchanged. Otherwise the remote address is the server URL followed by the icon path after
     * MiscUtils.removeFirstChar.
     */
    public void bind(ServiceBean item, int position) {
        this.item = item;
        this.position = position;
        title.setText(item.getServiceName());
        // Type "100" uses a bundled icon instead of a remote one
        if ("100".equals(item.getType())) {
            icon.setImageResource(R.drawable.fuwu_gjiankangfuwu);
        } else if (!StringUtils.isEmpty(item.getIconUrl())) {
            ImageLoader.with(context).load(CommunityApplication.getPreferences().getServerUrl() + MiscUtils.removeFirstChar(item.getIconUrl())).into(icon);
        }
    }


    @Override
    public void onClick(View v) {
        // The listener is optional, so rows bound before one is set ignore taps.
        if (itemClickListener != null) itemClickListener.onItemClick(item, position);
    }
}
