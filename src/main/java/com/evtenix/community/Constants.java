/*
 * Gathers app-wide constant values: the server base address, the WeChat credentials and the
 * external storage folder for media files, the last computed once when the class loads.
 */
package com.evtenix.community;

import android.os.Environment;

public class Constants {

    /** Base URL of the server, ending in "/ils/"; the default of AppPreferences.getServerUrl(). */
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:18080/ils/";

    /** Placeholder WeChat open-platform credentials. */
    public static final String WECHAT_APP_ID = "wx0000000000000000";
    public static final String WECHAT_APP_SECRET = "00000000000000000000000000000000";

    /** Camera, crop and avatar files; ends with "/". */
    public static final String storageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/community/";
}
