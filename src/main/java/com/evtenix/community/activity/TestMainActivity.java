package com.evtenix.community.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.e;
import com.evtenix.community.R;
import com.evtenix.community.call.CallManager;
import com.evtenix.community.call.event.CallEvent;
import com.evtenix.community.bean.User;
import com.evtenix.community.session.UserSession;

import okhttp3.ah;

public class TestMainActivity extends AppCompatActivity {

    private e gson;
    private TextView textView;
    private User user;

    private ah call;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_main);
        // Must run after setContentView, because the binding looks up the buttons in the inflated
        // layout and fails if they are absent.
        ButterKnife.bind(this);
        gson = new e();
        textView = (TextView) findViewById(R.id.text_tv);


        // Read once at creation, so a later change to the session's user is not seen here.
        user = UserSession.getInstance().getUser();
    }


    /**
     * Only these three ids are bound, and each sets one action. Any other id would leave the
     * event's action unset and still send it.
     */
    @OnClick({R.id.open_btn, R.id.on_call_btn, R.id.refuse_btn})
    public void onViewClicked(View view) {
        CallEvent callEvent = new CallEvent();
        switch (view.getId()) {
            case R.id.on_call_btn:
                callEvent.setAction(CallEvent.CallAction.ON_ANSWER);
                break;
            case R.id.open_btn:
                callEvent.setAction(CallEvent.CallAction.ON_OPEN);
                break;
            case R.id.refuse_btn:
                callEvent.setAction(CallEvent.CallAction.ON_REFUSE);
                break;
        }

        CallManager.getInstance().send(callEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
    }
}
