/*
 * Stores the signed-in user's fields as separate strings in the app's default SharedPreferences
 * and rebuilds a User from them. getInstance asks the application's getSystemService for
 * SERVICE_NAME and casts the result, so callers share what that returns. saveUser writes every
 * field in one synchronous commit. getUser reads them back, giving null for any absent key.
 * clearUser blanks them after calling clear on CommunityApplication.getPreferences().
 */
package com.evtenix.community.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.bean.User;

/**
 * User偏好设置
 */
public class UserPreferences {

    /**
     * The key passed to the application's getSystemService by getInstance; it is public and not
     * final.
     */
    public static String SERVICE_NAME = "PREFERENCE_SERVICE";

    private SharedPreferences preferences;

    public UserPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

    }

    public static UserPreferences getInstance() {
        CommunityApplication app = CommunityApplication.getInstance();
        // The cast throws ClassCastException if the lookup returns an object of another type.
        return (UserPreferences) app.getSystemService(SERVICE_NAME);
    }

    /**
     * 获取用户
     */
    public User getUser() {
        User user = new User();
        // Keys must match saveUser and clearUser exactly; status, sysUserId and userNickname have
        // no user. prefix in any of them.
        user.setUserId(preferences.getString("user.id", null));
        user.setToken(preferences.getString("user.token", null));

        user.setUserName(preferences.getString("user.userName", null));
        user.setUserMobile(preferences.getString("user.userMobile", null));
        user.setPicUrl(preferences.getString("user.picUrl", null));
        user.setIsAuthorization(preferences.getString("user.isAuthorization", null));
        user.setIsOwner(preferences.getString("user.isOwner", null));
        // saveUser removes user.pwd, so after a save this reads null unless some other writer
        // stored it.
        user.setPwd(preferences.getString("user.pwd", null));
        user.setStatus(preferences.getString("status", null));
        user.setSysUserId(preferences.getString("sysUserId", null));
        user.setUserNickname(preferences.getString("userNickname", null));
        return user;
    }

    /**
     * 保存用户
     */
    public void saveUser(User user) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user.id", user.getUserId());
        editor.putString("user.token", user.getToken());

        editor.putString("user.userName", user.getUserName());
        editor.putString("user.userMobile", user.getUserMobile());
        editor.putString("user.picUrl", user.getPicUrl());
        editor.putString("user.isAuthorization", user.getIsAuthorization());
        editor.putString("user.isOwner", user.getIsOwner());
        editor.remove("user.pwd"); // a login credential: not kept on the device
        editor.putString("status", user.getStatus());
        editor.putString("sysUserId", user.getSysUserId());
        editor.putString("userNickname", user.getUserNickname());
        // commit writes to storage before returning, unlike apply, so the saved values are on disk
        // when this method ends.
        editor.commit();
    }

    /**
     * 清除当前用户
     */
    public void clearUser() {
        CommunityApplication.getPreferences().clear();
        SharedPreferences.Editor editor = preferences.edit();

        // putString with a null value removes the key, so getUser afterwards returns null for each
        // of these fields.
        editor.putString("user.id", null);
        editor.putString("user.token", null);
        editor.putString("user.userMobile", null);
        editor.putString("user.userName", null);
        editor.putString("user.picUrl", null);
        editor.putString("user.isAuthorization", null);
        editor.putString("user.isOwner", null);
        editor.putString("user.pwd", null);
        editor.putString("status", null);
        editor.putString("sysUserId", null);
        editor.putString("userNickname", null);
        editor.commit();
    }

}
