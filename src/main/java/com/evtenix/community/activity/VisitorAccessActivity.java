/*
 * Shows a visitor's temporary door access credential from one intent string, either as password
 * text or as a QR code bitmap, with the access address and a start-of-validity time. The intent
 * action selects the mode: initViews stores it in accessType, which onCreate reads for the title
 * and initData reads through isPwdMode to choose which view is visible. Drawing cache is enabled
 * on the container, so a click on the share icon can capture it as a bitmap that shareToWeChat
 * sends as an image message with a PNG thumbnail. onDestroy releases the cache and both bitmaps.
 */
package com.evtenix.community.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.WriterException;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evtenix.community.Constants;
import com.evtenix.community.R;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.util.DateUtils;
import com.evtenix.community.util.DensityUtils;
import com.evtenix.community.zbar.encode.QrCodeEncoder;

import java.io.ByteArrayOutputStream;

public class VisitorAccessActivity extends BaseActionBarActivity {
    private String accessType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title reads accessType, which is only assigned in initViews; if that has not run yet
        // the value is null and the generic title is chosen.
        if ("pwd".equals(accessType)) {
            setTitleText("访客密码通行");
        } else if ("qrCode".equals(accessType)) {
            setTitleText("访客二维码通行");
        } else {
            setTitleText("访客通行");
        }
        /**启动绘图缓存**/
        mVisitorContainer.setDrawingCacheEnabled(true);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // The mode arrives as the intent action, not as an extra; any action other than "pwd" is
        // treated as QR mode by isPwdMode.
        accessType = intent.getAction();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The same extra is either the password shown as text or the payload encoded into the QR
        // code, depending on the mode.
        String pwdStr = intent.getStringExtra("pwdStr");
        String address = intent.getStringExtra("address");
        mAccessAddressTv.setText(address);
        if (isPwdMode()) {
            mTipsTagTv.setText("（访客通过门禁临时密码）");
            // With a missing extra, formatting null with %s shows the literal text null.
            mPasswordTv.setText(String.format("%s", pwdStr));
            mPasswordTv.setVisibility(View.VISIBLE);
            mQrcodeImgIv.setVisibility(View.GONE);
        } else {
            mTipsTagTv.setText("（访客通过门禁临时二维码）");
            try {
                // The bitmap is kept in a field so onDestroy can recycle it; on WriterException
                // the image view stays empty but is still made visible below.
                qrCodeBitmap = QrCodeEncoder.createQrCode(pwdStr,
                        DensityUtils.dp2px(getApplicationContext(), 300.0F));
                mQrcodeImgIv.setImageBitmap(qrCodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            mPasswordTv.setVisibility(View.GONE);
            mQrcodeImgIv.setVisibility(View.VISIBLE);
        }
        String validityStr = String.format("二维码开始生效时间：%s", DateUtils.getCurrentTime());
        mValidityTimeTv.setText(validityStr);
        // The container is shown only after every field above has been filled in.
        mVisitorContainer.setVisibility(View.VISIBLE);
    }


    @BindView(R.id.access_address_tv)
    TextView mAccessAddressTv;
    @BindView(R.id.tips_tag_tv)
    TextView mTipsTagTv;
    @BindView(R.id.password_tv)
    TextView mPasswordTv;
    @BindView(R.id.qrcode_img_iv)
    ImageView mQrcodeImgIv;
    @BindView(R.id.validity_time_tv)
    TextView mValidityTimeTv;
    @BindView(R.id.count_tv)
    TextView mCountTv;
    @BindView(R.id.visitor_container)
    FrameLayout mVisitorContainer;
    private Bitmap shareBitmap;
    private Bitmap qrCodeBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.visitor_access_fl;
    }

    @OnClick(R.id.share_iv)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.share_iv) {
            // getDrawingCache can return null, for example before layout or when the view is too
            // large for the cache, so that case shows an error dialog instead of sharing.
            shareBitmap = mVisitorContainer.getDrawingCache();
            if (shareBitmap != null) {
                shareToWeChat();
            } else {
                showMessageDialog("获取屏幕截图异常，请稍后再试");
            }
        }
    }

    public void shareToWeChat() {
        String appId = Constants.WECHAT_APP_ID;
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        api.registerApp(appId);

        WXImageObject imgObj = new WXImageObject(shareBitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // Scaled to a fixed 200x200 regardless of aspect ratio, so a 1080x1600 capture becomes a
        // square; this copy is recycled inside bitmapToBytes.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBitmap, 200, 200, true);
        msg.thumbData = bitmapToBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // Yields "img" followed by the current milliseconds, for example img12345 at 12345 ms.
        req.transaction = buildTransaction("img");
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type yields the bare millisecond timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    public byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect; compression must finish before
        // recycle, because a recycled bitmap can no longer be drawn.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        // Bytes are copied out before close; closing a ByteArrayOutputStream does not affect data
        // already written.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 判断是否是使用密码通行
     *
     * @return true，是密码模式，反之 二维码模式
     */
    private boolean isPwdMode() {
        return "pwd".equals(accessType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVisitorContainer != null) {
            // The cache is destroyed before it is disabled, so the captured bitmap is released
            // with the view.
            mVisitorContainer.destroyDrawingCache();
            mVisitorContainer.setDrawingCacheEnabled(false);
        }
        // shareBitmap is the drawing cache captured on the last share click, if any.
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
        if (qrCodeBitmap != null) {
            qrCodeBitmap.recycle();
            // Nulled so later code cannot reach the recycled bitmap.
            qrCodeBitmap = null;
        }
    }
}
