/*
 * Wraps one message string, which is null until setMessage is called.
 */
package com.evtenix.community.event.message;

public class MessageEvent {
    private String message;
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
