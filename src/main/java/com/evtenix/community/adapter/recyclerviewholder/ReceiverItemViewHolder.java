/*
 * Shows one person who can be chosen to answer calls: head picture, name, masked phone, relation
 * label and an action button whose text and style depend on whether the person already accepts
 * calls. ButterKnife.bind looks up the fields and wires the action button to onClick; bind stores
 * the bean and position, which onClick passes to the OnReceiverSettingListener given through
 * setOnReceiverSettingListener.
 */
package com.evtenix.community.adapter.recyclerviewholder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.ImageLoader;
import com.evtenix.community.R;
import com.evtenix.community.bean.CallSettingsBean;
import com.evtenix.community.util.MiscUtils;
import com.evtenix.community.util.StringUtils;
import com.evtenix.community.widget.CircleImageView;

/**
 * 呼叫接听人 textview ,setting button,
 */

public class ReceiverItemViewHolder extends BaseItemViewHolder<CallSettingsBean> {


    @BindView(R.id.person_head_icon)
    CircleImageView mHeadIcon;
    @BindView(R.id.person_name_tv)
    TextView mMemberNameTv;
    @BindView(R.id.person_type_tv)
    TextView mMemberTypeTv;
    @BindView(R.id.tag_view)
    View mTagView;
    @BindView(R.id.person_phone_tv)
    TextView mPhoneTv;
    @BindView(R.id.action_btn_tv)
    TextView mActionBtn;
    private Context context;
    private CallSettingsBean callSettings;

    private int position;
    private OnReceiverSettingListener receiverSettingListener;

    public ReceiverItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // Also attaches the debounced click listener to action_btn_tv, so onClick is reached
        // through that button.
        ButterKnife.bind(this, itemView);
    }

    public void bind(CallSettingsBean callSettings, int position) {
        this.callSettings = callSettings;
        this.position = position;

        // An empty image path clears the previous person's picture (or load); Glide puts back that
        // load's placeholder, the default head.
        if (!StringUtils.isEmpty(callSettings.getImagepath())) {
            String url = CommunityApplication.getPreferences().getServerUrl() + MiscUtils.removeFirstChar(callSettings.getImagepath());
            ImageLoader.with(context)
                    .load(url)
                    .apply(CommunityApplication.getHeadImageOptions())
                    .into(mHeadIcon);
        } else {
            ImageLoader.with(context).clear(mHeadIcon);
        }
        // The masked telephone number is shown inside parentheses.
        mPhoneTv.setText(String.format("(%s)", MiscUtils.maskPhone(callSettings.getTelephone())));
        mMemberNameTv.setText(callSettings.getName());
        mMemberTypeTv.setText(callSettings.getHouseownerRelation());
        // Only the string "0" marks a person who does not take calls yet; any other value, null
        // included, gives the active "呼叫接听人" style.
        if ("0".equals(callSettings.getIsAcceptCall1())) {
            mActionBtn.setText("设置为呼叫接听人");
            mActionBtn.setTextColor(ContextCompat.getColor(context, R.color.content_text_black));
            mActionBtn.setBackgroundResource(R.drawable.wait_btn_bg_selector);
        } else {
            mActionBtn.setText("呼叫接听人");
            mActionBtn.setTextColor(ContextCompat.getColor(context, R.color.white));
            mActionBtn.setBackgroundResource(R.drawable.call_btn_bg_selector);
        }

        // Same relation styling as the member list: "非亲属" is relabelled "租客" with tenant colours,
        // every other relation gets the family style; both branches set colour and background so a
        // recycled row loses its earlier style.
        if (!"非亲属".equals(callSettings.getHouseownerRelation())) {
            mMemberTypeTv.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            mMemberTypeTv.setBackgroundResource(R.drawable.family_tag_bg);
        } else {
            mMemberTypeTv.setText("租客");
            mMemberTypeTv.setTextColor(ContextCompat.getColor(context, R.color.family_member_tag_color));
            mMemberTypeTv.setBackgroundResource(R.drawable.tenant_tag_bg);
        }
    }

    public void setTagVisibility(int visibility) {
        mTagView.setVisibility(visibility);
    }


    @Override
    @OnClick(R.id.action_btn_tv)
    public void onClick(View v) {
        // The id check keeps clicks from other views out, and nothing happens until a listener is
        // set.
        if (v.getId() == R.id.action_btn_tv && receiverSettingListener != null) {
            receiverSettingListener.onReceiverSetting(callSettings, position);
        }
    }

    public void setOnReceiverSettingListener(OnReceiverSettingListener listener) {
        receiverSettingListener = listener;
    }

    /**
     * Implemented by the caller to act on the person whose action button was pressed, given the
     * bean and position from the latest bind.
     */
    public interface OnReceiverSettingListener {
        void onReceiverSetting(CallSettingsBean bean, int position);
    }


}
