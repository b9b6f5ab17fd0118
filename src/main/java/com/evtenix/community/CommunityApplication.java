/*
 * Holds process-wide state: a static reference to itself, a list of live activities kept up to
 * date by lifecycle callbacks, and two preference objects created on first request.
 * UserPreferences is reached through getSystemService with UserPreferences.SERVICE_NAME.
 * AppPreferences comes from the static getPreferences. Both are built under a lock on the
 * application object. exitApp walks the activity list, and the static helpers give Glide requests
 * shared image options.
 */
package com.evtenix.community;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bumptech.glide.request.RequestOptions;
import com.evtenix.community.service.AppPreferences;
import com.evtenix.community.service.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public class CommunityApplication extends Application {

    private static CommunityApplication instance;
    private UserPreferences userPreferences;
    private AppPreferences appPreferences;
    /** Open activities, so that exitApp can finish them all. */
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so getInstance already works during the framework's
        // startup work; until then it is null, and getPreferences would throw a
        // NullPointerException when it locks on it.
        instance = this;
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on creation and removed on destruction, so the list holds exactly the
                // activities not yet destroyed.
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static CommunityApplication getInstance() {
        return instance;
    }

    /**
     * Hands out the one UserPreferences under UserPreferences.SERVICE_NAME. The first call can come
     * from an OkHttp thread, hence the lock.
     */
    @Override
    public Object getSystemService(String name) {
        if (UserPreferences.SERVICE_NAME.equals(name)) {
            synchronized (this) {
                if (userPreferences == null) {
                    userPreferences = new UserPreferences(this);
                }
                return userPreferences;
            }
        }
        return super.getSystemService(name);
    }

    public static AppPreferences getPreferences() {
        // Locks the same object that getSystemService locks (the application), so both lazy fields
        // are created under one monitor and each at most once.
        synchronized (instance) {
            if (instance.appPreferences == null) {
                instance.appPreferences = new AppPreferences(instance);
            }
            return instance.appPreferences;
        }
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find the app's own package, the version falls back to
            // the string "0".
            return "0";
        }
    }

    /** Quits the app by finishing every open activity. */
    public void exitApp() {
        // Iterates over a copy because finishing can lead to onActivityDestroyed removing entries
        // from the live list while the loop runs.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /** People's faces: the default avatar while loading and on failure. */
    public static RequestOptions getHeadImageOptions() {
        return new RequestOptions().placeholder(R.drawable.my_touxiang_nor).error(R.drawable.my_touxiang_nor);
    }

    public static RequestOptions getHouseImageOptions() {
        // centerCrop fills the target view and trims the overflow; unlike the avatar options there
        // is no placeholder or error image.
        return new RequestOptions().centerCrop();
    }
}
