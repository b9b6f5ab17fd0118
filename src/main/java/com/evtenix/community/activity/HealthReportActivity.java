/*
 * Shows the health-report screen: it sets the title, adds the more_menu items to the options menu,
 * and opens UploadReportActivity when the upload button is tapped.
 */
package com.evtenix.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;

import butterknife.OnClick;

import com.evtenix.community.R;
import com.evtenix.community.base.BaseActionBarActivity;

public class HealthReportActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("健康报告");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu items are inflated before the base class sees the menu, and its return value
        // decides whether the menu is shown.
        getMenuInflater().inflate(R.menu.more_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public int getLayoutId() {
        return R.layout.health_report_ll;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    /**
     * HealthReportActivity_ViewBinding wires this method to the upload button through a debouncing
     * click listener.
     */
    @OnClick(R.id.upload_report_btn)
    public void onViewClicked() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), UploadReportActivity.class);
        startActivity(intent);
    }
}
