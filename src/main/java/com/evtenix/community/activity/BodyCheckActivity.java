/*
 * Shows the body check page as a static screen: only the title and the layout are supplied, and
 * initViews and initData leave everything as the layout defines it.
 */
package com.evtenix.community.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evtenix.community.R;
import com.evtenix.community.base.BaseActionBarActivity;

/**
 * 体检
 */
public class BodyCheckActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("体检");
    }

    @Override
    public int getLayoutId() {
        return R.layout.body_check_activity_ll;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }
}
