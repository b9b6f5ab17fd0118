/*
 * Lets a user set a password to finish registering with a phone number, and optionally a WeChat
 * id, passed in the starting intent. The two password fields share a TextWatcher that enables the
 * done button only when both hold non-blank text, and the eye icon toggles masking on the first
 * field. On done, both values are checked, then register sends the encoded password with the
 * intent's phone and code, the optional WeChat id and the device's MAC address. A success result
 * keeps the returned User and asks the TokenPresenter for a token. showToken then saves the user
 * with that token and opens MainActivity or RegisterResultActivity.
 */
package com.evtenix.community.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evtenix.community.R;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.RegisterParam;
import com.evtenix.community.bean.User;
import com.evtenix.community.event.EventBus;
import com.evtenix.community.event.message.LoginSuccessEvent;
import com.evtenix.community.mvp.contract.TokenContract;
import com.evtenix.community.login.presenter.TokenPresenter;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.MacAddressUtils;
import com.evtenix.community.util.PasswordEncoder;

/**
 * 手机号 + 密码 <br/>
 * 微信号 + 密码
 *
 */

public class BindPasswordActivity extends BaseActionBarActivity implements TokenContract.View {

    @BindView(R.id.input_pwd_et)
    EditText mInputPwdEt;
    @BindView(R.id.password_change_iv)
    ImageView passwordChangeIv;
    @BindView(R.id.input_again_et)
    EditText mInputAgainEt;
    @BindView(R.id.done_btn)
    TextView mDoneBtn;

    /**
     * Server message from the register result, kept so that showToken can hand it to
     * RegisterResultActivity as "tipsText".
     */
    private String message;

    /**
     * Set from the register response and read in showToken, which relies on it being non-null;
     * fetchToken is only called when it is.
     */
    private User user;

    /**
     * Created in initViews with this activity as its view; its fetchToken result comes back
     * through showToken.
     */
    private TokenContract.Presenter presenter;

    /**
     * Starts true, but initData calls hidePassword, which sets it false, so the field opens masked.
     */
    private boolean passwordVisible = true;//true为显示，false为隐藏。

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Both fields share this watcher, so whichever field changed, both are reread.
            // Example: "abc" in the first field and "   " in the second trims to empty, so the
            // button is disabled and greyed to white_50.
            if (editable.length() > 0 && !mInputPwdEt.getText().toString().trim().equals("") && !mInputAgainEt.getText().toString().trim().equals("")) {
                mDoneBtn.setEnabled(true);
                mDoneBtn.setTextColor(getResources().getColor(R.color.white));
            } else {
                mDoneBtn.setEnabled(false);
                mDoneBtn.setTextColor(getResources().getColor(R.color.white_50));
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("设置密码");
    }

    @Override
    public int getLayoutId() {
        return R.layout.bind_password_ll;
    }

    @Override
    public void initViews() {
        // Must exist before register can succeed, since the success path calls
        // presenter.fetchToken.
        presenter = new TokenPresenter(this);
    }

    @Override
    public void initData() {
        // Sets passwordVisible to false and shows the closed-eye icon, so the first tap on the eye
        // reveals the text.
        hidePassword();
        mInputPwdEt.addTextChangedListener(textWatcher);
        mInputAgainEt.addTextChangedListener(textWatcher);
        // The watcher fires only on a text change, so the empty form's disabled state is set
        // directly here.
        mDoneBtn.setEnabled(false);
        mDoneBtn.setTextColor(getResources().getColor(R.color.white_50));
    }

    @OnClick({R.id.password_change_iv, R.id.done_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.password_change_iv:
                // hidePassword masks the text and showPassword shows it, so each tap flips the
                // current state.
                if (passwordVisible) {
                    hidePassword();
                } else {
                    showPassword();
                }
                break;
            case R.id.done_btn:
                // Both values are trimmed, so leading and trailing spaces are neither checked nor
                // sent.
                String pwd = mInputPwdEt.getText().toString().trim();
                String pwdAgain = mInputAgainEt.getText().toString().trim();
                // The first failure wins: a bad first password is reported before any mismatch,
                // and either failure returns before register, so no loading or request starts.
                if (!isValidPassword(pwd)) {
                    showToast("密码格式不正确");
                    return;
                } else if (!isValidPassword(pwdAgain) || !pwd.equals(pwdAgain)) {
                    showToast("确认密码与密码不一致");
                    return;
                }
                register(pwd);
                break;
            default:
                break;
        }
    }

    private void register(String newPwd) {
        showLoading();
        // phone and code come from the starting intent; wechatId is optional and is set on the
        // param only when the extra is present.
        String phone = getIntent().getStringExtra("phone");
        String code = getIntent().getStringExtra("code");
        // The encoded value replaces the typed one, so RegisterParam receives only the encoded
        // form.
        newPwd = PasswordEncoder.encode(newPwd);
        String wechatId = getIntent().getStringExtra("wechatId");
        String macAddress = MacAddressUtils.getMacAddress(this);
        RegisterParam param = new RegisterParam();
        param.setUserMobile(phone);
        param.setIdentifyingCode(code);
        param.setPwd(newPwd);
        param.setEquipmentNo(macAddress);
        if (wechatId != null) {
            param.setChatNo(wechatId);
        }
        RetrofitClient
                .getInstance()
                .getApiService()
                .register(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object baseResult) {
                        BaseHttpResult<User> result = (BaseHttpResult<User>) baseResult;
                        //result的状态码是0时是注册成功，但依然可能没认证，需要跳转到下一页
                        //result的状态码不为0是注册失败
                        handleRegisterResult(result);
                    }

                    public void handleRegisterResult(BaseHttpResult<User> result) {
                        int retCode = result.getRetCode();
                        message = result.getMsg();
                        // On success with null data, nothing more happens here: no token is
                        // fetched, and onComplete clears the loading indicator.
                        if (retCode == 0) {
                            user = result.getData();
                            if (user != null) {
                                presenter.fetchToken(user.getSysUserId());
                            }
                        } else {
                            showToast(message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast("网络连接异常");
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    @Override
    public void showToken(BaseHttpResult<String> result) {
        if (result.getRetCode() == 0) {
            // The token is attached to the user before it is saved, so UserPreferences stores both
            // together.
            user.setToken(result.getData());
            UserPreferences.getInstance().saveUser(user);
            Intent intent = new Intent();
            // Verified users post LoginSuccessEvent on the EventBus and go to MainActivity. Others
            // go to the register result page with the kept register message.
            if (user.hasAuthentication()) {
                //进入主页
                EventBus.getInstance().post(new LoginSuccessEvent());
                intent.setClass(getApplicationContext(), MainActivity.class);
            } else {
                //进入注册成功页
                intent.setClass(getApplicationContext(), RegisterResultActivity.class);
                intent.putExtra("tipsText", message);
            }
            startActivity(intent);
            // finish removes this screen from the back stack, so Back does not return to the
            // password form.
            finish();
        } else {
            showToast(result.getMsg());
        }
    }

    //密码以密文显示
    private void hidePassword() {
        passwordVisible = false;
        passwordChangeIv.setImageResource(R.drawable.login_yanjing_nor);
        // TEXT_VARIATION_PASSWORD masks the characters. The lines after it move the cursor back to
        // the end of the text so typing continues after the last character.
        mInputPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mInputPwdEt.postInvalidate();
        Editable etable = mInputPwdEt.getText();
        if (etable != null) {
            Selection.setSelection(etable, etable.length());
        }
    }

    //密码以明文显示
    private void showPassword() {
        passwordVisible = true;
        passwordChangeIv.setImageResource(R.drawable.login_yanjing_sel);
        // VISIBLE_PASSWORD shows the characters in plain text; as in hidePassword, the cursor is
        // then placed at the end.
        mInputPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mInputPwdEt.postInvalidate();
        Editable etable = mInputPwdEt.getText();
        // An Editable is always a Spannable, so this test acts like the null check in
        // hidePassword.
        if (etable instanceof Spannable) {
            Spannable spanText = etable;
            Selection.setSelection(spanText, etable.length());
        }
    }
}
