package com.evtenix.community.mvp

/**
 * mvp Presenter基本类
 */
interface BasePresenter {
    /** 释放资源  */
    fun dispose()
}
