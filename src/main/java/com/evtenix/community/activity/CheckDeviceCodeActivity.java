/*
 * Verifies a phone number with a texted code, then completes a login and opens MainActivity. The
 * phone comes from the "phone" extra, and initData requests the first code at once through
 * sendCode. The sending flag and the CountdownHandler loop govern the code button as in the
 * password-recovery screen. A valid six-character code goes to LoginPresenter together with
 * deviceId. A zero result in showUser then continues with a password login when a "pwd" extra
 * exists, or with loginWithWechat when a "wxId" extra exists. Both login paths store the user and
 * call fetchToken, and showToken adds the token to that stored user before saving it.
 */
package com.evtenix.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.evtenix.community.R;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.User;
import com.evtenix.community.event.EventBus;
import com.evtenix.community.event.message.LoginSuccessEvent;
import com.evtenix.community.mvp.contract.LoginContract;
import com.evtenix.community.mvp.contract.LoginContract2;
import com.evtenix.community.mvp.contract.TokenContract;
import com.evtenix.community.login.presenter.LoginPresenter;
import com.evtenix.community.login.presenter.ServerRequest;
import com.evtenix.community.login.presenter.ServerRequestPresenter;
import com.evtenix.community.login.presenter.TokenPresenter;
import com.evtenix.community.mvp.impl.LoginPresenterImpl;
import com.evtenix.community.view.ResultErrorView;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.MacAddressUtils;
import com.evtenix.community.util.NetworkUtils;
import com.evtenix.community.util.StringUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class CheckDeviceCodeActivity extends BaseActionBarActivity implements LoginContract.View, LoginContract2.LoginView, TokenContract.View, ResultErrorView {
    @BindView(R.id.input_code_et)
    EditText mInputCodeEt;
    @BindView(R.id.getCode_tv_btn)
    TextView mGetCodeTvBtn;
    @BindView(R.id.confirm_btn)
    TextView mConfirmBtn;
    /**
     * Seconds left before another code may be requested. showCodeResult resets it to 60, and
     * CountdownHandler decrements it once per tick.
     */
    private int countdownSeconds = 60;
    private CountdownHandler timerHandler;
    private String phone;
    /**
     * True while a code request is awaiting its reply. showError restores the code button only
     * when this is set.
     */
    private boolean sending = false;
    private String deviceId;
    private ServerRequest codePresenter;
    private TokenPresenter tokenPresenter;
    /**
     * Set by showLoginResult or by the weixinLogin reply, and read by showToken. A token reply
     * therefore depends on one of those logins having succeeded first.
     */
    private User user;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("验证手机号");
    }

    @Override
    public void initViews() {
        timerHandler = new CountdownHandler(this);
        phone = getIntent().getStringExtra("phone");
        // Sent with the code check. showUser computes its own local copy for the follow-up login.
        deviceId = MacAddressUtils.getMacAddress(this);
        codePresenter = new ServerRequestPresenter(this);
        tokenPresenter = new TokenPresenter(this);
    }

    @Override
    public void initData() {
        if (!StringUtils.isEmpty(phone)) {
            // Depends on initViews having already created codePresenter.
            sendCode();
        } else {
            showToast("手机号不正确");
        }
    }

    @OnClick({R.id.getCode_tv_btn, R.id.confirm_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.getCode_tv_btn:
                sendCode();
                break;
            case R.id.confirm_btn://点击确定按钮，验证验证码
                String code = mInputCodeEt.getText().toString().trim();
                // The empty check comes first so a blank field gets its own message before the
                // length check. For example, "123" passes the empty check but fails the length of
                // 6.
                if (StringUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                } else if (code.length() != 6) {
                    showToast("验证码输入错误");
                    return;
                }
                new LoginPresenter(disposables, CheckDeviceCodeActivity.this).login(phone, code, deviceId);
                break;
        }
    }

    private void sendCode() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // Passes the phone and a fixed second argument.
            codePresenter.execute(phone, "1");
            mGetCodeTvBtn.setText("发送中");
            mGetCodeTvBtn.setTextColor(getResources().getColor(R.color.content_text_gray_c));
            // The button is disabled until the reply so repeated taps cannot send again.
            // showCodeResult or showError re-enables it.
            mGetCodeTvBtn.setEnabled(false);
            sending = true;
        } else {
            showToast("网络连接异常，请检查手机网络设置!");
        }
    }

    @Override
    public void showCodeResult(BaseHttpResult<String> baseResult) {
        int retCode = baseResult.getRetCode();
        sending = false;
        if (retCode == 0) {
            // Kept disabled after success; the countdown started below re-enables it after about
            // 60 s.
            mGetCodeTvBtn.setEnabled(false);
            mGetCodeTvBtn.setTextColor(getResources().getColor(R.color.content_text_gray_c));
            countdownSeconds = 60;
            timerHandler.sendEmptyMessage(1);
            showToast("验证码已发送至您的手机,请注意查收您的短信");
        } else {
            showToast("网络连接异常，请稍后重试！");
            mGetCodeTvBtn.setEnabled(true);
            mGetCodeTvBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
            mGetCodeTvBtn.setText("获取验证码");
        }
    }

    @Override
    public void showError(String error, Throwable e) {
        showToast(error);
        // Errors from the login or token steps arrive here too, but they leave the code button as
        // it is.
        if (sending) {
            sending = false;
            mGetCodeTvBtn.setEnabled(true);
            mGetCodeTvBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
            mGetCodeTvBtn.setText("获取验证码");
        }
    }

    @Override
    public void showUser(BaseHttpResult<User> result) {
        int retCode = result.getRetCode();
        String msg = result.getMsg();
        if (retCode == 0) {
            showToast("手机号验证成功");
            String pwd = getIntent().getStringExtra("pwd");
            String wxId = getIntent().getStringExtra("wxId");
            String deviceId = MacAddressUtils.getMacAddress(CheckDeviceCodeActivity.this);
            // A "pwd" extra takes priority over "wxId". With neither one present, the screen
            // simply closes after verification.
            if (!StringUtils.isEmpty(pwd)) {
                new LoginPresenterImpl(this, disposables).login(phone, null, pwd, deviceId);
            } else if (!StringUtils.isEmpty(wxId)) {
                loginWithWechat(deviceId, wxId);
            } else {
                finish();
            }
        } else {
            showToast(msg);
        }
    }

    @Override
    public void showLoginResult(BaseHttpResult<User> result) {
        int retCode = result.getRetCode();
        String msg = result.getMsg();
        if (retCode == 0) {
            user = result.getData();
            // The user is kept in the field so showToken can attach the token and save it. The
            // sign-in is also recorded with MobclickAgent.
            tokenPresenter.fetchToken(user.getSysUserId());
            MobclickAgent.onProfileSignIn(user.getSysUserId());
            MobclickAgent.onEvent(getApplicationContext(), "login_event");
        } else {
            showToast(msg);
        }
    }

    @Override
    public void showToken(BaseHttpResult<String> result) {
        // Ignores a reply that arrives while the activity is finishing, so no screen is opened
        // after leaving.
        if (isFinishing()) {
            return;
        }
        hideLoading();
        if (result.getRetCode() == 0) {
            // Relies on user having been set by an earlier successful login result. The token is
            // stored on that object, then the whole user is saved and LoginSuccessEvent is posted.
            user.setToken(result.getData());
            UserPreferences.getInstance().saveUser(user);
            Intent intent = new Intent();
            EventBus.getInstance().post(new LoginSuccessEvent());
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            showToast(result.getMsg());
        }
    }

    /**
     * Calls weixinLogin off the main thread and handles its reply on the main thread. A zero
     * retCode leads to the same token fetch as the password login, with the sign-in recorded under
     * "WX".
     */
    private void loginWithWechat(String deviceId, String wxId) {
        showLoading();
        RetrofitClient.getInstance().getApiService()
                .weixinLogin(wxId, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    Disposable disposable;

                    @Override
                    public void onNext(Object o) {
                        // The raw Observer receives Object, so each item is cast to the expected
                        // result type.
                        handleLoginResult((BaseHttpResult<User>) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    public void handleLoginResult(BaseHttpResult<User> result) {
                        if (isFinishing()) {
                            return;
                        }
                        int retCode = result.getRetCode();
                        String msg = result.getMsg();
                        if (retCode == 0) {
                            user = result.getData();
                            tokenPresenter.fetchToken(user.getSysUserId());
                            MobclickAgent.onProfileSignIn("WX", user.getSysUserId());
                            MobclickAgent.onEvent(getApplicationContext(), "login_event");
                        } else {
                            showToast(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both end paths release the subscription and hide the loading indicator
                        // shown at the start.
                        disposable.dispose();
                        hideLoading();
                        showToast("网络连接异常");
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                        hideLoading();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerHandler != null) {
            // Removes every queued countdown tick so the handler stops updating views after
            // destroy.
            timerHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.chang_device_activity_ll;
    }

    // Ticks once a second until the code can be requested again
    static class CountdownHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while ticks are queued; a tick that
         * finds it gone is dropped.
         */
        private WeakReference<CheckDeviceCodeActivity> activityRef;

        CountdownHandler(CheckDeviceCodeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CheckDeviceCodeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 1) {
                if (activity.countdownSeconds > 0) {
                    activity.countdownSeconds--;
                    // Locale.CHINA fixes how the number is formatted, whatever the device locale.
                    activity.mGetCodeTvBtn.setText(String.format(Locale.CHINA, "已发送%ds",
                            activity.countdownSeconds));
                    activity.timerHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    // Reached on the first tick that finds 0, about 60 s after a successful send;
                    // the button comes back with its default label.
                    activity.timerHandler.removeMessages(1);
                    activity.mGetCodeTvBtn.setEnabled(true);
                    activity.mGetCodeTvBtn.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                    activity.mGetCodeTvBtn.setText("获取验证码");
                }
            }
        }
    }
}
