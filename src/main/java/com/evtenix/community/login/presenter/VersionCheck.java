/*
 * Interface for starting a version check that takes no arguments.
 */
package com.evtenix.community.login.presenter;

public interface VersionCheck {
    void checkVersion();
}
