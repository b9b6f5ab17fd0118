package com.evtenix.community.event.message;

/**
 * 挂断
 *
 */
public class CallEndEvent {
}
