/*
 * Interface for starting a request from a url and a code.
 */
package com.evtenix.community.login.presenter;

public interface NetworkRequest{

    void execute(String url, String code);
}
