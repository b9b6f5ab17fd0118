/*
 * Thin wrappers over android.util.Log: d uses the fixed "community" tag, the other two take the
 * caller's tag, and all of them log every time.
 */
package com.evtenix.community.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "community";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }
}
