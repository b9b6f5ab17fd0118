/*
 * Shows a read-only profile from the UserInformation parcel passed as the "info" extra. initViews
 * copies each field into its TextView, passes the ID number through maskIdCard first, and builds
 * the validity-period text.
 */
package com.evtenix.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;

import com.evtenix.community.R;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.UserInformation;
import com.evtenix.community.util.StringUtils;

public class InformationActivity extends BaseActionBarActivity {

    @BindView(R.id.user_name_tv)
    TextView mUserNameTv;
    @BindView(R.id.card_type_tv)
    TextView mCardTypeTv;
    @BindView(R.id.card_number_tv)
    TextView mCardNumberTv;
    @BindView(R.id.user_gender_tv)
    TextView mUserGenderTv;
    @BindView(R.id.user_country_tv)
    TextView mUserCountryTv;
    @BindView(R.id.user_native_tv)
    TextView mUserNativeTv;
    @BindView(R.id.user_nation_tv)
    TextView mUserNationTv;
    @BindView(R.id.date_tv)
    TextView mDateTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("基本信息");
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // If the extra is missing, userInfo is null and the next line throws a
        // NullPointerException.
        UserInformation userInfo = intent.getParcelableExtra("info");
        mUserNameTv.setText(userInfo.getName());
        mCardTypeTv.setText(userInfo.getIdTypeVal());
        // Only the value returned by maskIdCard is displayed, not the raw getIdNo value.
        mCardNumberTv.setText(maskIdCard(userInfo.getIdNo()));
        mUserGenderTv.setText(userInfo.getSex());
        mUserCountryTv.setText(userInfo.getNationality());
        mUserNativeTv.setText(userInfo.getPermanentPlace());
        mUserNationTv.setText(userInfo.getNation());
        // With no start date, only the end value is shown; otherwise the text reads "B 至 E", where
        // B is the start and E is the end.
        if (StringUtils.isEmpty(userInfo.getIdValidateBegin())) {
            mDateTv.setText(userInfo.getIdValidateEnd());
        } else {
            mDateTv.setText(String.format("%s 至 %s", userInfo.getIdValidateBegin(), userInfo.getIdValidateEnd()));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.infor_user_ll;
    }

    @Override
    public void initData() {

    }
}
