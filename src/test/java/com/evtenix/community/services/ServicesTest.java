/*
 * Tests the services tab: the banner row and the service names in the grid, the web pages a banner
 * or a service cell opens, and the refusal a user without authorisation gets. Every test starts
 * from servicesTab, which has already waited for the grid and both banners, so holders are bound
 * when the test reads them. URLs are compared as whole strings against base(), so parameter order
 * matters.
 */
package com.evtenix.community.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtenix.community.R;
import com.evtenix.community.activity.MainActivity;
import com.evtenix.community.activity.WebCommonActivity;
import com.evtenix.community.widget.autoscrollviewpager.AutoScrollViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The services tab, its banners and the online service pages. */
public class ServicesTest extends ServicesTab {

    @Test
    public void servicesTabShowsTheBannersAndTheServiceGrid() {
        MainActivity main = servicesTab(OWNER_PHONE);
        RecyclerView grid = main.findViewById(R.id.server_recycler);
        View bannerRow = grid.findViewHolderForAdapterPosition(0).itemView;
        // The banner row at position 0 takes a span size of 3; service cells follow from position
        // 1.
        assertEquals(3, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup().getSpanSize(0));
        AutoScrollViewPager pager = bannerRow.findViewById(R.id.scroll_pager);
        assertEquals(View.VISIBLE, bannerRow.findViewById(R.id.banner_container).getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        // Index i of names is expected at adapter position i + 1.
        String[] names = {"故障申请", "投诉建议", "物业缴费", "社区公告", "社区新闻", "健康上报"};
        for (int i = 0; i < names.length; i++) {
            TextView title = grid.findViewHolderForAdapterPosition(i + 1).itemView.findViewById(R.id.item_text_tv);
            assertEquals(names[i], title.getText().toString());
        }
    }

    @Test
    public void aBannerWithAPageOpensItWithCommunityAndUser() {
        MainActivity main = servicesTab(OWNER_PHONE);
        RecyclerView grid = main.findViewById(R.id.server_recycler);
        AutoScrollViewPager pager = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.scroll_pager);
        pager.setCurrentItem(2, false);   // the looping pager's page 2 is the second banner, which has no page
        tap(pager);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Page 1 is the first banner, which has a page; the community and user ids are appended to
        // its link.
        pager.setCurrentItem(1, false);
        tap(pager);
        Intent page = waitForStarted(main, WebCommonActivity.class);
        // c1 is the owner's current community and 1001 the owner's user id.
        assertEquals(base() + "pages/banner1.html?communityId=c1&userId=1001", page.getStringExtra("url"));
    }

    @Test
    public void anOnlineServiceOpensItsPageBuiltFromTheServerSetting() {
        MainActivity main = servicesTab(OWNER_PHONE);
        tapService(main, "物业缴费");
        Intent page = waitForStarted(main, WebCommonActivity.class);
        // The service link carries community, type and user. Type 3 is the value the test server
        // sets for this cell.
        String url = base() + "pages/pay.html?communityId=c1&type=3&userId=1001";
        assertEquals(url, page.getStringExtra("url"));
        WebCommonActivity web = start(WebCommonActivity.class, page);
        // The WebView loads exactly the url extra, so the screen passes the address through
        // unchanged.
        assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id._web_common_activity)).getLastLoadedUrl());
        tapService(main, "社区新闻");   // type 6 keeps its own address
        assertEquals(base() + "pages/news.html", waitForStarted(main, WebCommonActivity.class).getStringExtra("url"));
    }

    @Test
    public void aUserWithoutAuthorisationIsRefusedAllButHealth() {
        // This account has no property authorisation, and servicesTab skips the current-house wait
        // for it.
        MainActivity main = servicesTab("13800000004");
        for (String name : new String[]{"故障申请", "投诉建议", "物业缴费"}) {
            tapService(main, name);
            // Idling lets the refusal dialog show before dialogText reads it.
            ShadowLooper.idleMainLooper();
            assertEquals("您尚未通过物业授权，请联系物业管理处", dialogText());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // None of the three refused taps started an activity, while the health cell still opens
        // its page.
        assertNull(shadowOf(main).getNextStartedActivity());
        tapService(main, "健康上报");
        waitForStarted(main, com.evtenix.community.activity.HealthServiceActivity.class);
    }
}
