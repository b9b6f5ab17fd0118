package com.evtenix.community.mvp.presenter.message;

public interface MessageSender {
    /**
     * page and pageSize are strings and are sent as given.
     */
    void send(String nodeCode, String type, String page, String pageSize, String key);
}
