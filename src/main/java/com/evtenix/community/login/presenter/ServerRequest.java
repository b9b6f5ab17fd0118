package com.evtenix.community.login.presenter;

public interface ServerRequest {
    /**
     * Takes a server address and a node code, in that order.
     */
    void execute(String serverAddress, String nodeCode);
}
