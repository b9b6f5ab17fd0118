package com.evtenix.community.view;

import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.mvp.BaseView;

/**
 * 访客密码/二维码结果
 */
public interface PasswordView extends BaseView {
    /** 访客密码 */
    void showPassword(BaseHttpResult<String> result);

    /** 二维码内容 */
    void showQrCode(BaseHttpResult<String> result);
}
