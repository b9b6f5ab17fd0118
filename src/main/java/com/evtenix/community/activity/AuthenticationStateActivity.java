/*
 * Shows the signed-in user's real-name verification status. After the layout is bound, initViews
 * reads the stored user's id, and loadAuthentication fetches that user's detail on an IO thread
 * and delivers it on the main thread. A success result makes the container visible, keeps the
 * UserInformation and fills the two status labels from it. Other result codes lead to the
 * login-error dialog, the login-expired dialog or a toast. Tapping the user-info row opens
 * InformationActivity with the kept record as the "info" extra, so it carries null until a load
 * has succeeded.
 */
package com.evtenix.community.activity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evtenix.community.R;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.UserInformation;
import com.evtenix.community.service.UserPreferences;

/**
 * 实名制认证
 */

public class AuthenticationStateActivity extends BaseActionBarActivity {

    @BindView(R.id.container_layout)
    LinearLayout mContainerLayout;

    @BindView(R.id.idcard_state_tv)
    TextView mIdcardStateTv;
    @BindView(R.id.pic_state_tv)
    TextView mPicStateTv;

    /**
     * Set only by a successful detail load; until then it is null, and that is what onViewClicked
     * passes on.
     */
    private UserInformation userInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("实名认证");
    }

    @Override
    public int getLayoutId() {
        return R.layout.authentication_activity_ll;
    }

    @Override
    public void initViews() {
        // Assumes UserPreferences already holds a signed-in user, because its id keys the detail
        // request.
        String userId = UserPreferences.getInstance().getUser().getSysUserId();
        loadAuthentication(userId);
    }


    @Override
    public void initData() {

    }

    @OnClick(R.id.user_info_ll)
    public void onViewClicked() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), InformationActivity.class);
        intent.putExtra("info", userInfo);
        startActivity(intent);
    }

    private void loadAuthentication(String userId) {
        // Both onError and onComplete call hideLoading, so the indicator clears whichever way the
        // stream ends.
        showLoading();
        RetrofitClient
                .getInstance()
                .getApiService()
                .getUserDetail(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    private Disposable disposable;

                    @Override
                    public void onNext(Object baseResult) {
                        // The raw Observer types each item as Object, so this cast recovers the
                        // typed result; the generic parameter itself is not checked at runtime.
                        BaseHttpResult<UserInformation> result = (BaseHttpResult<UserInformation>) baseResult;
                        handleResult(result);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    public void handleResult(BaseHttpResult<UserInformation> result) {
                        int retCode = result.getRetCode();
                        // Return codes: 0 means success. -1 and -2 open the login error and login
                        // expired dialogs with the server's message. Any other value only shows
                        // that message as a toast.
                        if (retCode == 0) {
                            mContainerLayout.setVisibility(View.VISIBLE);
                            userInfo = result.getData();
                            mIdcardStateTv.setText(userInfo.getIdFrontUrl());
                            mPicStateTv.setText(userInfo.getPortraitUrl());
                        } else if (retCode == -1) {
                            showLoginErrorDialog(result.getMsg());
                        } else if (retCode == -2) {
                            showLoginExpiredDialog(result.getMsg());
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The Disposable saved in onSubscribe is released on both terminal events,
                        // here and in onComplete.
                        disposable.dispose();
                        hideLoading();
                        showToast("网络连接异常~");
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                        hideLoading();
                    }
                });
    }
}
