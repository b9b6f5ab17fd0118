/*
 * Stores app-level settings in a private SharedPreferences file: the server base URL, the current
 * house as Gson JSON, and call switches keyed by sysUserId. Reads fall back to defaults (a
 * built-in server URL, an empty house, calls on), so callers never see a missing value. clear
 * removes only the house, so the server address and call switches survive across logins.
 */
package com.evtenix.community.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtenix.community.Constants;
import com.evtenix.community.bean.HouseBean;
import com.google.gson.Gson;

import java.net.URI;

/**
 * App-level settings (a preferences file of its own, beside the user store of UserPreferences):
 * the server address, the current house and the per-user "receive calls" switch.
 */
public class AppPreferences {

    private static final String KEY_HOUSE = "current_house";
    private final SharedPreferences preferences;
    /**
     * One Gson instance both saves and reads the house, so the JSON shape stays the same both
     * ways.
     */
    private final Gson gson = new Gson();

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /** Base URL ending in "/ils/". */
    public String getServerUrl() {
        return preferences.getString("server_url", Constants.DEFAULT_SERVER_URL);
    }

    /** host[:port] of the server URL, "" if it cannot be parsed. */
    public String getSocketHost() {
        try {
            URI uri = URI.create(getServerUrl());
            return uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
        } catch (Exception e) {
            return "";
        }
    }

    /** The current house; an empty bean (fields null) before one is chosen. */
    public HouseBean getCurrentHouse() {
        // With nothing stored, getString returns null and Gson.fromJson returns null for it, which
        // the next line replaces with an empty bean.
        HouseBean house = gson.fromJson(preferences.getString(KEY_HOUSE, null), HouseBean.class);
        return house == null ? new HouseBean() : house;
    }

    public void saveHouse(HouseBean house) {
        // apply writes to disk in the background, but the in-memory value updates at once, so a
        // read right after sees the new house.
        preferences.edit().putString(KEY_HOUSE, gson.toJson(house)).apply();
    }

    /** Whether incoming calls ring for this user; on until the user switches it off. */
    public boolean isCallEnabled(String sysUserId) {
        // Keys are per user, e.g. "call_enabled_42". A null sysUserId becomes the key
        // "call_enabled_null".
        return preferences.getBoolean("call_enabled_" + sysUserId, true);
    }

    public void setCallEnabled(String sysUserId, boolean enabled) {
        preferences.edit().putBoolean("call_enabled_" + sysUserId, enabled).apply();
    }

    /** On logout: forgets the current house. The server address and call switches stay. */
    public void clear() {
        preferences.edit().remove(KEY_HOUSE).apply();
    }
}
