/*
 * Runs sign-up by phone number, with an SMS verification code and a password. The inputWatcher
 * enables the code and register buttons from the field contents. A code tap sends an SMS request
 * through smsPresenter, locks the button, and on success starts a 60-second countdown ticked by
 * CountdownHandler. A register tap validates all fields and calls registerPresenter. Its success
 * result leads to a token fetch through userPresenter. showToken then saves the user and opens
 * either MainActivity or RegisterResultActivity. codeSending, countdown and the handler's queued
 * tick messages are the state the watcher and callbacks share to decide when the code button may
 * be tapped.
 */
package com.evtenix.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.evtenix.community.R;
import com.evtenix.community.event.EventBus;
import com.evtenix.community.event.message.LoginSuccessEvent;
import com.evtenix.community.base.BaseActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.User;
import com.evtenix.community.mvp.contract.RegisterContract;
import com.evtenix.community.mvp.contract.TokenContract;
import com.evtenix.community.mvp.impl.RegisterPresenterImpl;
import com.evtenix.community.login.presenter.ServerRequest;
import com.evtenix.community.login.presenter.ServerRequestPresenter;
import com.evtenix.community.login.presenter.TokenPresenter;
import com.evtenix.community.view.ResultErrorView;
import com.evtenix.community.util.MacAddressUtils;
import com.evtenix.community.util.NetworkUtils;
import com.evtenix.community.service.UserPreferences;

import java.lang.ref.WeakReference;

public class RegisterActivity extends BaseActivity implements RegisterContract.RegisterView, TokenContract.View,ResultErrorView {

    @BindView(R.id.back_icon_iv)
    ImageView mBackbtn;
    @BindView(R.id.singup_input_phone_et)
    EditText mInputPhoneEt;
    @BindView(R.id.singup_input_code_et)
    EditText mInputCodeEt;
    @BindView(R.id.singup_getCode_tv_btn)
    TextView mGetCodeTvBtn;
    @BindView(R.id.password_change_iv)
    ImageView mChangeIv;
    @BindView(R.id.singup_input_pwd_et)
    EditText mInputPwdEt;
    @BindView(R.id.register_tv_btn)
    TextView registerTvBtn;

    /**
     * Each presenter is built in initViews with this activity as its view. userPresenter fetches
     * the token, smsPresenter requests the SMS code, and registerPresenter submits the sign-up.
     */
    private TokenContract.Presenter userPresenter;
    private ServerRequest smsPresenter;
    private RegisterContract.RegisterPresenter registerPresenter;

    /**
     * Seconds left before the code button may be re-enabled. It is set to 60 on a successful code
     * result and lowered by one on each handler tick.
     */
    private int countdown = 0;
    /**
     * It is set to null in onDestroy. The watcher calls hasMessages on it, so it must be created
     * before the first text change reaches inputWatcher.
     */
    private CountdownHandler handler;
    /**
     * Each toggle method sets this to the state it applies, so the next eye-icon
     * tap calls the other method.
     */
    private boolean passwordVisible = true;
    /**
     * True from the moment a code request is issued until showCodeResult or showError clears it.
     * While true, the watcher keeps the code button disabled.
     */
    private boolean codeSending = false;

    /**
     * Filled from a successful registration result. showToken later attaches the token to it and
     * saves it.
     */
    private User user;
    /**
     * The message from the last registration result. On success it becomes the tips text passed to
     * RegisterResultActivity.
     */
    private String tipsMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.register_activity;
    }

    @Override
    public void initViews() {
        // Creating the handler here, before initData adds the watcher, gives afterTextChanged a
        // non-null handler to query.
        smsPresenter = new ServerRequestPresenter(this);
        registerPresenter = new RegisterPresenterImpl(this,disposables);
        userPresenter = new TokenPresenter(this);

        handler = new CountdownHandler(this);
    }

    @Override
    public void initData() {
        mInputPhoneEt.addTextChangedListener(inputWatcher);
        mInputCodeEt.addTextChangedListener(inputWatcher);
        mInputPwdEt.addTextChangedListener(inputWatcher);

        // Both buttons start disabled. Only the watcher's rules enable them after text is typed.
        registerTvBtn.setEnabled(false);
        registerTvBtn.setTextColor(getResources().getColor(R.color.white_50));

        mGetCodeTvBtn.setEnabled(false);
        mGetCodeTvBtn.setTextColor(getResources().getColor(R.color.content_text_gray_c));

        // Starts masked, which leaves passwordVisible false, so the first eye tap calls
        // showPassword.
        hidePassword();
    }

    @Override
    @OnClick({R.id.back_icon_iv, R.id.password_change_iv,R.id.register_tv_btn,
                R.id.singup_getCode_tv_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.singup_getCode_tv_btn:
                String phone = mInputPhoneEt.getText().toString().trim();
                // The watcher only checks for 11 characters, so the format check happens here on
                // tap.
                if(!isValidPhone(phone)) {
                    showToast("手机号码格式错误");
                    return;
                }
                if(NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    smsPresenter.execute(phone, "2");
                    // The button is locked and codeSending is set right after the request is
                    // issued, so repeated taps send one request. Either showCodeResult or
                    // showError unlocks it.
                    mGetCodeTvBtn.setText("发送中");
                    mGetCodeTvBtn.setTextColor(getResources().getColor(R.color.content_text_gray_c));
                    mGetCodeTvBtn.setEnabled(false);
                    codeSending = true;
                } else {
                    showToast("网络连接异常，请检查手机网络设置!");
                }

                break;
            case R.id.register_tv_btn:
                String phoneNumber = mInputPhoneEt.getText().toString().trim();
                String code = mInputCodeEt.getText().toString().trim();
                String password = mInputPwdEt.getText().toString().trim();
                String macAddress = MacAddressUtils.getMacAddress(this);

                if(!isValidPhone(phoneNumber)) {
                    showToast("手机号码格式错误");
                    return;
                }
                // The code must be exactly six characters after trimming. For example, "12345"
                // shows the code-error toast and nothing is sent.
                if(code != null && code.length() != 6) {
                    showToast("验证码输入错误");
                    return;
                }
                if(!isValidPassword(password)) {
                    showToast("密码格式错误");
                    return;
                }

                // Nothing on screen is locked here. The outcome arrives in showRegisterResult, or
                // in showError for a failed request.
                registerPresenter.register(phoneNumber, code, password,macAddress);
                break;
            case R.id.password_change_iv:
                if(passwordVisible) {
                    hidePassword();
                } else {
                    showPassword();
                }
                break;
            case R.id.back_icon_iv:
                finish();
                break;
        }
    }

    @Override
    public void showCodeResult(BaseHttpResult<String> result) {
        // A retCode of 0 is treated as success by every result callback in this class.
        int code = result.getRetCode();
        // Cleared on either outcome, so once no countdown tick is queued, the watcher may enable
        // the button again.
        codeSending = false;
        if(code == 0) {
            mGetCodeTvBtn.setEnabled(false);
            mGetCodeTvBtn.setTextColor(getResources().getColor(R.color.content_text_gray_c));

            // Trace: the first tick runs at once and takes 60 to 59, then each tick re-queues
            // itself one second later. The tick that takes 1 to 0 shows "0s", and the next one,
            // about 60 seconds after the start, re-enables the button.
            countdown = 60;
            handler.sendEmptyMessage(1);
            showToast("验证码已发送至您的手机,请注意查收您的短信");

        } else {
            // A non-zero retCode puts the button back to its tappable state with no countdown.
            showToast("网络连接异常，请稍后重试！");
            mGetCodeTvBtn.setEnabled(true);
            mGetCodeTvBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
            mGetCodeTvBtn.setText("获取验证码");
        }
    }

    @Override
    public void showRegisterResult(BaseHttpResult<User> result) {
        int code = result.getRetCode();
        // Stored before the branch so that the success path can forward the server's message to
        // RegisterResultActivity.
        tipsMessage = result.getMsg();
        if(code == 0) {
            // Kept in the field because the token arrives later, in a separate callback.
            user = result.getData();

            //请求数据
            userPresenter.fetchToken(user.getSysUserId());

            // Records the sign-in and a register event with the analytics SDK, keyed by the new
            // user id.
            MobclickAgent.onProfileSignIn(user.getSysUserId());
            MobclickAgent.onEvent(getApplicationContext(),"register_event");
        } else {
            showToast(tipsMessage);
        }
    }

    @Override
    public void showToken(BaseHttpResult<String> result) {
        // The user is saved only after a token is obtained. On failure the screen stays open with
        // the server message shown.
        if(result.getRetCode() == 0) {
            user.setToken(result.getData());
            UserPreferences.getInstance().saveUser(user);

            Intent intent = new Intent();
            // An authenticated user goes straight to MainActivity with a LoginSuccessEvent posted.
            // Any other user sees RegisterResultActivity, which posts the same event when its
            // confirm button is tapped.
            if(user.hasAuthentication()) {
                EventBus.getInstance().post(new LoginSuccessEvent());
                intent.setClass(getApplicationContext(), MainActivity.class);
            } else {
                intent.setClass(getApplicationContext(),RegisterResultActivity.class);
                intent.putExtra("tipsText",tipsMessage);
            }
            startActivity(intent);
            // Finishing removes the sign-up screen, so Back from the next screen does not return
            // to it.
            finish();
        } else {
            showToast(result.getMsg());
        }
    }

    @Override
    public void showError(String errorMsg, Throwable throwable) {
        showToast(errorMsg);
        // Errors from the register or token requests leave the code button alone. It is reset only
        // when an SMS request was pending.
        if(codeSending) {
            codeSending = false;
            mGetCodeTvBtn.setEnabled(true);
            mGetCodeTvBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
            mGetCodeTvBtn.setText("获取验证码");
        }
    }

    /**
     * Static, holding the activity weakly, so delayed tick messages still in the queue do not keep
     * a finished activity reachable.
     */
    static class CountdownHandler extends Handler {
        private WeakReference<RegisterActivity> activityRef;

        CountdownHandler(RegisterActivity activity) {
            activityRef = new WeakReference<RegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterActivity activity = activityRef.get();
            // When the activity has been collected, the tick is dropped and no further tick is
            // queued.
            if (activity == null) {
                return;
            }
            // A what value of 1 is the only tick code this class sends or checks.
            if (msg.what == 1) {
                if (activity.countdown > 0) {
                    activity.countdown--;
                    activity.mGetCodeTvBtn.setText(String.format("已发送%ds", activity.countdown));
                    activity.handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    // Clears any other queued tick, so a single chain ends here even if two were
                    // started.
                    activity.handler.removeMessages(1);
                    activity.mGetCodeTvBtn.setEnabled(true);
                    activity.mGetCodeTvBtn.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                    activity.mGetCodeTvBtn.setText("获取验证码");
                }
            }
        }
    }

    /**
     * Masks the password and marks the state so the next toggle calls showPassword.
     */
    private void hidePassword() {
        this.passwordVisible = false;
        mChangeIv.setImageResource(R.drawable.login_yanjing_nor);
        mInputPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Setting the input type moves the caret, so it is placed back at the end of the text.
        mInputPwdEt.postInvalidate();
        Editable pwdEditable = mInputPwdEt.getText();
        if(pwdEditable != null)
            Selection.setSelection(pwdEditable, pwdEditable.length());
    }

    /**
     * Unmasks the password and marks the state so the next toggle calls hidePassword. The caret is
     * kept at the end of the text.
     */
    private void showPassword() {
        this.passwordVisible = true;
        mChangeIv.setImageResource(R.drawable.login_yanjing_sel);
        mInputPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mInputPwdEt.postInvalidate();
        Editable pwdEditable = mInputPwdEt.getText();
        if(pwdEditable != null)
            Selection.setSelection(pwdEditable, pwdEditable.length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler != null) {
            // Passing null removes every queued tick, so no countdown message runs after
            // destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * One watcher is shared by all three fields. Any edit re-evaluates the enable rules for both
     * buttons from the current contents of every field.
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The code button needs an 11-character phone, and no SMS request pending or countdown
            // running; the format check runs on click. toString() never returns null.
            if(mInputPhoneEt.getText().toString() != null && mInputPhoneEt.getText().toString().trim().length() == 11
                    && !codeSending && !handler.hasMessages(1)) {
                mGetCodeTvBtn.setEnabled(true);
                mGetCodeTvBtn.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));
            } else {
                mGetCodeTvBtn.setEnabled(false);
                mGetCodeTvBtn.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.content_text_gray_c));
            }

            // The register button needs the edited field non-empty and all three fields non-blank
            // after trimming. For example, a phone number and password with an empty code field
            // leave it disabled.
            if(s.length() > 0 && !mInputPhoneEt.getText().toString().trim().equals("") &&
                    !mInputCodeEt.getText().toString().trim().equals("") &&
                    !mInputPwdEt.getText().toString().trim().equals("")) {
                registerTvBtn.setEnabled(true);
                registerTvBtn.setTextColor(getResources().getColor(R.color.white));
            } else {
                registerTvBtn.setEnabled(false);
                registerTvBtn.setTextColor(getResources().getColor(R.color.white_50));
            }
        }
    };
}
