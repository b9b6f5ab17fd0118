/*
 * Shows the health-service hub: tapping one of its icons opens the matching service screen.
 * HealthServiceActivity_ViewBinding attaches every id listed in the OnClick annotation to
 * onViewClicked and passes it the tapped view. The handler picks the destination by that view's id
 * and starts it with an explicit intent.
 */
package com.evtenix.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.evtenix.community.R;
import com.evtenix.community.base.BaseActionBarActivity;

/**
 * 名称：健康服务
 */
public class HealthServiceActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("健康服务");
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.health_service_ll;
    }

    /**
     * All eight ids share this one handler, so the handler must tell them apart by view id.
     */
    @OnClick({R.id.guahao_iv,
            R.id.baogao_iv,
            R.id.tijian_iv,
            R.id.yishen_iv,
            R.id.zixun_iv,
            R.id.shangmen_iv,
            R.id.label1,
            R.id.label2})
    public void onViewClicked(View view) {
        // A single intent is built here, and each case sets its own target class before starting
        // it.
        Intent intent = new Intent();
        // Only the six icon ids have a case, so any other bound id falls through to default and
        // starts nothing.
        switch (view.getId()) {
            case R.id.guahao_iv: // 挂号预约
                intent.setClass(getApplicationContext(), AppointmentActivity.class);
                startActivity(intent);
                break;
            case R.id.zixun_iv: // 健康咨询
                intent.setClass(getApplicationContext(), ConsultationActivity.class);
                startActivity(intent);
                break;
            case R.id.baogao_iv: // 健康报告
                intent.setClass(getApplicationContext(), HealthReportActivity.class);
                startActivity(intent);
                break;
            case R.id.yishen_iv: // 家庭医生
                intent.setClass(getApplicationContext(), FamilyDoctorActivity.class);
                startActivity(intent);
                break;
            case R.id.tijian_iv: // 体检
                intent.setClass(getApplicationContext(), BodyCheckActivity.class);
                startActivity(intent);
                break;
            case R.id.shangmen_iv: // 上门服务
                intent.setClass(getApplicationContext(), MedicineActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
