/*
 * Handles the password-recovery step that checks a phone number against a texted code. A tap on
 * the code button validates the phone and passes it to codePresenter. showCodeResult or showError
 * then either starts a sixty-second CountdownHandler loop or re-enables the button. The
 * sendingCode flag and the handler's pending tick together keep the code button off while a
 * request or countdown is under way, and the shared TextWatcher reads both. A tap on next step
 * sends the phone and code to resetPresenter, and a zero retCode in showResult moves on to
 * SetNewPasswordActivity.
 */
package com.evtenix.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evtenix.community.R;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.mvp.contract.SubmitContract;
import com.evtenix.community.login.presenter.LoginPresenter2;
import com.evtenix.community.login.presenter.ServerRequest;
import com.evtenix.community.login.presenter.ServerRequestPresenter;
import com.evtenix.community.view.ResultErrorView;
import com.evtenix.community.util.NetworkUtils;

import java.lang.ref.WeakReference;

public class CheckCodeActivity extends BaseActionBarActivity implements SubmitContract.SubmitView, ResultErrorView {
    @BindView(R.id.input_phone_et)
    EditText mInputPhoneEt;
    @BindView(R.id.input_code_et)
    EditText mInputCodeEt;
    @BindView(R.id.getCode_tv_btn)
    TextView mGetCodeTvBtn;
    @BindView(R.id.next_step_btn)
    TextView mNextStepBtn;
    private ServerRequest codePresenter;
    /**
     * Seconds left before a new code may be requested. showCodeResult resets it to 60 on each
     * successful send, and CountdownHandler counts it down.
     */
    private int countdownSeconds = 60;
    private CountdownHandler timerHandler;
    private String phoneNumber;
    private SubmitContract.SubmitPresenter resetPresenter;
    /**
     * True from a code request until its reply arrives. It stops the text watcher from re-enabling
     * the button, and it tells showError whether the button needs restoring.
     */
    private boolean sendingCode = false;
    private String verifyCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("找回密码");
    }

    @Override
    public void initViews() {
        // These objects must exist before any click or text change, because onViewClicked and the
        // watcher call codePresenter, resetPresenter and timerHandler.hasMessages.
        codePresenter = new ServerRequestPresenter(this);
        timerHandler = new CountdownHandler(this);
        resetPresenter = new LoginPresenter2(this, disposables);
    }

    @Override
    public void initData() {
        mInputPhoneEt.addTextChangedListener(phoneWatcher);
        mInputCodeEt.addTextChangedListener(phoneWatcher);
        // Both buttons start disabled and greyed out until the watcher sees enough input.
        mNextStepBtn.setEnabled(false);
        mNextStepBtn.setTextColor(getResources().getColor(R.color.white_50));

        mGetCodeTvBtn.setEnabled(false);
        mGetCodeTvBtn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.content_text_gray_c));
    }

    @OnClick({R.id.getCode_tv_btn, R.id.next_step_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.getCode_tv_btn://获取验证码
                phoneNumber = mInputPhoneEt.getText().toString().trim();
                if (!isValidPhone(phoneNumber)) {
                    showToast("手机号格式错误");
                    return;
                }
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    codePresenter.execute(phoneNumber, "4");
                    // The button is disabled before the reply arrives so a second tap cannot send
                    // another request. showCodeResult or showError re-enables it.
                    mGetCodeTvBtn.setText("发送中");
                    mGetCodeTvBtn.setTextColor(getResources().getColor(R.color.content_text_gray_c));
                    mGetCodeTvBtn.setEnabled(false);
                    sendingCode = true;
                } else {
                    showToast("网络连接异常，请检查手机网络设置!");
                }
                break;

            case R.id.next_step_btn://下一步
                phoneNumber = mInputPhoneEt.getText().toString().trim();
                verifyCode = mInputCodeEt.getText().toString().trim();
                if (!isValidPhone(phoneNumber)) {
                    showToast("手机号格式错误");
                    return;
                }
                // The code must be exactly six characters after trimming. For example, " 12345 "
                // trims to five characters and is rejected before resetPresenter is called.
                if (verifyCode == null || verifyCode.length() != 6) {
                    showToast("验证码不正确");
                    return;
                }
                resetPresenter.submit(phoneNumber, verifyCode);
                break;
        }
    }

    @Override
    public void showCodeResult(BaseHttpResult<String> baseResult) {
        int retCode = baseResult.getRetCode();
        // Cleared in both branches. After a successful send, the pending countdown tick alone
        // keeps the watcher from re-enabling the button.
        sendingCode = false;
        if (retCode == 0) {
            mGetCodeTvBtn.setEnabled(false);
            mGetCodeTvBtn.setTextColor(getResources().getColor(R.color.content_text_gray_c));
            countdownSeconds = 60;
            // The first tick runs at once and shows 59. Each later tick follows one second after
            // the last, so the label reaches 0 after 59 s, and the next tick brings the button
            // back about 60 s after the send.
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
        // Only a failed code request restores the code button. An error from the reset submit
        // leaves it untouched.
        if (sendingCode) {
            sendingCode = false;
            mGetCodeTvBtn.setEnabled(true);
            mGetCodeTvBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
            mGetCodeTvBtn.setText("获取验证码");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerHandler != null) {
            // Drops every queued tick so the handler stops touching views once the activity is
            // destroyed.
            timerHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void showResult(BaseHttpResult<String> baseResult) {
        int retCode = baseResult.getRetCode();
        if (retCode == 0) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SetNewPasswordActivity.class);
            // The verified phone goes along under the "phone" extra. finish keeps Back from
            // returning to this step.
            intent.putExtra("phone", phoneNumber);
            startActivity(intent);
            finish();
        } else {
            showToast(baseResult.getMsg());
        }
    }

    /**
     * Attached to both fields, so an edit in either one re-evaluates both buttons.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The code button is enabled only for exactly 11 characters after trimming, and not
            // while a code request is pending or the countdown runs. The phone format is checked
            // again on click.
            if (mInputPhoneEt.getText().toString() != null && mInputPhoneEt.getText().toString().trim().length() == 11
                    && !sendingCode && !timerHandler.hasMessages(1)) {
                mGetCodeTvBtn.setEnabled(true);
                mGetCodeTvBtn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            } else {
                mGetCodeTvBtn.setEnabled(false);
                mGetCodeTvBtn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.content_text_gray_c));
            }

            // Next step only needs both trimmed fields to be non-empty here; the phone format and
            // the code length are checked on click.
            if (s.length() > 0 && !mInputPhoneEt.getText().toString().trim().equals("") && !mInputCodeEt.getText().toString().trim().equals("")) {
                mNextStepBtn.setEnabled(true);
                mNextStepBtn.setTextColor(getResources().getColor(R.color.white));
            } else {
                mNextStepBtn.setEnabled(false);
                mNextStepBtn.setTextColor(getResources().getColor(R.color.white_50));
            }
        }

    };

    @Override
    public int getLayoutId() {
        return R.layout.check_code_activity_ll;
    }

    // Ticks once a second until the code can be requested again
    static class CountdownHandler extends Handler {
        /**
         * Held weakly so a queued tick does not keep a destroyed activity alive; a tick that finds
         * the activity collected does nothing.
         */
        private WeakReference<CheckCodeActivity> activityRef;

        CountdownHandler(CheckCodeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            CheckCodeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (message.what == 1) {
                // Counting down from 60: each tick decrements and reposts itself, and the first
                // tick that finds 0 takes the else branch and stops the loop.
                if (activity.countdownSeconds > 0) {
                    activity.countdownSeconds--;
                    activity.mGetCodeTvBtn.setText(String.format("已发送%ds", activity.countdownSeconds));
                    activity.timerHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    activity.timerHandler.removeMessages(1);
                    activity.mGetCodeTvBtn.setEnabled(true);
                    activity.mGetCodeTvBtn.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                    activity.mGetCodeTvBtn.setText("获取验证码");
                }
            }
        }
    }
}
