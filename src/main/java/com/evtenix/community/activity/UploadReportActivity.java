/*
 * Shows a screen titled 上传报告 that uses the upload_report_activity_ll layout. Its initViews and
 * initData hooks are empty, so it adds no views or data of its own.
 */
package com.evtenix.community.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evtenix.community.R;
import com.evtenix.community.base.BaseActionBarActivity;

/**
 * 上传报告
 */
public class UploadReportActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only after super.onCreate has returned, so the base activity's own onCreate work
        // runs first.
        setTitleText("上传报告");
    }

    @Override
    public int getLayoutId() {
        return R.layout.upload_report_activity_ll;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }
}
