/*
 * Shows the message handed over by registration in the "tipsText" extra. On confirm it posts a
 * LoginSuccessEvent, opens MainActivity and finishes, so Back does not return here.
 */
package com.evtenix.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evtenix.community.R;
import com.evtenix.community.event.EventBus;
import com.evtenix.community.event.message.LoginSuccessEvent;
import com.evtenix.community.base.BaseActivity;

public class RegisterResultActivity extends BaseActivity {

    @BindView(R.id.tips_text_tv)
    TextView mTipsTv;
    @BindView(R.id.confirm_tv_btn)
    TextView confirmTvBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.register_result_activity;
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        String tipsText = intent.getStringExtra("tipsText");
        // Without the extra, the tips view keeps whatever text the layout gives it.
        if(tipsText != null) {
            mTipsTv.setText(tipsText);
        }
    }

    @Override
    public void initData() {

    }


    @Override
    @OnClick(R.id.confirm_tv_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_tv_btn:
                // The event is posted before MainActivity starts. This matches the path
                // RegisterActivity takes for an already authenticated user.
                EventBus.getInstance().post(new LoginSuccessEvent());
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
