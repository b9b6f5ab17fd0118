/*
 * Drives the message list screen in Robolectric as the owner, with a community chosen in @Before,
 * and checks its three tabs, paging and clearing. The helpers go from the activity to a pager page
 * fragment, then to that page's RecyclerView, then to one row's title. Replies arrive
 * asynchronously, so each test polls with waitFor while the main looper is idled. Only then does
 * it read rows, since a page or view holder that does not exist yet yields null. Tabs are
 * addressed by pager position: 0 holds everything, and 1 and 2 hold the two categories.
 */
package com.evtenix.community.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.JobTestSupport;
import com.evtenix.community.R;
import com.evtenix.community.activity.MainActivity;
import com.evtenix.community.activity.MessageListActivity;
import com.evtenix.community.bean.HouseBean;
import com.evtenix.community.bean.User;
import com.evtenix.community.service.UserPreferences;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class MessageListTest extends JobTestSupport {

    /** The owner, logged in, with 阳光小区 (c2) chosen as the current community. */
    @Before
    public void ownerInSunshine() {
        loginAs(OWNER_PHONE, OWNER_PASSWORD);
        // Only the community id and name are set; this is the community whose messages every test
        // here reads unless a test saves another house.
        CommunityApplication.getPreferences().saveHouse(new Gson().fromJson("{communityId:c2,communityName:阳光小区}", HouseBean.class));
    }

    private static View tab(MessageListActivity screen, int position) {
        // This is the tag FragmentPagerAdapter gives each page. The lookup returns null until the
        // pager has created that page, so callers use it only once the page is known to exist, or
        // inside a wait.
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.fragment_pager + ":" + position);
        return page.getView();
    }

    private static RecyclerView rows(MessageListActivity screen, int position) {
        return tab(screen, position).findViewById(R.id.message_recycler);
    }

    private static String title(MessageListActivity screen, int position, int row) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, which is
        // why the paging test scrolls to row 23 before reading it.
        View item = rows(screen, position).findViewHolderForAdapterPosition(row).itemView;
        return ((TextView) item.findViewById(R.id.msg_title_Tv)).getText().toString();
    }

    @Test
    public void myMessagesShowByCategoryAndPagingStopsUnderTwentyItems() {
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.tab_mine_tv).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.user_message_label).performClick();
        MessageListActivity screen = start(MessageListActivity.class, waitForStarted(main, MessageListActivity.class));
        ViewPager pager = screen.findViewById(R.id.fragment_pager);
        assertEquals(0, pager.getCurrentItem());
        // Joining the three page titles into one string checks their text and their order in a
        // single assertion.
        assertEquals("全部公告通知", "" + pager.getAdapter().getPageTitle(0) + pager.getAdapter().getPageTitle(1) + pager.getAdapter().getPageTitle(2));
        // The announcements tab holds exactly five. The first tab holds at least five because it
        // also lists the other category.
        waitFor("announcements", () -> rows(screen, 1).getChildCount() == 5 && rows(screen, 0).getChildCount() >= 5);
        assertEquals("消防演练", title(screen, 0, 0));
        assertEquals("门禁升级", title(screen, 1, 4));

        // Five announcements make a short first page: at the end of the list no more are asked for.
        pager.setCurrentItem(1);
        // Clearing earlier toasts keeps an old message from satisfying the wait below.
        ShadowToast.reset();
        rows(screen, 1).smoothScrollBy(0, 400);
        // Each poll idles 100 ms so the smooth scroll and any load-more step can advance. Five
        // items is fewer than a page of 20, so reaching the end shows the end-of-data toast
        // instead of sending a request.
        waitFor("end of list", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return "没有更多数据了！".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(5, rows(screen, 1).getAdapter().getItemCount());
    }

    /** Scrolls to the end of the list, as a user does to see more, until the condition holds. */
    private static void scrollToEndUntil(String what, RecyclerView list, BooleanSupplier done) {
        waitFor(what, () -> {
            if (!done.getAsBoolean()) {
                list.smoothScrollBy(0, 4000);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            return done.getAsBoolean();
        });
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgainOnTheNextScroll() {
        // 翠湖花园 holds 24 messages (22 notices, 2 notifications): a full first page of 20, then 4.
        CommunityApplication.getPreferences().saveHouse(new Gson().fromJson("{communityId:c1,communityName:翠湖花园}", HouseBean.class));
        MessageListActivity screen = start(MessageListActivity.class, new Intent(app, MessageListActivity.class));
        // Paging is per tab, 20 at a time. The first tab's 24 messages and the second tab's 22
        // both stop at 20, while the third tab's two fit on one page.
        waitFor("first pages", () -> rows(screen, 0).getAdapter().getItemCount() == 20
                && rows(screen, 1).getAdapter().getItemCount() == 20 && rows(screen, 2).getAdapter().getItemCount() == 2);

        // The next page fails on the network, and then the server refuses it: the session token is no longer valid.
        server.failNext("notice/getMsg");
        // The token is replaced in the saved user so the next request carries one the server
        // refuses. The first scroll meets the network failure set up above, and a later scroll
        // retries and gets the refusal, which opens the dialog.
        User user = UserPreferences.getInstance().getUser();
        String token = user.getToken();
        user.setToken("replaced-on-another-device");
        UserPreferences.getInstance().saveUser(user);
        scrollToEndUntil("the token dialog", rows(screen, 0), () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_content_tv) != null
                    && "您的账号已在其他设备登录，请重新登录".equals(((TextView) dialog.findViewById(R.id.dialog_content_tv)).getText().toString());
        });
        // Dismissing the dialog lets the next wait see only new dialogs and lets scrolling reach
        // the list again.
        ShadowDialog.getLatestDialog().dismiss();

        // Back in session, the next scroll gets the four older messages after the twenty.
        user.setToken(token);
        UserPreferences.getInstance().saveUser(user);
        // Restoring the token and scrolling again requests the second page once more, so a failed
        // page does not mark the end of the list: 20 + 4 = 24 rows.
        scrollToEndUntil("second page", rows(screen, 0), () -> rows(screen, 0).getAdapter().getItemCount() == 24);
        // This lays out row 23 so that title() can find its view holder.
        rows(screen, 0).scrollToPosition(23);
        ShadowLooper.idleMainLooper();
        assertEquals("小区周报第1期", title(screen, 0, 23));
    }

    @Test
    public void leavingTheMessagesWhileTheirRequestsFailIsQuiet() {
        leaveBeforeTheReply(MessageListActivity.class, new Intent(app, MessageListActivity.class), "notice/getMsg", true);
    }

    @Test
    public void clearingATabDeletesItsMessagesAndReloadsTheTabsShowingThem() {
        // The position extra is passed as the string "2" and opens the third tab.
        MessageListActivity screen = start(MessageListActivity.class, new Intent(app, MessageListActivity.class).putExtra("position", "2"));
        ViewPager pager = screen.findViewById(R.id.fragment_pager);
        assertEquals(2, pager.getCurrentItem());
        // The first tab's six rows are the five announcements plus the one notification in the
        // third tab.
        waitFor("three tabs", () -> rows(screen, 0).getAdapter().getItemCount() == 6
                && rows(screen, 1).getAdapter().getItemCount() == 5 && rows(screen, 2).getAdapter().getItemCount() == 1);
        // A tab that reloads ends its refresh; the announcements tab must not reload.
        SwipeRefreshLayout announcements = tab(screen, 1).findViewById(R.id.swipe_refresh_layout);
        // Refreshing is set by hand. A tab that reloads clears it, so if it is still true at the
        // end, the announcements tab was not reloaded.
        announcements.setRefreshing(true);

        screen.findViewById(R.id.clear_msg_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要清空通知消息吗", ((TextView) dialog.findViewById(R.id.dialog_content_tv)).getText().toString());
        dialog.findViewById(R.id.positive_btn_tv).performClick();

        waitFor("notices cleared", () -> tab(screen, 2).findViewById(R.id.empty_view).isShown());
        // The clear button is hidden once the current tab is empty.
        assertEquals(View.GONE, screen.findViewById(R.id.clear_msg_tv).getVisibility());
        // The first tab goes from 6 to 5 because the one deleted notification was listed there as
        // well.
        waitFor("all tab reloaded", () -> rows(screen, 0).getAdapter().getItemCount() == 5);
        assertTrue(announcements.isRefreshing());
        assertEquals(5, rows(screen, 1).getAdapter().getItemCount());
    }
}
