/*
 * Lets a user choose a new password for the phone number passed in the launching intent and sends
 * it to the server's forget-password call. Both text fields share one watcher, which enables the
 * done button only while both fields hold non-blank text. Tapping the button checks the format and
 * that the two entries match, then encodes the password and sends the request off the main thread.
 * A return code of 0 closes the screen, any other code shows the server's message, and a network
 * error shows a toast.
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
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.util.PasswordEncoder;

public class SetNewPasswordActivity extends BaseActionBarActivity {
    @BindView(R.id.input_new_et)
    EditText mInputNewEt;
    @BindView(R.id.input_again_et)
    EditText mInputAgainEt;
    @BindView(R.id.done_step_btn)
    TextView mDoneStepBtn;

    /**
     * Read from the launching intent's "phone" extra in initViews, so it is null when that extra
     * is absent.
     */
    private String phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("设置新密码");
    }

    @Override
    public int getLayoutId() {
        return R.layout.set_password_ll;
    }

    @Override
    public void initViews() {
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    public void initData() {
        mInputNewEt.addTextChangedListener(inputTextWatcher);
        mInputAgainEt.addTextChangedListener(inputTextWatcher);
        // The button starts disabled and dimmed because both fields begin empty; the watcher takes
        // over from the first edit.
        mDoneStepBtn.setEnabled(false);
        mDoneStepBtn.setTextColor(getResources().getColor(R.color.white_50));
    }

    /**
     * One watcher serves both fields, so every edit re-checks both fields, not just the one that
     * changed.
     */
    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // s is the field just edited. The trimmed checks keep the button disabled while either
            // field holds only spaces, so "abc" with "   " still leaves it disabled.
            if (s.length() > 0 && !mInputNewEt.getText().toString().trim().equals("")
                    && !mInputAgainEt.getText().toString().trim().equals("")) {
                mDoneStepBtn.setEnabled(true);
                mDoneStepBtn.setTextColor(getResources().getColor(R.color.white));
            } else {
                mDoneStepBtn.setEnabled(false);
                mDoneStepBtn.setTextColor(getResources().getColor(R.color.white_50));
            }
        }
    };

    @OnClick(R.id.done_step_btn)
    public void onViewClicked() {
        final String newPassword = mInputNewEt.getText().toString().trim();
        final String againPassword = mInputAgainEt.getText().toString().trim();
        // The new password is checked first, so a bad format is reported before any mismatch.
        if (!isValidPassword(newPassword)) {
            showToast("新密码格式不正确");
            return;
        }
        // By this point the new password is valid. equals compares the trimmed values, so "abc123
        // " and "abc123" count as the same.
        if (!isValidPassword(againPassword) || !newPassword.equals(againPassword)) {
            showToast("确认密码与新密码不一致");
            return;
        }
        resetPassword(phone, newPassword);
    }

    private void resetPassword(final String phone, final String newPassword) {
        showLoading();
        // Only the encoded form of the password is sent. The request runs on the io scheduler, and
        // its callbacks come back on the main thread so they can touch views and show toasts.
        RetrofitClient.getInstance().getApiService().forgetPassword(phone, PasswordEncoder.encode(newPassword))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that both terminal callbacks can dispose the subscription.
                        this.disposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both terminal callbacks hide the loading indicator; onNext never hides
                        // it itself.
                        disposable.dispose();
                        hideLoading();
                        showToast("网络连接异常");
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                        hideLoading();
                    }

                    @Override
                    public void onNext(Object object) {
                        handleResult((BaseHttpResult<String>) object);
                    }

                    public void handleResult(BaseHttpResult<String> result) {
                        // 0 means success. Any other code keeps the screen open so the user can
                        // try again.
                        if (result.getRetCode() == 0) {
                            showToast("密码设置成功");
                            finish();
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                });

    }

}
