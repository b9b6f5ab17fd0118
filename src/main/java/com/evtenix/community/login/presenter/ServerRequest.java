package com.evtenix.community.login.presenter;

public interface ServerRequest {
    /**
     * Takes a telephone number and a code type, in that order.
     */
    void execute(String telephone, String type);
}
