/*
 * Checks whether a service with the given fully qualified class name appears in the
 * ActivityManager's list of running services.
 */
package com.evtenix.community.util;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtils {

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry the system will report.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            // The match is exact on the fully qualified name, so a simple class name never
            // matches.
            if (info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }
}
