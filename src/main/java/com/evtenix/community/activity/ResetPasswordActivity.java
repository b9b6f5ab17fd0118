/*
 * Changes the saved user's password. The inputWatcher enables the reset button once all three
 * fields hold non-blank text. A tap checks both passwords' formats and that the confirmation
 * equals the new one. resetPassword then encodes both passwords and calls updatePassword on an IO
 * thread, handling the reply on the main thread. A zero retCode toasts success and closes the
 * screen. Any other code shows the server's message, and a request failure shows a network toast.
 * The loading indicator stays up from the call until onError or onComplete.
 */
package com.evtenix.community.activity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evtenix.community.R;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.User;
import com.evtenix.community.util.PasswordEncoder;
import com.evtenix.community.util.LogUtils;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.api.RetrofitClient;

public class ResetPasswordActivity extends BaseActionBarActivity {

    @BindView(R.id.input_old_et)
    EditText mInputOldEt;
    @BindView(R.id.input_new_et)
    EditText mInputNewEt;
    @BindView(R.id.input_again_et)
    EditText mInputAgainEt;
    @BindView(R.id.reset_btn)
    TextView mResetBtn;

    /**
     * Read once from UserPreferences in initViews. Its id identifies the account in the update
     * request.
     */
    private User user;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("修改密码");
    }

    @Override
    public int getLayoutId() {
        return R.layout.reset_password_ll;
    }

    @Override
    public void initViews() {
        user = UserPreferences.getInstance().getUser();
    }

    @Override
    public void initData() {
        mInputOldEt.addTextChangedListener(inputWatcher);
        mInputNewEt.addTextChangedListener(inputWatcher);
        mInputAgainEt.addTextChangedListener(inputWatcher);

        // The button starts disabled, and only the watcher enables it.
        mResetBtn.setEnabled(false);
        mResetBtn.setTextColor(getResources().getColor(R.color.white_50));
    }


    @OnClick(R.id.reset_btn)
    public void onViewClicked() {
        String oldPwd=mInputOldEt.getText().toString().trim();
        String newPwd=mInputNewEt.getText().toString().trim();
        String againPwd=mInputAgainEt.getText().toString().trim();

        // trim() on toString() always yields a string, so each check here comes down to the
        // inherited password-format rule.
        if(oldPwd!=null&&!isValidPassword(oldPwd)){
            showToast("旧密码格式不正确");
            return;
        }
        if(newPwd!=null&&!isValidPassword(newPwd)){
            showToast("新密码格式不正确");
            return;
        }
        // A confirmation that fails the format check also shows the mismatch toast. For example, a
        // new password of "abc123" with a confirmation of "abc124" shows it and sends nothing.
        if(againPwd!=null&&isValidPassword(againPwd)&&newPwd.equals(againPwd)){
            resetPassword(oldPwd,newPwd);
        }else{
            showToast("确认密码与新密码不一致");
        }
    }

    private void resetPassword(String oldPwd,String newPwd){
        // Hidden only in onError or onComplete, so it stays visible until the request finishes.
        showLoading();
        // Both passwords go through PasswordEncoder before the call. The request runs on the IO
        // scheduler and its callbacks run on the main thread.
        RetrofitClient.getInstance().getApiService().updatePassword(user.getSysUserId(), PasswordEncoder.encode(oldPwd),PasswordEncoder.encode(newPwd))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    Disposable disposable;

                    @Override
                    public void onNext(Object value) {
                        // The Observer is raw, so each value is cast to the result type expected
                        // from updatePassword.
                        BaseHttpResult<String> result = (BaseHttpResult<String>) value;
                        handleResult(result);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    public void handleResult(BaseHttpResult<String> result) {
                        // On failure the screen stays open with the fields intact, so the user can
                        // correct them and retry.
                        if(result.getRetCode() == 0) {
                            showToast("密码修改成功");
                            finish();
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // The subscription is disposed after either terminal event.
                        disposable.dispose();
                        showToast("网络连接异常");
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        disposable.dispose();
                        LogUtils.logInfo("ResetPasswordActivity", "onComplete");
                    }
                });
    }


    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The same non-blank rule as registration: the edited field must be non-empty and all
            // three trimmed fields non-blank.
            if(s.length() > 0 && !mInputOldEt.getText().toString().trim().equals("") &&
                    !mInputNewEt.getText().toString().trim().equals("") &&
                    !mInputAgainEt.getText().toString().trim().equals("")) {
                mResetBtn.setEnabled(true);
                mResetBtn.setTextColor(getResources().getColor(R.color.white));
            } else {
                mResetBtn.setEnabled(false);
                mResetBtn.setTextColor(getResources().getColor(R.color.white_50));
            }
        }
    };
}
