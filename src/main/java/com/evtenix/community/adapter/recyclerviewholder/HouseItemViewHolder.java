package com.evtenix.community.adapter.recyclerviewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.ImageLoader;
import com.evtenix.community.R;
import com.evtenix.community.bean.HouseBean;
import com.evtenix.community.util.MiscUtils;
import com.evtenix.community.util.StringUtils;
import com.evtenix.community.widget.CircleImageView;

/**
 * House row; a click anywhere on the item reports the bound house and its position.
 */
public class HouseItemViewHolder extends BaseItemViewHolder<HouseBean> {
    private CircleImageView iconIv;
    private TextView communityNameTv;
    private TextView addressTv;
    private ImageView dotTagView;
    private Context context;
    private HouseBean house;
    private int position;

    public HouseItemViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        iconIv = view.findViewById(R.id.house_icon_iv);
        communityNameTv = view.findViewById(R.id.community_name_tv);
        addressTv = view.findViewById(R.id.address_tv);
        dotTagView = view.findViewById(R.id.dot_tag_view);
        view.setOnClickListener(this);
    }

    /**
     * Must run before bindAddress and updateTagVisibility, which read the house stored here.
     */
    public void bind(final HouseBean house, final int position) {
        this.house = house;
        this.position = position;
        communityNameTv.setText(house.getCommunityName());
        // An empty image path clears the picture (or load) of the house bound before, leaving the
        // icon empty as on a new row.
        if (!StringUtils.isEmpty(house.getImagePath())) {
            String url = CommunityApplication.getPreferences().getServerUrl() + MiscUtils.removeFirstChar(house.getImagePath());
            ImageLoader.with(context)
                    .load(url)
                    .apply(CommunityApplication.getHouseImageOptions())
                    .into(iconIv);
        } else {
            ImageLoader.with(context).clear(iconIv);
        }
    }

    /**
     * Shows the address. For "main" and "AccessSetting" the comma separated parts are joined
     * with "、" when there are more than four of them, otherwise put on separate lines;
     * for any other caller the door number is appended.
     *
     * @param processName caller tag, such as "main" or "AccessSetting"
     */
    public void bindAddress(final String processName) {
        String addrStr;
        if ("main".equals(processName) || "AccessSetting".equals(processName)) {
            String[] arr = house.getAddress().split(",");
            // E.g. "A,B,C" shows as three lines, while "A,B,C,D,E" shows as "A、B、C、D、E".
            if (arr == null || arr.length <= 4) {
                addrStr = house.getAddress().replace(",", "\n");
                addressTv.setText(addrStr);
            } else {
                addrStr = house.getAddress().replace(",", "、");
                addressTv.setText(addrStr);
            }

        } else {
            // The address followed by the door number; e.g. "Block 2 " and "301" give "Block 2 301".
            addrStr = String.format("%s%s", house.getAddress(), house.getDoorNum());
            addressTv.setText(addrStr);
        }
        updateTagVisibility(processName);
    }

    /**
     * Shows the dot tag only for "main" when the house's message count is positive.
     *
     * @param processName caller tag
     */
    public void updateTagVisibility(String processName) {
        dotTagView.setVisibility("main".equals(processName) && house.getCountMsg() > 0 ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onClick(View v) {
        // The position is the one from the last bind.
        if (itemClickListener != null)
            itemClickListener.onItemClick(house, position);
    }
}
