/*
 * Shows the appointment page as a bare screen: onCreate sets the action bar title and getLayoutId
 * supplies the layout, while initViews and initData do nothing.
 */
package com.evtenix.community.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evtenix.community.R;
import com.evtenix.community.base.BaseActionBarActivity;

/**
 * 挂号预约
 */
public class AppointmentActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("挂号预约");
    }

    @Override
    public int getLayoutId() {
        return R.layout.appointment_activity_ll;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }
}
