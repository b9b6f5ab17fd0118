package com.evtenix.community.event.message;

/**
 * 表明登录成功了
 *
 */
public class LoginSuccessEvent {
}
