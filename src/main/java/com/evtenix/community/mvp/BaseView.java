package com.evtenix.community.mvp;

/**
 * MVP模式中的公共View接口
 */
public interface BaseView {

    /**
     * 显示加载框
     */
    void showLoading();

    /**
     * 关闭加载框
     */
    void hideLoading();

    /**
     * 显示异常错误信息
     *
     * @param msg
     * @param e
     */
    void showError(String msg, Throwable e);
}
