/*
 * Callback contract for the message list: showMessages receives the raw server result, and
 * showError receives a message and the cause on failure.
 */
package com.evtenix.community.view;

import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.MessageBean;

import java.util.ArrayList;

/**
 * 消息结果
 */
public interface MessageView {
    void showMessages(BaseHttpResult<ArrayList<MessageBean>> result);

    void showError(String msg, Throwable e);
}
