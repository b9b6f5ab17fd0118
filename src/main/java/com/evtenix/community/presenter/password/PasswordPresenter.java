package com.evtenix.community.presenter.password;

import com.evtenix.community.bean.GeneratePwdParam;

/**
 * 访客通行
 */
public interface PasswordPresenter {
    /** 生成访客密码 */
    void generatePassword(GeneratePwdParam param);

    /** 生成访客二维码 */
    void generateQrCode(GeneratePwdParam param);
}
