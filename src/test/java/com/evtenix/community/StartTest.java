/*
 * Walks the app's entry path in one test. It checks that the launcher intent names SplashActivity
 * and that the splash pager holds three pages. It then checks that the skip view finishes the
 * splash and starts UserLoginActivity, and that the login screen shows two titled tabs with its
 * tab strip visible.
 */
package com.evtenix.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evtenix.community.activity.SplashActivity;
import com.evtenix.community.activity.UserLoginActivity;

import org.junit.Test;

public class StartTest extends JobTestSupport {

    @Test
    public void launcherShowsTheSplashPagerWhoseSkipOpensTheLoginTabs() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = start(SplashActivity.class, launch);
        ViewPager pager = splash.findViewById(R.id.scroll_pager);
        assertEquals(3, pager.getAdapter().getCount());

        splash.findViewById(R.id.tv_jump).performClick();
        Intent login = waitForStarted(splash, UserLoginActivity.class);
        assertTrue(splash.isFinishing());

        // The login screen is started from the intent the splash produced, so any extras the
        // splash puts on it reach the login screen as they would in a real launch.
        UserLoginActivity loginScreen = start(UserLoginActivity.class, login);
        ViewPager tabs = loginScreen.findViewById(R.id.fragment_pager);
        assertEquals(2, tabs.getAdapter().getCount());
        assertEquals("密码登录", tabs.getAdapter().getPageTitle(0));
        assertEquals("验证码登录", tabs.getAdapter().getPageTitle(1));
        assertEquals(View.VISIBLE, loginScreen.findViewById(R.id.tab_layout).getVisibility());
    }
}
