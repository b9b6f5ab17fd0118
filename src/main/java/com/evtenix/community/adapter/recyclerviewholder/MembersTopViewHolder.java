/*
 * Shows the top row of the members list: the house's community name and address with door number,
 * plus the name and head picture of the user held by UserPreferences. ButterKnife.bind fills the
 * view fields in the constructor, and bind reads the current user again on each call.
 */
package com.evtenix.community.adapter.recyclerviewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.ImageLoader;
import com.evtenix.community.R;
import com.evtenix.community.bean.HouseBean;
import com.evtenix.community.bean.User;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.MiscUtils;
import com.evtenix.community.widget.CircleImageView;

public class MembersTopViewHolder extends BaseItemViewHolder {
    @BindView(R.id.community_name_tv)
    TextView mCommunityNameTv;
    @BindView(R.id.address_tv)
    TextView mAddressTv;
    @BindView(R.id.owner_icon_iv)
    CircleImageView mOwnerIconIv;
    @BindView(R.id.owner_name_tv)
    TextView mOwnerNameTv;

    private Context context;
    public MembersTopViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);
    }

    public void bind(HouseBean house) {
        // getUser's result is used with no null check, so a user must be stored before this row is
        // bound.
        User user = UserPreferences.getInstance().getUser();

        mCommunityNameTv.setText(house.getCommunityName());
        // The address followed by the door number; e.g. "Block 2 " and "301" give "Block 2 301".
        String addrStr = String.format("%s%s", house.getAddress(), house.getDoorNum());
        mAddressTv.setText(addrStr);
        mOwnerNameTv.setText(user.getUserName());
        //加载业主头像
        String url = CommunityApplication.getPreferences().getServerUrl() + MiscUtils.removeFirstChar(user.getPicUrl());
        ImageLoader.with(context)
                .load(url)
                .apply(CommunityApplication.getHeadImageOptions())
                .into(mOwnerIconIv);
    }



    @Override
    public void onClick(View v) {

    }
}
