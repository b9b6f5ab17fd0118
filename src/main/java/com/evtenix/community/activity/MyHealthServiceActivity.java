/*
 * Shows the "我的健康服务" screen from its layout; initViews and initData are empty, so no views are
 * wired and no data is loaded here.
 */
package com.evtenix.community.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evtenix.community.R;
import com.evtenix.community.base.BaseActionBarActivity;

/**
 * Description: 我的健康服务
 */
public class MyHealthServiceActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("我的健康服务");
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_health_service_ll;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
