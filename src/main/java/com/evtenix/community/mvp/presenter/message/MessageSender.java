/*
 * Interface for requesting one page of messages of a type.
 */
package com.evtenix.community.mvp.presenter.message;

public interface MessageSender {
    void send(String sysUserId, String communityId, String page, String pageSize, String type);
}
