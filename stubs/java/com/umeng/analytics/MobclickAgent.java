// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no registry here serves.
// Only the calls the app makes; events are kept in memory and logged, nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sign-in keeps only the latest profile in a static field, and the events list grows without ever
 * being read or cleared.
 */
public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private static volatile String profile;

    private MobclickAgent() {
    }

    /** context and eventId may be null (detached fragment, unmapped service type). */
    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
        Log.i(TAG, "event " + eventId);
    }

    public static void onProfileSignIn(String puid) {
        profile = puid;
        Log.i(TAG, "sign in " + puid);
    }

    public static void onProfileSignIn(String provider, String puid) {
        profile = provider + ":" + puid;
        Log.i(TAG, "sign in " + profile);
    }

    public static void onProfileSignOff() {
        Log.i(TAG, "sign off " + profile);
        profile = null;
    }
}
