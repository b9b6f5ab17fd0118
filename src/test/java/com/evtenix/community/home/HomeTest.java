/*
 * Drives the main screen after login against the test server. It covers the home page's community,
 * notice, badge, weather and tabs; the door carousel and each door's picture; switching community
 * through HouseManagerActivity; the no-permission dialog in its three cases; the logged-out
 * redirects; and the door fault report. Taps go through tap(), which clears the click guard and
 * idles the looper on both sides. Most checks poll with waitFor while idling, because views change
 * only after network replies. The job that makes the west gate quick-open sets it back in a
 * finally block.
 */
package com.evtenix.community.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.JobTestSupport;
import com.evtenix.community.R;
import com.evtenix.community.activity.HouseManagerActivity;
import com.evtenix.community.activity.MainActivity;
import com.evtenix.community.activity.MessageListActivity;
import com.evtenix.community.activity.QuestionPostActivity;
import com.evtenix.community.activity.UserLoginActivity;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.bean.EntranceBean;
import com.evtenix.community.bean.HouseBean;
import com.evtenix.community.bean.User;
import com.evtenix.community.event.EventBus;
import com.evtenix.community.event.message.LoginSuccessEvent;
import com.evtenix.community.fragment.MineFragment;
import com.evtenix.community.fragment.NeighborFragment;
import com.evtenix.community.fragment.ServerFragment;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.DateUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HomeTest extends JobTestSupport {
    /**
     * Expected text of the message dialog whenever the lock or the community name cannot be used;
     * compared against the newest showing message dialog.
     */
    private static final String NO_PERMISSION = "尚未有开门权限，请联系物业管理处";

    /** As a login screen does: the user is saved, LoginSuccessEvent posted (nobody hears it yet), the main screen opened. */
    private MainActivity loginToMain(String phone) {
        loginAs(phone, OWNER_PASSWORD);
        EventBus.getInstance().post(new LoginSuccessEvent());
        // The screen starts after the event has been posted, so anything it needs from the login
        // must come from the saved user.
        return start(MainActivity.class, new Intent(app, MainActivity.class));
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis, running tasks posted or delayed into that
        // span.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** A tap long after the last one (the screens drop taps within a second of the last, in real time). */
    private static void tap(View view) {
        clearClickGuard();
        idle(100);
        // performClick must return true, so a view without a click listener fails here. The short
        // idle afterwards runs what the click posted.
        assertTrue(view.performClick());
        idle(10);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitForText(View root, int id, String text) {
        // Also requires the view to be shown, since a view can already hold the text while it or a
        // parent is still hidden.
        waitFor(text, () -> text.equals(text(root, id)) && root.findViewById(id).isShown());
    }

    /** The newest showing message dialog: a loading indicator shown after it (a late refresh) leaves it up. */
    private static Dialog tipDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs from newest to oldest and takes the first that is still showing
        // and has a content text view; loading dialogs lack that view and are skipped. Returns
        // null when none qualifies.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.dialog_content_tv) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static String dialogText() {
        Dialog dialog = tipDialog();
        // Gives null when no message dialog is up, so comparing it with NO_PERMISSION fails as a
        // plain mismatch instead of throwing.
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_content_tv)).getText().toString();
    }

    private static RecyclerView doors(MainActivity main) {
        return main.findViewById(R.id.entrance_picker);
    }

    /** Taps the lock and waits for the carousel of openable doors. */
    private static void openCarousel(MainActivity main) {
        tap(main.findViewById(R.id.open_icon_iv));
        // The idle runs inside the poll because the list appears only after the doors are fetched
        // and laid out.
        waitFor("door list", () -> {
            idle(100);
            return main.findViewById(R.id.door_list_layout).isShown();
        });
    }

    private static void tapDoor(MainActivity main, int position) {
        // Scrolling first gives the row a view holder to look up; the 600 ms idle after the tap
        // lets the open request settle before callers check toasts or pictures.
        doors(main).scrollToPosition(position);
        idle(100);
        tap(doors(main).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.container));
        idle(600);
    }

    /** The picture a door of the carousel shows: the plain door, or the opened door after a tap opened it. */
    private static int doorImage(MainActivity main, int position) {
        View row = doors(main).findViewHolderForAdapterPosition(position).itemView;
        // Compares the resource id the image's drawable was created from, so callers check against
        // drawable ids rather than bitmaps.
        return shadowOf(((ImageView) row.findViewById(R.id.city_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void afterLoginTheMainTabsSwitchAndHomeShowsWeatherCommunityBadgeAndNotice() {
        User user = loginAs(OWNER_PHONE, OWNER_PASSWORD);
        EventBus.getInstance().post(new LoginSuccessEvent());
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        View home = main.findViewById(R.id.refresh_layout);
        waitForText(home, R.id.house_comm_tv, "翠湖花园");
        // Loading the home page makes c1 the current house in preferences.
        assertEquals("c1", CommunityApplication.getPreferences().getCurrentHouse().getCommunityId());
        waitForText(home, R.id.notice_title_tv, "报修进度");
        // The expected badge number comes from the same API with the user's id and c1, so the
        // check follows whatever count the server holds.
        int unread = RetrofitClient.getInstance().getApiService().getUnreadMessageCount(user.getSysUserId(), "c1").blockingFirst().getData();
        waitForText(home, R.id.msg_num_tip, String.valueOf(unread));
        assertEquals(DateUtils.getCurrentDate(), text(home, R.id.date_tv));
        assertTrue(main.findViewById(R.id.weather_layout).isShown());
        assertTrue(text(home, R.id.air_quality_tv).length() > 0);

        // The closed notice bar comes back with a pull-to-refresh.
        tap(main.findViewById(R.id.notice_close_iv));
        assertEquals(View.GONE, main.findViewById(R.id.notice_layout_rl).getVisibility());
        long t = android.os.SystemClock.uptimeMillis();
        // A pull is faked with a down at y 20, twenty moves in 40 px steps to y 800, each stamped
        // y ms after the down, and an up at 900 ms; the refresh brings the closed notice back.
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 180, 20, 0));
        for (int y = 40; y <= 800; y += 40) {
            home.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 180, y, 0));
        }
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 180, 800, 0));
        waitForText(home, R.id.notice_title_tv, "报修进度");

        // The notice opens the messages on the tab of its type (2); the badge opens them too.
        tap(main.findViewById(R.id.notice_layout_rl));
        assertEquals("2", waitForStarted(main, MessageListActivity.class).getStringExtra("position"));
        tap(main.findViewById(R.id.msg_num_fl));
        waitForStarted(main, MessageListActivity.class);

        // The four tabs.
        tap(main.findViewById(R.id.tab_mine_tv));
        // Tabs are found by the fragment tags tab0 to tab3 (home, server, neighbour, mine).
        // Switching shows one fragment and hides the others rather than replacing them.
        assertTrue(fragment(main, 3) instanceof MineFragment && fragment(main, 3).isVisible() && fragment(main, 0).isHidden());
        tap(main.findViewById(R.id.tab_neighbor_tv));
        assertTrue(fragment(main, 2) instanceof NeighborFragment && fragment(main, 2).isVisible());
        tap(main.findViewById(R.id.tab_server_tv));
        assertTrue(fragment(main, 1) instanceof ServerFragment && fragment(main, 1).isVisible());
        tap(main.findViewById(R.id.tab_home_tv));
        assertTrue(fragment(main, 0).isVisible() && fragment(main, 1).isHidden());
    }

    private static Fragment fragment(MainActivity main, int tab) {
        return main.getSupportFragmentManager().findFragmentByTag("tab" + tab);
    }

    private static void westGateQuickOpen(String isOpen) {
        // Sets G1002's isOpen flag through the update API. The JSON uses unquoted keys and single
        // quotes, which Gson's fromJson reads leniently.
        RetrofitClient.getInstance().getApiService().updateEntranceOpen(new Gson().fromJson(
                "[{deviceNo:G1002,isOpen:'" + isOpen + "'}]", new TypeToken<ArrayList<EntranceBean>>() {}.getType())).blockingFirst();
    }

    @Test
    public void theLockShowsTheOpenableDoorsAndATapOpensOne() {
        User user = loginAs(OWNER_PHONE, OWNER_PASSWORD);
        // The west gate (offline) is made quick-open, as the entrance settings do.
        westGateQuickOpen("1");
        // Everything after the change sits in try so G1002 is set back to "0" even when an
        // assertion fails; other jobs expect c1 to show only two doors.
        try {
            EventBus.getInstance().post(new LoginSuccessEvent());
            MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
            waitForText(main.findViewById(R.id.refresh_layout), R.id.house_comm_tv, "翠湖花园");
            openCarousel(main);
            // Three doors: the two always-open ones plus the quick-open west gate.
            assertEquals(3, doors(main).getAdapter().getItemCount());
            assertTrue(main.findViewById(R.id.lock_icon_fl).getVisibility() != View.VISIBLE);

            tapDoor(main, 0);
            waitForToast("开门成功");
            List<Map<String, Object>> opens = server.records("open");
            // The newest recorded open request must name the front door and the logged-in user.
            assertEquals("D1001", opens.get(opens.size() - 1).get("deviceNo"));
            assertEquals(user.getSysUserId(), opens.get(opens.size() - 1).get("sysUserId"));
            waitFor("front door shown opened", () -> {
                idle(100);
                return doorImage(main, 0) == R.drawable.kaimen_menyikai_but_sel;
            });

            // A swipe brings the next door to the centre and a tap opens it: the door opened before looks plain again.
            RecyclerView carousel = doors(main);
            long t = android.os.SystemClock.uptimeMillis();
            // Down at x 500, then fourteen moves of 20 px each, 40 ms apart, reach x 220 at 560
            // ms. A further move and the up both at x 220 and 1000 ms end the drag at rest, so it
            // ends without a fling.
            carousel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 200, 0));
            for (int i = 1; i <= 14; i++) {
                carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, MotionEvent.ACTION_MOVE, 500 - 20 * i, 200, 0));
            }
            carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 220, 200, 0));
            carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 220, 200, 0));
            // The next door counts as centred once scrolling has stopped and its mask_view is
            // gone; rows off centre keep their mask, as the check on door 0 below shows.
            waitFor("next door in the centre", () -> {
                idle(100);
                return carousel.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        && carousel.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mask_view).getVisibility() == View.GONE;
            });
            tap(carousel.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container));
            waitFor("east gate opened", () -> {
                idle(100);
                return doorImage(main, 1) == R.drawable.kaimen_menyikai_but_sel;
            });
            // Opening door 1 returns door 0 to the plain picture, so only one door shows as opened
            // at a time.
            assertEquals(R.drawable.kaimen_dianjikaimen_but_sel, doorImage(main, 0));
            assertEquals(View.VISIBLE, carousel.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mask_view).getVisibility());

            // Opening the third door fails, giving the failure toast.
            tapDoor(main, 2);
            waitForToast("开门失败,请稍后再试");

            // Closing the carousel shows the lock again.
            tap(main.findViewById(R.id.close_list_iv));
            // Idles a full second after closing before the visibilities are read.
            idle(1000);
            assertEquals(View.GONE, main.findViewById(R.id.door_list_layout).getVisibility());
            assertTrue(main.findViewById(R.id.lock_icon_fl).isShown());
        } finally {
            westGateQuickOpen("0");
        }
    }

    @Test
    public void choosingAnotherCommunityMakesItCurrentAndReloadsHome() {
        MainActivity main = loginToMain(OWNER_PHONE);
        View home = main.findViewById(R.id.refresh_layout);
        waitForText(home, R.id.house_comm_tv, "翠湖花园");
        tap(main.findViewById(R.id.house_comm_tv));
        Intent choose = waitForStarted(main, HouseManagerActivity.class);
        // The community name opens HouseManagerActivity in choose mode: from "main", with action
        // choice_action.
        assertEquals("main", choose.getStringExtra("from"));
        assertEquals("choice_action", choose.getAction());

        HouseManagerActivity houses = start(HouseManagerActivity.class, choose);
        RecyclerView list = houses.findViewById(R.id.house_list_recycler);
        // Waits until both the adapter count and the laid-out children reach two, so the second
        // row has a view holder to tap.
        waitFor("communities", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("阳光小区", text(second, R.id.community_name_tv));
        tap(second);
        // A tap on a community finishes the chooser at once and has already stored c2 as the
        // current house.
        assertTrue(houses.isFinishing());
        assertEquals("c2", CommunityApplication.getPreferences().getCurrentHouse().getCommunityId());

        waitForText(home, R.id.house_comm_tv, "阳光小区");
        openCarousel(main);
        waitFor("c2's doors", () -> { // c1 also has two always-open doors: wait for the reload
            RecyclerView.ViewHolder first = doors(main).findViewHolderForAdapterPosition(0);
            return first != null && "3栋2单元门".equals(text(first.itemView, R.id.city_name));
        });
        assertEquals(2, doors(main).getAdapter().getItemCount());
    }

    @Test
    public void withoutAuthorisationCommunityOrDoorsTheLockSaysNoPermission() {
        // Not authorised by the property.
        MainActivity main = loginToMain("13800000004");
        tap(main.findViewById(R.id.open_icon_iv));
        assertEquals(NO_PERMISSION, dialogText());
        tipDialog().dismiss(); // each check below sees only its own dialog
        tap(main.findViewById(R.id.house_comm_tv));
        assertEquals(NO_PERMISSION, dialogText());
        tipDialog().dismiss();

        // Authorised when logged in, but the server has no house (so no community) for the account now.
        User user = UserPreferences.getInstance().getUser();
        // A new MainActivity is started on top rather than reusing the first one, so it reads the
        // edited saved user from the start.
        user.setIsAuthorization("1");
        UserPreferences.getInstance().saveUser(user);
        main = start(MainActivity.class, new Intent(app, MainActivity.class));
        waitForToast("没有查询到房屋信息");
        tap(main.findViewById(R.id.open_icon_iv));
        idle(1000);
        assertEquals(NO_PERMISSION, dialogText());
        tipDialog().dismiss();

        // A current community without doors for this user.
        loginAs(OWNER_PHONE, OWNER_PASSWORD);
        // The house is written after loginAs and the home then shows its name, so a saved current
        // house is kept as it is.
        CommunityApplication.getPreferences().saveHouse(new Gson().fromJson("{communityId:c9,communityName:旧小区}", HouseBean.class));
        main = start(MainActivity.class, new Intent(app, MainActivity.class));
        waitForText(main.findViewById(R.id.refresh_layout), R.id.house_comm_tv, "旧小区");
        tap(main.findViewById(R.id.open_icon_iv));
        // main is reassigned above and so cannot be captured by the lambda; this final copy can.
        MainActivity screen = main;
        waitFor("no permission dialog", () -> {
            idle(100);
            return NO_PERMISSION.equals(dialogText());
        });
        // The carousel must stay hidden while the dialog is up.
        assertTrue(!screen.findViewById(R.id.door_list_layout).isShown());
    }

    @Test
    public void afterACommunityWithoutDoorsTheLockShowsTheDoorsOfTheNextOne() {
        loginAs(OWNER_PHONE, OWNER_PASSWORD);
        CommunityApplication.getPreferences().saveHouse(new Gson().fromJson("{communityId:c9,communityName:旧小区}", HouseBean.class));
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        waitForText(main.findViewById(R.id.refresh_layout), R.id.house_comm_tv, "旧小区");
        // Same start as the last case of the job above: a current community with no doors for this
        // user.
        tap(main.findViewById(R.id.open_icon_iv));
        waitFor("no permission dialog", () -> {
            idle(100);
            return NO_PERMISSION.equals(dialogText());
        });
        tipDialog().dismiss();

        tap(main.findViewById(R.id.house_comm_tv));
        HouseManagerActivity houses = start(HouseManagerActivity.class, waitForStarted(main, HouseManagerActivity.class));
        RecyclerView list = houses.findViewById(R.id.house_list_recycler);
        waitFor("communities", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // Row 0 is 翠湖花园. Choosing it after the door-less c9 must load its doors rather than keep
        // the empty list from before.
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        waitForText(main.findViewById(R.id.refresh_layout), R.id.house_comm_tv, "翠湖花园");
        openCarousel(main);
        // The count is polled because the reload can land after the carousel has opened.
        waitFor("翠湖花园's two always-open doors", () -> doors(main).getAdapter().getItemCount() == 2);
    }

    @Test
    public void loggedOutTheHomeSendsDoorsMessagesAndCommunityToLogin() {
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // Without loginAs the user counts as logged out. Each of the three taps opens the login
        // screen, checked one after another on the same main screen.
        for (int id : new int[]{R.id.open_icon_iv, R.id.msg_num_fl, R.id.house_comm_tv}) {
            tap(main.findViewById(id));
            waitForStarted(main, UserLoginActivity.class);
        }
    }

    @Test
    public void aDoorProblemIsReportedWithTypesAndDoor() {
        MainActivity main = loginToMain(OWNER_PHONE);
        waitForText(main.findViewById(R.id.refresh_layout), R.id.house_comm_tv, "翠湖花园");
        tap(main.findViewById(R.id.cloud_icon_iv));
        QuestionPostActivity post = start(QuestionPostActivity.class, waitForStarted(main, QuestionPostActivity.class));
        // The report form is filled in with the logged-in phone.
        assertEquals(OWNER_PHONE, text(post.getWindow().getDecorView(), R.id.phone_tv_tag));
        RecyclerView types = post.findViewById(R.id.dict_Recycler);
        // The problem types load from the server; four rows must be laid out before they are
        // tapped.
        waitFor("problem types", () -> types.getChildCount() == 4);

        tap(post.findViewById(R.id.submit_btn));
        // An empty form is checked for the door first; once a door is chosen, the next submit is
        // refused for the problem type.
        waitForToast("请选择门禁位置");
        tap(post.findViewById(R.id.house_info_ll));
        // The door picker is a dialog holding a recycler. It is polled until the list exists, then
        // idled briefly so its rows are laid out.
        waitFor("door dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.term_list_recycler) != null);
        RecyclerView doorList = ShadowDialog.getLatestDialog().findViewById(R.id.term_list_recycler);
        idle(10);
        // Position 2 is the east gate, whose deviceNo G1001 is what the report sends.
        View gate = doorList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.term_text_tv);
        assertEquals("东大门", ((TextView) gate).getText().toString());
        tap(gate);
        assertEquals("东大门", text(post.getWindow().getDecorView(), R.id.house_address_tv));
        tap(post.findViewById(R.id.submit_btn));
        waitForToast("请选择问题类型");

        tap(types.findViewHolderForAdapterPosition(0).itemView);
        // Rows 0 and 2 are chosen, and the report sends their type ids joined by a comma as "1,3".
        tap(types.findViewHolderForAdapterPosition(2).itemView);
        ((TextView) post.findViewById(R.id.content_text_tv)).setText("刷卡没反应");
        // Counting the earlier feedback records lets the check pick out this job's entry even if
        // others posted feedback to the same server.
        int before = server.records("openDoorFeedback").size();
        tap(post.findViewById(R.id.submit_btn));
        waitForToast("提交成功，感谢您的反馈");
        List<Map<String, Object>> sent = server.records("openDoorFeedback");
        assertEquals(before + 1, sent.size());
        Map<String, Object> feedback = sent.get(before);
        assertEquals("G1001", feedback.get("deviceNo"));
        assertEquals("1,3", feedback.get("faultSubType"));
        assertEquals(OWNER_PHONE, feedback.get("telephone"));
        assertEquals("刷卡没反应", feedback.get("content"));
        // The screen finishes within 1100 ms of looper time after the success toast.
        idle(1100);
        assertTrue(post.isFinishing());
    }
}
