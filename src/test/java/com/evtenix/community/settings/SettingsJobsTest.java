/*
 * Tests the settings screens reached from the Me tab: cache size and clearing, the version check
 * and its red dot, always-open doors, the per-user call switch and call receivers, and feedback.
 * openSettings keeps the MainActivity controller in main so a test can later cycle it and watch
 * the home tab refresh. Tests that change data on the shared test server either undo it within the
 * test or restore it in a finally block, because other test classes read the same seeded state.
 * Clicks on door switches and save buttons come after a two-second advance of Robolectric's clock,
 * so the slow-click guard does not drop them.
 */
package com.evtenix.community.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.JobTestSupport;
import com.evtenix.community.R;
import com.evtenix.community.activity.CallSettingsActivity;
import com.evtenix.community.activity.CommunityListActivity;
import com.evtenix.community.activity.EntranceListActivity;
import com.evtenix.community.activity.FeedBackActivity;
import com.evtenix.community.activity.MainActivity;
import com.evtenix.community.activity.ReceiversSettingActivity;
import com.evtenix.community.activity.SettingsActivity;
import com.evtenix.community.adapter.EntranceAdapter;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.bean.EntranceBean;
import com.evtenix.community.widget.SwitchView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingsJobsTest extends JobTestSupport {
    /**
     * Set by openSettings. The always-open door test drives its lifecycle to bring the home tab
     * back.
     */
    private ActivityController<MainActivity> main;


    /** Logs in, opens the Me tab and taps its settings icon. */
    private SettingsActivity openSettings() {
        loginAs(OWNER_PHONE, OWNER_PASSWORD);
        // MainActivity is built through a controller rather than with start, so its lifecycle can
        // be driven later.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_mine_tv).performClick();
        // Idling lets the Me tab's views exist before its settings icon is clicked.
        ShadowLooper.idleMainLooper();
        main.get().findViewById(R.id.personal_settings_iv).performClick();
        return start(SettingsActivity.class, waitForStarted(main.get(), SettingsActivity.class));
    }

    /**
     * Clicks id on from and returns the activity of class next that the click started.
     */
    private <T extends Activity> T tap(Activity from, int id, Class<T> next) {
        from.findViewById(id).performClick();
        return start(next, waitForStarted(from, next));
    }

    /**
     * An id of 0 returns the whole item view, which is the click target for community and house
     * rows.
     */
    private static View row(RecyclerView list, int position, int id) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    /**
     * Returns the latest showing dialog's content text, or null; this class does not extend
     * ServicesTab, so it keeps its own copy.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.dialog_content_tv)).getText().toString() : null;
    }

    /**
     * Clicks the latest dialog's positive button, then idles so its action and any toast run.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn_tv).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets replies that are not awaited land (half a second). */
    private static void settle() {
        // The wait uses wall-clock time rather than Robolectric's clock because the replies come
        // from the local server.
        long until = System.currentTimeMillis() + 500;
        waitFor("a moment", () -> System.currentTimeMillis() > until);
    }

    /**
     * Flips a door switch by clicking its row's float_tv, then idles so any refusal dialog shows.
     */
    private static void toggle(RecyclerView list, int position) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));   // past isSlowClick's window
        row(list, position, R.id.float_tv).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cacheSizeShownAndCleared() throws Exception {
        // A 3 × 1024 byte file makes the cache exactly 3KB as the screen reports it.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "img.cache"))) {
            out.write(new byte[3 * 1024]);
        }
        SettingsActivity settings = openSettings();
        TextView size = settings.findViewById(R.id.cache_size_tv);
        // The size is polled rather than read once, so a value set after the screen opens is still
        // seen.
        waitFor("cache size", () -> "当前缓存3KB".equals(size.getText().toString()));

        settings.findViewById(R.id.clear_cache_ll).performClick();
        assertEquals("确定要清除缓存吗", dialogText());
        confirm();
        // After confirming, both the displayed size and the cache directory are empty.
        assertEquals("当前缓存0KB", size.getText().toString());
        assertEquals(0, app.getCacheDir().list().length);
    }

    @Test
    public void newerServerVersionShowsDotAndOpensDownloadPage() throws Exception {
        // versionName is replaced before the screen opens; the screen shows it prefixed with V.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.versionName = "0.9.1";   // the stand-in serves 1.0.0
        shadowOf(app.getPackageManager()).installPackage(info);
        SettingsActivity settings = openSettings();
        assertEquals("V0.9.1", ((TextView) settings.findViewById(R.id.app_version_tv)).getText().toString());
        View dot = settings.findViewById(R.id.pop_dot_view);
        // The dot is polled for because it can only show once the server's version reply arrives.
        waitFor("red dot", () -> dot.getVisibility() == View.VISIBLE);

        settings.findViewById(R.id.app_version_ll).performClick();
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // When the server version is newer, the row opens download.html under the server URL in a
        // browser.
        assertEquals(CommunityApplication.getPreferences().getServerUrl() + "download.html", browser.getDataString());
    }

    @Test
    public void sameVersionShowsNoDotAndTheRowOpensNothing() {
        SettingsActivity settings = openSettings();
        assertEquals("V1.0.0", ((TextView) settings.findViewById(R.id.app_version_tv)).getText().toString());
        // The half-second pause lets the version reply land before the test checks that the dot
        // stayed hidden.
        settle();
        assertEquals(View.GONE, settings.findViewById(R.id.pop_dot_view).getVisibility());
        settings.findViewById(R.id.app_version_ll).performClick();
        // With no newer version the row starts nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void alwaysOpenDoorsSavedAndShownOnTheHomeCarousel() throws Exception {
        SettingsActivity settings = openSettings();
        CommunityListActivity communities = tap(settings, R.id.common_door_tv, CommunityListActivity.class);
        RecyclerView houses = communities.findViewById(R.id.community_recycler);
        // Two communities are listed; row 0 is c1.
        waitFor("communities", () -> houses.getAdapter().getItemCount() == 2);
        row(houses, 0, 0).performClick();   // 翠湖花园 (c1)
        Intent doorsIntent = waitForStarted(communities, EntranceListActivity.class);
        assertEquals("c1", doorsIntent.getStringExtra("communityId"));
        EntranceListActivity doors = start(EntranceListActivity.class, doorsIntent);
        RecyclerView list = doors.findViewById(R.id.entrance_recycler);
        waitFor("doors", () -> list.getAdapter().getItemCount() == 5);
        try {
            toggle(list, 4);   // 地下车库 (type 3) on
            assertTrue(((SwitchView) row(list, 4, R.id.entrance_switch)).isOpened());
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            // The clock is advanced again so the save click is not dropped right after the toggle.
            doors.findViewById(R.id.save_changes_tv).performClick();
            waitForToast("设置成功");
            assertTrue(doors.isFinishing());

            // Cycling MainActivity through restart returns to the home tab. Its carousel then
            // lists three doors, with G1003 at index 2.
            main.pause().stop().restart().start().resume();   // back on the home tab
            RecyclerView carousel = main.get().findViewById(R.id.entrance_picker);
            waitFor("carousel with 3 doors", () -> carousel.getAdapter().getItemCount() == 3);
            EntranceAdapter shown = (EntranceAdapter) carousel.getAdapter();
            assertEquals("G1003", shown.getEntrance(2).getDeviceNo());
        } finally {   // the stand-in is shared by every test class: put the seeded state back
            // Sends G1003 with isOpen "0" straight through the API and blocks until the reply
            // arrives. This restores the seeded state even when an assertion above failed.
            List<EntranceBean> back = new Gson().fromJson("[{\"deviceNo\":\"G1003\",\"isOpen\":\"0\"}]",
                    new TypeToken<ArrayList<EntranceBean>>() {}.getType());
            RetrofitClient.getInstance().getApiService().updateEntranceOpen(new ArrayList<>(back)).blockingFirst();
        }
    }

    @Test
    public void keepOneOpenDoorOfEachTypeAndSendNothingWhenNothingChanged() {
        EntranceListActivity doors = doorsOfTheFirstCommunity();   // D1001 on, D1002, G1001 on, G1002, G1003
        RecyclerView list = doors.findViewById(R.id.entrance_recycler);

        // Row 0 is the only open unit door and row 2 the only open gate. Turning either off is
        // refused with a dialog, and the switch stays on.
        toggle(list, 0);
        assertEquals("请至少保留一个常开单元门", dialogText());
        confirm();
        toggle(list, 2);
        assertEquals("请至少保留一个常开大门", dialogText());
        confirm();
        assertTrue(((SwitchView) row(list, 0, R.id.entrance_switch)).isOpened());
        toggle(list, 1);   // a second unit door on: now the first may go off
        toggle(list, 0);
        assertFalse(((SwitchView) row(list, 0, R.id.entrance_switch)).isOpened());
        toggle(list, 0);   // every change undone
        toggle(list, 1);
        toggle(list, 4);   // type 3 is exempt: on and off again
        toggle(list, 4);
        // Toasts are cleared so that a null latest toast after saving shows the save produced
        // none.
        ShadowToast.reset();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        doors.findViewById(R.id.save_changes_tv).performClick();
        settle();
        // With every switch back at its loaded state, saving shows no toast and leaves the screen
        // open.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(doors.isFinishing());
    }

    @Test
    public void aRefusedSaveKeepsTheDoorsScreenAndAsksForALogin() {
        EntranceListActivity doors = doorsOfTheFirstCommunity();
        RecyclerView list = doors.findViewById(R.id.entrance_recycler);
        toggle(list, 4);
        // The account signs in on another phone: the token this phone holds is no longer valid.
        RetrofitClient.getInstance().getApiService().getToken("1001").blockingFirst();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        doors.findViewById(R.id.save_changes_tv).performClick();
        // The refused save brings up the re-login dialog. The screen stays open and keeps the
        // unsaved switch on.
        waitFor("login dialog", () -> "您的账号已在其他设备登录，请重新登录".equals(dialogText()));
        assertFalse(doors.isFinishing());
        assertTrue(((SwitchView) row(list, 4, R.id.entrance_switch)).isOpened());
    }

    @Test
    public void versionsAreComparedPartByPart() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.versionName = "0.9.10";   // older than the stand-in's 1.0.0, though "0910" > "100"
        shadowOf(app.getPackageManager()).installPackage(info);
        SettingsActivity settings = openSettings();
        View dot = settings.findViewById(R.id.pop_dot_view);
        // Compared part by part, the first parts are 0 and 1, so 0.9.10 is older than 1.0.0 and
        // the dot shows.
        waitFor("red dot", () -> dot.getVisibility() == View.VISIBLE);

        info.versionName = "0.9.1-beta";   // a part that is no number (on a device the check threw and closed the app)
        shadowOf(app.getPackageManager()).installPackage(info);
        // A new SettingsActivity reads the changed versionName; with the non-numeric suffix it
        // must still count as older and show the dot.
        View betaDot = start(SettingsActivity.class, new Intent(app, SettingsActivity.class)).findViewById(R.id.pop_dot_view);
        waitFor("red dot over a beta", () -> betaDot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void callSwitchStoredPerUserAndOwnersSeeTheirHouses() {
        SettingsActivity settings = openSettings();
        CallSettingsActivity calls = tap(settings, R.id.call_tv, CallSettingsActivity.class);
        SwitchView sw = calls.findViewById(R.id.call_switch);
        // The switch starts on for 1001. Clicking it stores off for 1001 only, while 1004 stays
        // on, and a freshly started CallSettingsActivity reads the stored off value.
        assertTrue(sw.isOpened());
        sw.performClick();
        assertFalse(CommunityApplication.getPreferences().isCallEnabled("1001"));
        assertTrue(CommunityApplication.getPreferences().isCallEnabled("1004"));
        assertFalse(((SwitchView) start(CallSettingsActivity.class, new Intent()).findViewById(R.id.call_switch)).isOpened());

        RecyclerView houses = calls.findViewById(R.id.setting_house_list);
        // For this owner the house list holds two houses, and the house section is visible.
        waitFor("owner's houses", () -> houses.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, calls.findViewById(R.id.house_layout).getVisibility());
    }

    @Test
    public void chooseWhoReceivesDoorCalls() {
        RecyclerView list = receiversOfH101();
        // Row 3 is the last member (row 0 is the header). Its button offers to make that member a
        // receiver.
        TextView son = (TextView) row(list, 3, R.id.action_btn_tv);
        assertEquals("设置为呼叫接听人", son.getText().toString());

        son.performClick();
        assertEquals("确定设置该人员为语音呼叫接听人？", dialogText());
        confirm();
        waitForToast("设置成功");
        // After the confirmed save and its toast, the row's button shows the receiver state.
        assertEquals("呼叫接听人", ((TextView) row(list, 3, R.id.action_btn_tv)).getText().toString());

        ShadowToast.reset();   // and back, as seeded
        row(list, 3, R.id.action_btn_tv).performClick();
        assertEquals("确定取消该人员语音接听权限？", dialogText());
        confirm();
        waitForToast("设置成功");
        assertEquals("设置为呼叫接听人", ((TextView) row(list, 3, R.id.action_btn_tv)).getText().toString());
    }

    @Test
    public void anUnsavedReceiverChangeLeavesTheSettingAsItWas() {
        RecyclerView list = receiversOfH101();

        row(list, 3, R.id.action_btn_tv).performClick();   // cancelled
        assertEquals("确定设置该人员为语音呼叫接听人？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_btn_tv).performClick();
        ShadowLooper.idleMainLooper();
        row(list, 3, R.id.action_btn_tv).performClick();   // confirmed offline
        assertEquals("确定设置该人员为语音呼叫接听人？", dialogText());
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, confirming is refused with the network toast.
        shadowOf(net).setActiveNetworkInfo(null);
        confirm();
        assertEquals("网络连接异常，请检查手机网络设置!", ShadowToast.getTextOfLatestToast());
        // The dialog still offers to set the receiver and the button text is unchanged, so neither
        // the cancelled nor the offline attempt changed the setting.
        row(list, 3, R.id.action_btn_tv).performClick();
        assertEquals("确定设置该人员为语音呼叫接听人？", dialogText());
        assertEquals("设置为呼叫接听人", ((TextView) row(list, 3, R.id.action_btn_tv)).getText().toString());
    }

    /** Settings → 常开门禁 → the first community (c1): its five doors, loaded. */
    private EntranceListActivity doorsOfTheFirstCommunity() {
        SettingsActivity settings = openSettings();
        CommunityListActivity communities = tap(settings, R.id.common_door_tv, CommunityListActivity.class);
        RecyclerView houses = communities.findViewById(R.id.community_recycler);
        waitFor("communities", () -> houses.getAdapter().getItemCount() == 2);
        row(houses, 0, 0).performClick();
        EntranceListActivity doors = start(EntranceListActivity.class, waitForStarted(communities, EntranceListActivity.class));
        RecyclerView list = doors.findViewById(R.id.entrance_recycler);
        // Five doors are loaded for c1: D1001 and G1001 open, the other three closed.
        waitFor("doors", () -> list.getAdapter().getItemCount() == 5);
        return doors;
    }

    /** Settings → 呼叫设置 → house h101: its members list (header + 张伟, 李娜, 张小明), loaded. */
    private RecyclerView receiversOfH101() {
        SettingsActivity settings = openSettings();
        CallSettingsActivity calls = tap(settings, R.id.call_tv, CallSettingsActivity.class);
        RecyclerView houses = calls.findViewById(R.id.setting_house_list);
        waitFor("owner's houses", () -> houses.getAdapter().getItemCount() == 2);
        row(houses, 0, 0).performClick();   // h101
        ReceiversSettingActivity receivers = start(ReceiversSettingActivity.class, waitForStarted(calls, ReceiversSettingActivity.class));
        RecyclerView list = receivers.findViewById(R.id.receiver_list_recycler);
        // Four items: the header row and three members.
        waitFor("members", () -> list.getAdapter().getItemCount() == 4);
        return list;
    }

    @Test
    public void feedbackSentToTheServer() {
        SettingsActivity settings = openSettings();
        FeedBackActivity feedback = tap(settings, R.id.feedback_tv, FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedback_content_et)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.feedback_submit_tv).performClick();
        waitForToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
        // Reading the last feedback record keeps the check independent of earlier records on the
        // shared server.
        List<Map<String, Object>> sent = server.records("feedback");
        Map<String, Object> last = sent.get(sent.size() - 1);
        assertEquals("希望增加夜间模式", last.get("content"));
        assertEquals("1001", last.get("userId"));
    }
}
