/*
 * Carries a duration as whole seconds, which is zero until setSeconds runs.
 */
package com.evtenix.community.event.message;

/**
 * 通信时长
 *
 */
public class CallDurationEvent {

    private int seconds;


    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }
}
