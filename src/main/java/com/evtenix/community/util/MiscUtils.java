/*
 * Static helpers for masking a phone number, dropping a string's first character, checking an app
 * data path and throttling repeated clicks.
 */
package com.evtenix.community.util;

import android.text.TextUtils;

import java.io.File;

public class MiscUtils {

    private static double ratio = 52.35987755982988;

    /**
     * 脱敏手机号码
     * @param phone 手机号字符串
     */
    public static String maskPhone(String phone) {
        // Keeps the first three and the eighth to eleventh characters, e.g. "12345678901" becomes
        // "123****8901"; anything past the eleventh is dropped, and shorter input gives "".
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return "";
        } else {
            return phone.subSequence(0, 3) + "****" + phone.subSequence(7, 11);
        }
    }


    /**
     * 去掉字符串第一个字符
     */
    public static String removeFirstChar(String s) {
        // null and "" both give null; "a" gives an empty string.
        if (s == null || "".equals(s)) {
            return null;
        } else {
            return s.substring(1, s.length());
        }
    }

    /**
     * 判断第三方软件是否安装
     * @param packageName 包名
     * @return true安装
     */
    public static boolean isAppDataPresent(String packageName) {
        // True only when File.exists sees a path under /data/data named after the package.
        File file = new File("/data/data/" + packageName);
        return file.exists();
    }

    /**
     * 上次点击时间
     */
    private static long lastClickTime;

    /**
     * 判断距上次调用是否不足500毫秒
     * @return true快速点击
     */
    public static boolean isQuickClick() {
        // lastClickTime is shared with isSlowClick and overwritten on every call, even a quick
        // one, so taps every 300 ms keep returning true; from its start value of 0 the first call
        // is not quick.
        long time = System.currentTimeMillis();
        boolean quick = time - lastClickTime < 500L;
        lastClickTime = time;
        return quick;
    }


    /**
     * 判断距上次调用是否不足1000毫秒
     * @return true快速点击
     */
    public static boolean isSlowClick() {
        long time = System.currentTimeMillis();
        // Uses the same shared timestamp with a 1000 ms window: after isQuickClick at 0 ms, a call
        // here at 600 ms returns true.
        boolean quick = time - lastClickTime < 1000L;
        lastClickTime = time;
        return quick;
    }

}
