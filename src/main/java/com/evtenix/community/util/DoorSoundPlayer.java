/*
 * Plays the device's default notification sound once as door-open feedback. The Ringtone is
 * neither kept nor stopped here, so each call starts its own playback.
 */
package com.evtenix.community.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

public class DoorSoundPlayer {

    /**
     * Short "door opened" sound: the device's default notification sound (the app ships no sound
     * of its own). A null context plays nothing.
     */
    public static void playDoorOpen(Context context) {
        if (context == null) {
            return;
        }
        // The application context keeps the Ringtone from holding an Activity; getRingtone may
        // return null when no sound resolves, hence the check below.
        Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
