/*
 * Supplies a stable per-device identifier string. It prefers the system ANDROID_ID and otherwise
 * generates a random id once and persists it.
 */
package com.evtenix.community.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class MacAddressUtils {

    /**
     * The device id sent as equipmentNo: Settings.Secure.ANDROID_ID (the Wi-Fi MAC is a constant
     * 02:00:00:00:00:00 from Android 6). Where there is none, a random id kept in the app's
     * preferences, so the value stays the same on every call and across runs.
     */
    public static String getMacAddress(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!StringUtils.isEmpty(id)) {
            return id;
        }
        // The fallback lives in the private "device" preferences under "device_id"; clearing app
        // data loses it, and the next call generates a new id.
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = sp.getString("device_id", null);
        if (id == null) {
            // This gives 32 lowercase hex characters: the UUID string without its four hyphens.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes in the background, but the value is readable from these preferences
            // right away.
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
