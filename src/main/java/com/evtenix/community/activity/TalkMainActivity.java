/*
 * Shows an incoming door-station call and turns the user's button presses into CallStateEvent
 * posts on the app's event bus; whatever subscribes handles the call itself. A HangupEvent
 * subscription closes the screen and is disposed in onDestroy. Back behaves like the refuse
 * button.
 */
package com.evtenix.community.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.evtenix.community.R;
import com.evtenix.community.event.EventBus;
import com.evtenix.community.event.message.CallStateEvent;
import com.evtenix.community.event.message.HangupEvent;
import com.evtenix.community.bean.User;
import com.evtenix.community.service.UserPreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import okhttp3.Call;

public class TalkMainActivity extends AppCompatActivity {

    private Gson gson;
    private TextView textView;
    private User user;

    private Call call;
    private SurfaceView surfaceView;
    private Disposable hangupEvents;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_main);
        // Must run after setContentView, because the binding looks up the buttons in the inflated
        // layout and fails if they are absent.
        ButterKnife.bind(this);
        gson = new Gson();
        textView = findViewById(R.id.text_tv);
        // A missing "deviceCode" extra shows as the text "null", since string concatenation turns
        // a null into that word.
        textView.setText("门禁来电：" + getIntent().getStringExtra("deviceCode"));
        surfaceView = findViewById(R.id.surface_view);
        // 门口机挂断：关闭通话页
        hangupEvents = EventBus.getInstance().toObservable(HangupEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> finish());


        // Read once at creation, so a later change to the session's user is not seen here.
        user = UserPreferences.getInstance().getUser();
    }


    /**
     * Only these three ids are bound, and each sets one action. Any other id would leave the
     * event's action unset and still send it.
     */
    @OnClick({R.id.open_btn, R.id.on_call_btn, R.id.refuse_btn})
    public void onViewClicked(View view) {
        CallStateEvent callEvent = new CallStateEvent();
        switch (view.getId()) {
            case R.id.on_call_btn:
                callEvent.setState(CallStateEvent.CallState.ON_ANSWER);
                // Only the answer action carries the SurfaceView, giving the subscriber a surface
                // to render into.
                callEvent.setSurfaceView(surfaceView);
                break;
            case R.id.open_btn:
                callEvent.setState(CallStateEvent.CallState.ON_OPEN);
                break;
            case R.id.refuse_btn:
                callEvent.setState(CallStateEvent.CallState.ON_REFUSE);
                // finish only schedules closing, so the refuse event below is still posted.
                finish();
                break;
        }

        EventBus.getInstance().post(callEvent);
    }

    /** 返回即挂断 */
    @Override
    public void onBackPressed() {
        // Passing the refuse button's view sends back through the same path: a refuse event is
        // posted and the activity finishes, while super.onBackPressed is never called.
        onViewClicked(findViewById(R.id.refuse_btn));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a later HangupEvent from calling finish on a destroyed activity.
        hangupEvents.dispose();
        if (call != null) {
            call.cancel();
        }
    }
}
