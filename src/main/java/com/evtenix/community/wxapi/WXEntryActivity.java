/*
 * Receives results that the WeChat SDK delivers to this activity and finishes on every path, so it
 * never stays on screen. handleIntent passes a callback to onReq or onResp. A successful login
 * authorization's code is exchanged for an access token at the server URL held in preferences, and
 * a reply that carries an openid is posted on the app's EventBus. Any other outcome shows a toast.
 */
package com.evtenix.community.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.Constants;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.bean.WXAccessTokenEntity;
import com.evtenix.community.event.EventBus;
import com.evtenix.community.event.message.ChatInfoEvent;
import com.evtenix.community.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 微信回调：用授权code换取openid，发出ChatInfoEvent（title为openid，content为授权请求state中的登录方式）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.WECHAT_APP_ID, false);
        // A false return means nothing was dispatched to this handler, so the activity closes at
        // once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent returns the newest callback when the activity is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // 用户取消、拒绝或非登录授权的回调直接关闭
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        // The cast holds because the check above lets only COMMAND_SENDAUTH responses through.
        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        final String loginMode = authResp.state;
        // The request is asynchronous; the activity stays open until one of the two callbacks
        // finishes it.
        RetrofitClient.getInstance().getApiService()
                .getWxAccessToken(CommunityApplication.getPreferences().getServerUrl() + "sns/oauth2/access_token",
                        Constants.WECHAT_APP_ID, Constants.WECHAT_APP_SECRET, authResp.code, "authorization_code")
                .enqueue(new Callback<WXAccessTokenEntity>() {
                    @Override
                    public void onResponse(@NonNull Call<WXAccessTokenEntity> call, @NonNull Response<WXAccessTokenEntity> response) {
                        WXAccessTokenEntity token = response.body();
                        // A null body, as Retrofit gives for a non-2xx HTTP status, or a missing
                        // openid both count as a failed authorization.
                        if (token != null && token.getOpenid() != null) {
                            ChatInfoEvent event = new ChatInfoEvent();
                            event.setTitle(token.getOpenid());
                            event.setContent(loginMode);
                            EventBus.getInstance().post(event);
                        } else {
                            runOnUiThread(() -> ToastUtils.showToast(getApplicationContext(), "微信授权失败"));
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(@NonNull Call<WXAccessTokenEntity> call, @NonNull Throwable t) {
                        // Reached on network or conversion errors; HTTP error statuses arrive in
                        // onResponse instead.
                        runOnUiThread(() -> ToastUtils.showToast(getApplicationContext(), "网络连接异常"));
                        finish();
                    }
                });
    }
}
