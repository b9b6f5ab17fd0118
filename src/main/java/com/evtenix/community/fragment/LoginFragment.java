/*
 * Drives a phone login screen in either password or SMS-code mode, plus a WeChat login started by
 * events. onViewCreated sets up two event-bus subscriptions, three presenters and a countdown
 * handler. A form login starts when a MessageEvent whose message equals loginMode arrives:
 * submitLogin checks the input and passes it to the login presenter. A successful form or WeChat
 * reply leads to a token fetch, and showToken saves the user, posts LoginSuccessEvent and opens
 * MainActivity. countdownSeconds is shared by the text watcher, the reply callbacks and
 * CountdownHandler: 60 means idle, any other value means a resend countdown is running.
 */
package com.evtenix.community.fragment;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;
import com.evtenix.community.R;
import com.evtenix.community.activity.BindPasswordActivity;
import com.evtenix.community.activity.BindPhoneActivity;
import com.evtenix.community.activity.CheckDeviceCodeActivity;
import com.evtenix.community.activity.MainActivity;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.base.BaseFragment;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.User;
import com.evtenix.community.event.EventBus;
import com.evtenix.community.event.message.ChatInfoEvent;
import com.evtenix.community.event.message.LoginSuccessEvent;
import com.evtenix.community.event.message.MessageEvent;
import com.evtenix.community.mvp.contract.LoginContract2;
import com.evtenix.community.mvp.contract.TokenContract;
import com.evtenix.community.mvp.impl.LoginPresenterImpl;
import com.evtenix.community.login.presenter.ServerRequest;
import com.evtenix.community.login.presenter.ServerRequestPresenter;
import com.evtenix.community.login.presenter.TokenPresenter;
import com.evtenix.community.view.ResultErrorView;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.MacAddressUtils;
import com.evtenix.community.util.NetworkUtils;
import com.evtenix.community.widget.CommonDialog;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Presenters report back through the three implemented view interfaces: showLoginResult,
 * showToken, showCodeResult and showError.
 */
public class LoginFragment extends BaseFragment implements LoginContract2.LoginView, TokenContract.View, ResultErrorView {

    @BindView(R.id.input_phone_et)
    EditText inputPhoneEt;
    @BindView(R.id.input_code_et)
    EditText inputCodeEt;
    @BindView(R.id.getCode_tv_btn)
    TextView getCodeTvBtn;
    @BindView(R.id.verify_code_rl)
    RelativeLayout verifyCodeRl;
    @BindView(R.id.password_change_iv)
    ImageView passwordChangeIv;
    @BindView(R.id.input_pwd_et)
    EditText inputPwdEt;
    @BindView(R.id.password_rl)
    RelativeLayout passwordRl;
    @BindView(R.id.code_line)
    View mCodeLine;
    @BindView(R.id.password_line)
    View mPasswordLine;

    /**
     * Created again in each onViewCreated; its pending ticks are removed in onDestroyView and the
     * handler is dropped in onDestroy.
     */
    private CountdownHandler countdownHandler;

    /**
     * Compared with "pwd" and "verifyCode" below, and also the key an incoming chat or message
     * event must equal before this instance reacts to it.
     */
    private String loginMode;

    /**
     * True only between a code request and its reply, so showError knows whether the code button
     * has to be restored.
     */
    private boolean sendingCode;
    /**
     * initLoginMode calls hidePassword, which sets this false, so the password field always starts
     * masked.
     */
    private boolean passwordVisible = true;
    /**
     * A fragment field, not a view, so it survives view recreation; onViewCreated relies on this
     * to resume a running countdown.
     */
    private int countdownSeconds = 60;
    Unbinder unbinder;
    private LoginContract2.LoginPresenter loginPresenter;
    private ServerRequest codePresenter;
    private TokenContract.Presenter tokenPresenter;
    /**
     * These keep the last values read from the inputs or from a WeChat reply; the bind and
     * device-check screens receive them through intent extras, so they must be set before those
     * screens open.
     */
    private String phone;//手机号
    private String verifyCode;
    private String wechatId;
    private String password;
    /**
     * Held from the login reply until showToken attaches the token and saves it.
     */
    private User user;
    private View rootView;

    /**
     * Only loginMode is written to the arguments; comeFrom and type are not stored.
     */
    public static LoginFragment newInstance(String comeFrom, final int type, String loginMode) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString("loginMode", loginMode);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read without a null check, so the fragment has to be created through
        // newInstance.
        Bundle bundle = getArguments();
        loginMode = bundle.getString("loginMode");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.login_fragment_ll, container, false);
        // Fills the bound view fields and click handlers; the returned Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both subscriptions go into the inherited disposables collection, the same one handed to
        // LoginPresenterImpl.
        subscribeWechatEvent();
        subscribeLoginEvent();
        // Any ticks queued on the previous handler were removed in onDestroyView, so only this
        // handler drives the countdown.
        countdownHandler = new CountdownHandler(this);
        codePresenter = new ServerRequestPresenter(this);
        loginPresenter = new LoginPresenterImpl(this, disposables);
        tokenPresenter = new TokenPresenter(this);

        initLoginMode();
        // A countdown stopped with the last view goes on with this one.
        if (countdownSeconds != 60) {
            countdownHandler.sendEmptyMessage(1);
        }
    }


    /**
     * Shows only the input group of the current mode; any other mode value leaves the layout's
     * visibility as inflated. All three inputs share one watcher, and the code button starts
     * disabled and gray until the watcher sees an 11-character phone.
     */
    private void initLoginMode() {
        if ("pwd".equals(loginMode)) {
            passwordRl.setVisibility(View.VISIBLE);
            verifyCodeRl.setVisibility(View.GONE);
            mCodeLine.setVisibility(View.GONE);
        } else if ("verifyCode".equals(loginMode)) {
            passwordRl.setVisibility(View.GONE);
            mPasswordLine.setVisibility(View.GONE);
            verifyCodeRl.setVisibility(View.VISIBLE);
        }
        hidePassword();
        inputPhoneEt.addTextChangedListener(textWatcher);
        inputPwdEt.addTextChangedListener(textWatcher);
        inputCodeEt.addTextChangedListener(textWatcher);
        getCodeTvBtn.setEnabled(false);
        getCodeTvBtn.setTextColor(getResources().getColor(R.color.content_text_gray_c));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both bound views share this handler and are told apart by id.
     */
    @OnClick({R.id.getCode_tv_btn, R.id.password_change_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.getCode_tv_btn:
                // The trimmed number is kept in phone so that later screens receive the same
                // value.
                phone = inputPhoneEt.getText().toString().trim();
                if (!isValidPhone(phone)) {
                    showToast("手机号格式错误");
                    return;
                } else {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        // The button is disabled and sendingCode set right after the request, so a
                        // second tap cannot send another code; showCodeResult or showError
                        // re-enable it.
                        codePresenter.execute(phone, "1");
                        getCodeTvBtn.setText("发送中");
                        getCodeTvBtn.setTextColor(getResources().getColor(R.color.content_text_gray_c));
                        getCodeTvBtn.setEnabled(false);
                        sendingCode = true;
                    } else {
                        showToast("网络连接异常，请检查手机网络设置!");
                    }
                }
                break;
            case R.id.password_change_iv:
                if (passwordVisible) {
                    hidePassword();
                } else {
                    showPassword();
                }
                break;
        }

    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if ("verifyCode".equals(loginMode)) {
                if (inputPhoneEt.getText().toString().trim().length() == 11 && countdownSeconds == 60) {
                    getCodeTvBtn.setEnabled(true);
                    getCodeTvBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                } else {
                    getCodeTvBtn.setEnabled(false);
                    getCodeTvBtn.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.content_text_gray_c));
                }
            }

        }
    };

    /**
     * Reads all three inputs and checks them for the current mode; a failed check shows a toast
     * and returns without sending a request. In password mode verifyCode is set to null, in any
     * other mode password is, so the presenter never receives both.
     */
    private void submitLogin() {
        phone = inputPhoneEt.getText().toString().trim();
        verifyCode = inputCodeEt.getText().toString().trim();
        password = inputPwdEt.getText().toString().trim();
        // The device id from the MAC-address helper is sent with every login.
        String deviceId = MacAddressUtils.getMacAddress(getActivity());

        if ("".equals(phone)) {
            showToast("请输入手机号");
            return;
        }

        if (!isValidPhone(phone)) {
            showToast("手机号格式错误");
            return;
        }

        if ("verifyCode".equals(loginMode)) {
            // The code must be exactly 6 characters long, so an empty input or "12345" is
            // rejected.
            if (verifyCode != null && verifyCode.length() != 6) {
                showToast("验证码不正确");
                return;
            }
        }

        if ("pwd".equals(loginMode)) {
            if (password == null || "".equals(password)) {
                showToast("请输入密码");
                return;
            }
            if (!isValidPassword(password)) {
                showToast("密码错误");
                return;
            }
            verifyCode = null;
        } else {
            password = null;
        }

        // The presenter replies through showLoginResult or showError.
        loginPresenter.login(phone, verifyCode, password, deviceId);
    }

    /**
     * After the input type changes, the caret is moved back to the end of the text.
     */
    private void hidePassword() {
        passwordVisible = false;
        passwordChangeIv.setImageResource(R.drawable.login_yanjing_nor);
        inputPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputPwdEt.postInvalidate();
        Spannable spanText = inputPwdEt.getText();
        if (spanText != null) {
            Selection.setSelection(spanText, spanText.length());
        }
    }

    /**
     * Same steps as hidePassword, with the flag and the icon reversed.
     */
    private void showPassword() {
        passwordVisible = true;
        passwordChangeIv.setImageResource(R.drawable.login_yanjing_sel);
        inputPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        inputPwdEt.postInvalidate();
        Spannable spanText = inputPwdEt.getText();
        if (spanText != null) {
            Selection.setSelection(spanText, spanText.length());
        }
    }

    /**
     * Events are observed on the main thread because the handler touches views and shows loading.
     */
    private void subscribeWechatEvent() {
        Disposable disposable = EventBus.getInstance().toObservable(ChatInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onWechatEvent(event));
        disposables.add(disposable);
    }


    /**
     * Reacts only when the event content equals loginMode, so fragments in other modes ignore it;
     * the event title is taken as the WeChat id.
     */
    private void onWechatEvent(ChatInfoEvent event) throws Exception {
        if (event != null) {
            String content = event.getContent();
            if (loginMode.equals(content)) {
                wechatId = event.getTitle();
                loginByWechat(wechatId);
            }
        }
    }

    private void subscribeLoginEvent() {
        Disposable disposable = EventBus.getInstance().toObservable(MessageEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onLoginEvent(event));
        disposables.add(disposable);
    }

    /**
     * Same filter as the chat event: the message has to equal this fragment's loginMode before the
     * form is submitted.
     */
    private void onLoginEvent(MessageEvent event) throws Exception {
        if (event != null) {
            String message = event.getMessage();
            if (loginMode.equals(message)) {
                submitLogin();
            }
        }
    }

    /**
     * Calls the WeChat login endpoint on the io scheduler and handles the reply on the main
     * thread; the loading indicator shown here is hidden by the reply, the error or the
     * completion.
     */
    private void loginByWechat(String wechatId) {
        showLoading();
        String deviceId = MacAddressUtils.getMacAddress(getActivity());

        RetrofitClient.getInstance().getApiService().weixinLogin(wechatId, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseHttpResult<User>>() {

                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that the terminal callbacks can dispose the subscription.
                        disposable = d;
                    }

                    @Override
                    public void onNext(BaseHttpResult<User> userBaseHttpResult) {
                        handleResult(userBaseHttpResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposable.dispose();
                        hideLoading();
                        showToast("网络连接异常");
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                        hideLoading();
                    }

                    public void handleResult(BaseHttpResult<User> result) {
                        // A reply that arrives after the activity is gone or finishing is dropped
                        // before any view or navigation work.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        hideLoading();
                        int retCode = result.getRetCode();
                        Intent intent = new Intent();
                        if (retCode == 0) {//登录成功
                            user = result.getData();
                            // Success does not navigate yet; showToken continues once the token
                            // arrives.
                            tokenPresenter.fetchToken(user.getSysUserId());

                            MobclickAgent.onProfileSignIn("WX", user.getSysUserId());
                            MobclickAgent.onEvent(getActivity(), "login_event");
                        } else if (retCode == 10006) {//转到绑定手机号页面
                            intent.setClass(getActivity(), BindPhoneActivity.class);
                            intent.putExtra("wechatId", wechatId);
                            startActivity(intent);
                        } else if (retCode == 10012) {//当前账号未绑定设备
                            // The phone number from this reply, when present, is stored so that
                            // the device-check screen receives it.
                            User user = result.getData();
                            if (user != null) {
                                phone = user.getUserMobile();
                            }
                            showBindDialog(result.getMsg());
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null) {
            // Clears all pending messages, so no tick runs after the fragment is destroyed.
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields are null, so nothing may touch them from here on.
        unbinder.unbind();
        // The countdown ticks write to the button, so they stop with the view.
        countdownHandler.removeMessages(1);
        if (null != loginPresenter)
            loginPresenter.dispose();
    }

    /**
     * On success the button stays disabled and the countdown restarts from 60: the first tick runs
     * at once and shows 59, then one tick per second down to 0, and the next tick resets
     * everything. On failure the button is restored straight away.
     */
    @Override
    public void showCodeResult(BaseHttpResult<String> result) {
        int retCode = result.getRetCode();
        sendingCode = false;
        if (retCode == 0) {
            getCodeTvBtn.setEnabled(false);
            getCodeTvBtn.setTextColor(getResources().getColor(R.color.content_text_gray_c));
            countdownSeconds = 60;
            countdownHandler.sendEmptyMessage(1);
            showToast("验证码已发送至您的手机,请注意查收您的短信");
        } else {
            showToast("服务器连接异常，请稍后重试！");
            getCodeTvBtn.setEnabled(true);
            getCodeTvBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
            getCodeTvBtn.setText("获取验证码");
        }
    }

    @Override
    public void showError(String errorMsg, Throwable e) {
        showToast(errorMsg);
        if (sendingCode) {
            sendingCode = false;
            getCodeTvBtn.setEnabled(true);
            getCodeTvBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
            getCodeTvBtn.setText("获取验证码");
        }
    }

    /**
     * retCode 10008 opens BindPasswordActivity with the phone and code just submitted, and 10012
     * asks for device binding through the dialog.
     */
    @Override
    public void showLoginResult(BaseHttpResult<User> result) {
        int retCode = result.getRetCode();
        String msg = result.getMsg();
        Intent intent = new Intent();
        if (retCode == 0) {
            user = result.getData();
            tokenPresenter.fetchToken(user.getSysUserId());
            MobclickAgent.onProfileSignIn(user.getSysUserId());
            MobclickAgent.onEvent(getActivity(), "login_event");
        } else if (retCode == 10008) {
            intent.setClass(getActivity(), BindPasswordActivity.class);
            intent.putExtra("phone", phone);
            intent.putExtra("code", verifyCode);
            startActivity(intent);
        } else if (retCode == 10012) {//当前账号未绑定设备
            showBindDialog(result.getMsg());
        } else {
            showToast(msg);
        }

    }

    /**
     * An outside touch cannot dismiss the dialog; cancel only closes it, and confirm goes on to
     * openDeviceCodeCheck.
     */
    protected void showBindDialog(String tips) {
        CommonDialog dialog = new CommonDialog(getActivity(), R.style.Dialog_style);
        dialog.setTitle(R.string.dialog_title_tips_text);
        dialog.setContentText(tips);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setNegativeButton(R.string.comm_cancel, null);
        dialog.setPositiveButton(R.string.comm_confirm, (dialog1, which) -> {
            openDeviceCodeCheck(dialog1, which);
        });
        dialog.show();
    }

    /**
     * Passes whatever phone, password and WeChat id the last login attempt left set, any of which
     * may be null.
     */
    private void openDeviceCodeCheck(CommonDialog dialog, CommonDialog.DialogType which) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(getActivity(), CheckDeviceCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("pwd", password);
        intent.putExtra("wxId", wechatId);
        startActivity(intent);
    }

    /**
     * Final step of both login paths: user must already be set by showLoginResult or by the WeChat
     * reply, since the token is attached to it before saving. LoginSuccessEvent is posted before
     * MainActivity starts, and the host activity is then finished.
     */
    @Override
    public void showToken(BaseHttpResult<String> result) {
        int retCode = result.getRetCode();
        if (retCode == 0) {
            String token = result.getData();
            user.setToken(token);
            UserPreferences.getInstance().saveUser(user);

            Intent intent = new Intent();
            EventBus.getInstance().post(new LoginSuccessEvent());
            intent.setClass(getActivity(), MainActivity.class);
            startActivity(intent);
            getActivity().finish();
        } else {
            showToast(result.getMsg());
        }
    }

    /**
     * Static, with a weak reference, so that queued messages do not keep the fragment alive; each
     * message with what 1 is one countdown tick.
     */
    static class CountdownHandler extends Handler {

        private WeakReference<LoginFragment> fragmentRef;

        public CountdownHandler(LoginFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final LoginFragment fragment = fragmentRef.get();
            // Once the fragment has been collected the chain ends, because no further tick is
            // posted.
            if (fragment == null) {
                return;
            }
            if (msg.what == 1) {
                // Each tick lowers the count by one, shows it on the button and queues the next
                // tick one second later.
                if (fragment.countdownSeconds > 0) {
                    fragment.countdownSeconds--;
                    fragment.getCodeTvBtn.setText("已发送" + fragment.countdownSeconds + "s");
                    fragment.countdownHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    fragment.countdownHandler.removeMessages(1);
                    // back to idle so the text watcher keeps the button enabled
                    fragment.countdownSeconds = 60;
                    fragment.getCodeTvBtn.setEnabled(true);
                    fragment.getCodeTvBtn.setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
                    fragment.getCodeTvBtn.setText("获取验证码");
                }
            }
        }
    }

}
