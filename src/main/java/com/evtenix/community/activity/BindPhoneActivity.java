/*
 * Attaches a phone number to an account in three steps: request an SMS code, type it in, then send
 * phone, code, a device id and the "wechatId" extra to bindChatNo. One TextWatcher on both inputs
 * and the CountdownHandler together decide when the two buttons are enabled, and the handler runs
 * a one-second countdown stored in the countdown field. The bind response picks the next screen. A
 * returned user leads to a token fetch whose showToken callback saves the user and opens
 * MainActivity or RegisterResultActivity. A null user opens BindPasswordActivity, and retCode
 * 10012 offers CheckDeviceCodeActivity through a dialog.
 */
package com.evtenix.community.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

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
import com.evtenix.community.bean.User;
import com.evtenix.community.event.EventBus;
import com.evtenix.community.event.message.LoginSuccessEvent;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.mvp.contract.TokenContract;
import com.evtenix.community.login.presenter.ServerRequest;
import com.evtenix.community.login.presenter.ServerRequestPresenter;
import com.evtenix.community.login.presenter.TokenPresenter;
import com.evtenix.community.view.ResultErrorView;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.MacAddressUtils;
import com.evtenix.community.util.NetworkUtils;
import com.evtenix.community.widget.CommonDialog;

import java.lang.ref.WeakReference;

/**
 * Binds a phone number to the account given by the "wechatId" intent extra, using an SMS code. The
 * presenter callbacks showCodeResult (code sent) and showToken (token fetched) continue the
 * flow.
 */
public class BindPhoneActivity extends BaseActionBarActivity implements TokenContract.View, ResultErrorView {

	@BindView(R.id.input_phone_et)
	EditText mInputPhoneEt;//输入电话框
	@BindView(R.id.input_code_et)
	EditText mInputCodeEt;//输入验证码框
	@BindView(R.id.getCode_tv_btn)
	TextView mGetCodeTvBtn;//获取验证码按钮
	@BindView(R.id.confirm_btn)
	TextView mConfirmBtn;//确认按钮

	/**
	 * A single watcher instance is shared by both inputs, so an edit in either field recomputes
	 * the state of both buttons.
	 */
	private TextWatcher textWatcher;

	private ServerRequest codePresenter;
	private TokenContract.Presenter tokenPresenter;
	private User user;
	/**
	 * Overwritten with the trimmed phone input on every button press, before validation;
	 * openDeviceCodeCheck forwards whatever value it holds at that time.
	 */
	private String phoneNumber;
	private CountdownHandler countdownHandler;
	/**
	 * Seconds left before another code may be requested; showCodeResult resets it to 60 and
	 * CountdownHandler decrements it once per message.
	 */
	private int countdown = 60;
	/**
	 * Message from the last bind response, kept so showToken can pass it to RegisterResultActivity
	 * as "tipsText".
	 */
	private String tipMessage;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("绑定手机号");
	}

	@Override
	public void initViews() {
		// The presenters report back through the View callbacks implemented below, and the handler
		// holds this activity only weakly.
		codePresenter = new ServerRequestPresenter(this);
		tokenPresenter = new TokenPresenter(this);
		countdownHandler = new CountdownHandler(this);
	}

	@Override
	public void initData() {
		textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The get-code button is enabled only when the trimmed phone has exactly 11
				// characters, e.g. "13800000000", and no countdown is running.
				if (mInputPhoneEt.getText().toString() != null && mInputPhoneEt.getText().toString().trim().length() == 11
						&& !countdownHandler.hasMessages(1)) {
					mGetCodeTvBtn.setEnabled(true);
					mGetCodeTvBtn.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));
				} else {
					mGetCodeTvBtn.setEnabled(false);
					mGetCodeTvBtn.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.content_text_gray_c));
				}
				// The confirm button needs the field being edited to be non-empty and both trimmed
				// inputs to be non-empty; the length rules are only checked when it is pressed.
				if (s.length() > 0 && !mInputPhoneEt.getText().toString().trim().equals("") && !mInputCodeEt.getText().toString().trim().equals("")) {
					mConfirmBtn.setEnabled(true);
					mConfirmBtn.setTextColor(getResources().getColor(R.color.white));
				} else {
					mConfirmBtn.setEnabled(false);
					mConfirmBtn.setTextColor(getResources().getColor(R.color.white_50));
				}
			}
		};
		mInputPhoneEt.addTextChangedListener(textWatcher);
		mInputCodeEt.addTextChangedListener(textWatcher);
		// Both buttons start disabled because the watcher runs only after the first edit.
		mConfirmBtn.setEnabled(false);
		mConfirmBtn.setTextColor(getResources().getColor(R.color.white_50));
		mGetCodeTvBtn.setEnabled(false);
		mGetCodeTvBtn.setTextColor(getResources().getColor(R.color.content_text_gray_c));
		// Left under the set-password or device-check screen, it closes once that login succeeds.
		disposables.add(EventBus.getInstance().toObservable(LoginSuccessEvent.class)
				.observeOn(AndroidSchedulers.mainThread()).subscribe(event -> finish()));
	}

	@OnClick({R.id.confirm_btn, R.id.getCode_tv_btn})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.confirm_btn:
				phoneNumber = mInputPhoneEt.getText().toString().trim();
				String passcode = mInputCodeEt.getText().toString().trim();
				// Confirm accepts only an 11-character phone and a 6-character code, e.g.
				// "13800000000" and "123456"; anything else shows a toast and sends nothing.
				if (phoneNumber == null || phoneNumber.length() != 11) {
					showToast("手机号格式不正确");
					return;
				}
				if (passcode.length() != 6) {
					showToast("验证码不正确");
					return;
				}

				bindPhone(phoneNumber, passcode);
				break;
			case R.id.getCode_tv_btn:
				//获取验证码网络请求
				phoneNumber = mInputPhoneEt.getText().toString().trim();
				if (phoneNumber.length() != 11) {
					showToast("手机号格式不正确");
					return;
				}
				if (NetworkUtils.isNetworkAvailable(this)) {
					// The button is disabled and shows "发送中" so repeated taps send no second
					// request. showCodeResult either starts the countdown or restores the
					// button.
					codePresenter.execute(phoneNumber, "2");
					mGetCodeTvBtn.setText("发送中");
					mGetCodeTvBtn.setTextColor(getResources().getColor(R.color.content_text_gray_c));
					mGetCodeTvBtn.setEnabled(false);
				} else {
					// Without a network only the toast appears, and the button keeps its current
					// state.
					showToast("网络连接异常，请检查手机网络设置!");
				}
				break;
		}
	}

	/**
	 * Shows the loading indicator, then sends phone, the wechatId extra, code and the value from
	 * MacAddressUtils.getMacAddress on an IO thread, with the result delivered on the main thread;
	 * the subscription goes into disposables.
	 */
	private void bindPhone(String phone, String code){
		showLoading();
		String deviceId = MacAddressUtils.getMacAddress(this);
		String wechatId = getIntent().getStringExtra("wechatId");
		disposables.add(RetrofitClient.getInstance().getApiService().bindChatNo(phone, wechatId, code, deviceId)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver() {
					@Override
					public void onNext(Object baseHttpResult) {
						// The raw observer receives Object, so the response is cast to
						// BaseHttpResult<User> before it is handled.
						handleResult((BaseHttpResult<User>) baseHttpResult);
					}

					public void handleResult(BaseHttpResult<User> baseHttpResult){
						int retCode = baseHttpResult.getRetCode();
						// tipMessage is stored before branching, so it is already set when
						// showToken runs after the token fetch.
						tipMessage = baseHttpResult.getMsg();
						if(retCode == 0){
							//请求成功
							user = baseHttpResult.getData();
							Intent intent = new Intent();
							// A returned user goes on to the token fetch; with no user, the phone,
							// code and wechatId are handed to BindPasswordActivity and this screen
							// stays open.
							if(user != null){
								tokenPresenter.fetchToken(user.getSysUserId());
							}else {
								intent.setClass(getApplicationContext(), BindPasswordActivity.class);
								intent.putExtra("phone", phone);
								intent.putExtra("code", code);
								intent.putExtra("wechatId", wechatId);
								startActivity(intent);
							}
						}else if(retCode == 10012) {
							//设备码不一样，需要重新验证
							showConfirmDialog(baseHttpResult.getMsg());
						}else {
							showToast(tipMessage);
						}
					}
					@Override
					public void onError(Throwable e) {
						// Loading is hidden on both terminal paths, onError and onComplete,
						// because onNext never hides it.
						hideLoading();
						showToast("网络连接异常");
					}
					@Override
					public void onComplete() {
						hideLoading();
					}
				}));
	}

	/**
	 * Dismisses the dialog first, then forwards the wechatId extra under the key "wxId" together
	 * with the last phone number.
	 */
	private void openDeviceCodeCheck(CommonDialog commonDialog, CommonDialog.DialogType type){
		commonDialog.dismiss();
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), CheckDeviceCodeActivity.class);
		intent.putExtra("phone", phoneNumber);
		intent.putExtra("wxId", getIntent().getStringExtra("wechatId"));
		startActivity(intent);
	}

	/**
	 * Touching outside does not close the dialog; its confirm button leads to openDeviceCodeCheck.
	 */
	protected void showConfirmDialog(String tip) {
		CommonDialog dialog = new CommonDialog(this, R.style.Dialog_style);
		dialog.setTitle(R.string.dialog_title_tips_text);
		dialog.setContentText(tip);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setNegativeButton(R.string.comm_cancel, null);
		dialog.setPositiveButton(R.string.comm_confirm, ((commonDialog, dialogType) -> openDeviceCodeCheck(commonDialog, dialogType)));
		dialog.show();
	}

	@Override
	public void showCodeResult( BaseHttpResult<String> result) {
		int retCode = result.getRetCode();
		// On success the button stays disabled, countdown restarts at 60 and the first message
		// goes out at once, so the label reads "已发送59s" immediately.
		if(retCode == 0){
			mGetCodeTvBtn.setEnabled(false);
			mGetCodeTvBtn.setTextColor(getResources().getColor(R.color.content_text_gray_c));
			countdown = 60;
			countdownHandler.sendEmptyMessage(1);
			showToast("验证码已发送至您的手机,请注意查收您的短信");
		}else {
			// On failure the button returns to its enabled "获取验证码" state, so the user can retry.
			showToast("服务器连接异常，请稍后重试！");
			mGetCodeTvBtn.setEnabled(true);
			mGetCodeTvBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
			mGetCodeTvBtn.setText("获取验证码");
		}
	}

	@Override
	public void showToken( BaseHttpResult<String> result) {
		// This class calls fetchToken only after user has been set to a non-null value, so user is
		// available here.
		if(result.getRetCode() == 0){
			user.setToken(result.getData());
			UserPreferences.getInstance().saveUser(user);
			Intent intent = new Intent();
			// Authenticated users post LoginSuccessEvent, which also closes any screen subscribed
			// to it, and go to MainActivity; all others go to RegisterResultActivity with the bind
			// message.
			if(user.hasAuthentication()) {
				EventBus.getInstance().post(new LoginSuccessEvent());
				intent.setClass(getApplicationContext(), MainActivity.class);
			}else{
				intent.setClass(getApplicationContext(), RegisterResultActivity.class);
				intent.putExtra("tipsText", tipMessage);
			}
			startActivity(intent);
			finish();
		}else{
			showToast(result.getMsg());
		}
	}

	@Override
	public void showError(String message,Throwable e) {
		showToast(message);
	}

	@Override
	public int getLayoutId() {
		return R.layout.bind_phone_activity_ll;
	}

	/**
	 * Drives the resend countdown; the weak reference lets a destroyed activity be collected while
	 * delayed messages are still queued, and a cleared reference ends the loop.
	 */
	static class CountdownHandler extends Handler {
		private WeakReference<BindPhoneActivity> activityRef;

		public CountdownHandler(BindPhoneActivity activity) {
			this.activityRef = new WeakReference<BindPhoneActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BindPhoneActivity activity = activityRef.get();
			if(activity == null){
				return;
			}
			if (msg.what == 1) {
				// Trace from 60: each message decrements first, so the labels run from 59 down to
				// 0 one second apart, and the message after "已发送0s" re-enables the button about 60
				// seconds after the send.
				if (activity.countdown > 0) {
					activity.countdown--;
					activity.mGetCodeTvBtn.setText("已发送" + activity.countdown + "s");
					activity.countdownHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					// Once no message 1 is queued, hasMessages(1) in the watcher is false again,
					// and phone edits can enable the button.
					activity.countdownHandler.removeMessages(1);
					activity.mGetCodeTvBtn.setEnabled(true);
					activity.mGetCodeTvBtn.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
					activity.mGetCodeTvBtn.setText("获取验证码");
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending countdown messages are dropped, so none runs after destruction.
		if(countdownHandler != null){
			countdownHandler.removeCallbacksAndMessages(null);
		}
	}
}
