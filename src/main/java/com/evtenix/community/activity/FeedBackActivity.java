/*
 * Collects free-text feedback and posts it to the server as multipart form fields, together with
 * the logged-in user's id and phone number. The submit button trims the text and refuses an empty
 * entry before submitFeedback runs. The reply's retCode picks the outcome: 0 shows the server
 * message and closes the screen, -1 and -2 open the inherited login dialogs, and any other value
 * shows the message in a dialog.
 */
package com.evtenix.community.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.EditText;

import com.evtenix.community.R;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.User;
import com.evtenix.community.service.UserPreferences;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActionBarActivity {
    private EditText mContentEt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("意见反馈");
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_activity_ll;
    }

    @Override
    public void initViews() {
        mContentEt = findViewById(R.id.feedback_content_et);
        findViewById(R.id.feedback_submit_tv).setOnClickListener(v -> {
            String content = mContentEt.getText().toString().trim();
            if (content.isEmpty()) {
                showToast("请输入反馈内容");
            } else {
                submitFeedback(content);
            }
        });
    }

    @Override
    public void initData() {
    }

    private void submitFeedback(String content) {
        showLoading();
        // The user is read at submit time, so the id and phone sent belong to the session as it is
        // at that moment.
        User user = UserPreferences.getInstance().getUser();
        // The builder is used only to produce the form parts; addFeedback takes that list of
        // parts, not the built body.
        List<MultipartBody.Part> partList = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userId", user.getSysUserId())
                .addFormDataPart("creator", user.getSysUserId())
                .addFormDataPart("telephone", user.getUserMobile())
                .addFormDataPart("content", content)
                .build()
                .parts();
        RetrofitClient.getInstance().getApiService().addFeedback(partList).enqueue(new Callback<BaseHttpResult<String>>() {
            @Override
            public void onResponse(@NonNull Call<BaseHttpResult<String>> call, @NonNull Response<BaseHttpResult<String>> response) {
                // Retrofit calls back on its own executor, not the main thread.
                runOnUiThread(() -> handleResult(response.body()));
            }

            private void handleResult(BaseHttpResult<String> result) {
                // The spinner is hidden before the finishing and null checks, so it goes away even
                // when the result is then ignored.
                hideLoading();
                // Retrofit gives a null body for a non-success HTTP status, so such a reply ends
                // here with no message.
                if (isFinishing() || result == null) {
                    return;
                }
                if (result.getRetCode() == 0) {
                    showToast(result.getMsg());
                    finish();
                } else if (result.getRetCode() == -1) {
                    showLoginErrorDialog(result.getMsg());
                } else if (result.getRetCode() == -2) {
                    showLoginExpiredDialog(result.getMsg());
                } else {
                    showMessageDialog(result.getMsg());
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseHttpResult<String>> call, @NonNull Throwable t) {
                runOnUiThread(() -> {
                    hideLoading();
                    showToast("服务器连接异常~");
                });
            }
        });
    }
}
