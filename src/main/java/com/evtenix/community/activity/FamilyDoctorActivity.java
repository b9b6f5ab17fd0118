/*
 * Shows the family doctor page as a bare screen: onCreate sets the title, getLayoutId names the
 * layout, and the view and data hooks are empty.
 */
package com.evtenix.community.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evtenix.community.R;
import com.evtenix.community.base.BaseActionBarActivity;

/**
 * 家庭医生
 */
public class FamilyDoctorActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("家庭医生");
    }

    @Override
    public int getLayoutId() {
        return R.layout.family_doctor_activity_ll;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }
}
