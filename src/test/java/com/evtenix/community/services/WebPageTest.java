/*
 * Tests WebCommonActivity beyond loading: its JavaScript bridge methods (map choice, dialling,
 * closing), its WebViewClient's tel: handling and error page, and back-key history. Robolectric's
 * WebView runs no engine, so the tests call the client's callbacks in the order a real load would,
 * and push history entries by hand. bridge runs a method off the main thread, then idles the main
 * looper so work it posted there lands before the assertions.
 */
package com.evtenix.community.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtenix.community.JobTestSupport;
import com.evtenix.community.R;
import com.evtenix.community.activity.WebCommonActivity;
import com.evtenix.community.widget.MapChooserDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What a service page does beyond loading (its opening is tested with the services tab). */
public class WebPageTest extends JobTestSupport {

    /**
     * The page address goes in the "url" extra, the same way the services tab opens this screen.
     */
    WebCommonActivity page(String url) {
        return start(WebCommonActivity.class, new Intent(app, WebCommonActivity.class).putExtra("url", url));
    }

    /** Runs a call as the page's JavaScript does: on the WebView's bridge thread, not the main thread. */
    static void bridge(Runnable js) throws Exception {
        // The one-element array lets the worker hand back a failure. Joining makes sure the call
        // has finished, and the failure is rethrown on the test thread because an exception left
        // on the worker would not fail the test.
        Throwable[] failed = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                js.run();
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        t.start();
        t.join();
        if (failed[0] != null) throw new AssertionError("bridge call failed", failed[0]);
        // Idling afterwards runs what the bridge method posted to the main thread, such as showing
        // a dialog.
        ShadowLooper.idleMainLooper();
    }

    static void chooseMap(int row) {
        Dialog maps = ShadowDialog.getLatestDialog();
        // Clicking a row must also dismiss the chooser.
        assertTrue(maps instanceof MapChooserDialog && maps.isShowing());
        ((LinearLayout) maps.findViewById(R.id.map_list_ll)).getChildAt(row).performClick();
        assertFalse(maps.isShowing());
    }

    @Test
    public void directionsOfferTheMapAppsAndSayWhichIsNotInstalled() throws Exception {
        WebCommonActivity web = page("http://127.0.0.1:" + server.port() + "/ils/pages/pay.html");
        // Coordinates are passed as strings, the way a page's script calls the method.
        bridge(() -> web.goTonavigation("113.94", "22.54"));
        chooseMap(0);
        // No map apps are installed in the test environment, so each choice reports the missing
        // app.
        assertEquals("您的手机上还没有安装百度地图，请安装以后再试！", ShadowToast.getTextOfLatestToast());
        bridge(() -> web.goTonavigation("113.94", "22.54"));
        chooseMap(2);   // rows are separated by a line
        assertEquals("您的手机上还没有安装高德地图，请安装以后再试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageCallsAPhoneNumberThroughTheDialer() throws Exception {
        WebCommonActivity web = page("http://127.0.0.1:" + server.port() + "/ils/pages/pay.html");
        // The number goes out as ACTION_DIAL with a tel: Uri, which opens the dialer without
        // placing the call.
        bridge(() -> web.callPhone("075512345678"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:075512345678"), dial.getData());
        WebView view = web.findViewById(R.id._web_common_activity);
        // The client takes over a tel: link (returns true) and sends it to the dialer as well.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:075587654321"));
        assertEquals(Uri.parse("tel:075587654321"), shadowOf(web).getNextStartedActivity().getData());
    }

    @Test
    public void aVolumeKeyLeavesThePageOpen() {
        String url = "http://127.0.0.1:" + server.port() + "/ils/pages/notice.html";
        WebCommonActivity web = page(url);
        WebView view = web.findViewById(R.id._web_common_activity);
        // onPageStarted is called first so the screen has a current page when the key arrives.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        web.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // The screen must not treat the volume key as back.
        assertFalse(web.isFinishing());
    }

    @Test
    public void backWalksThePagesHistoryAndAFailedPageReloadsOrCloses() throws Exception {
        String first = "http://127.0.0.1:" + server.port() + "/ils/pages/notice.html";
        String second = "http://127.0.0.1:" + server.port() + "/ils/pages/news.html";
        WebCommonActivity web = page(first);
        WebView view = web.findViewById(R.id._web_common_activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The engine's part: the first page starts, then a link is followed.
        client.onPageStarted(view, first, null);
        // Returning false lets the WebView load an ordinary link itself.
        assertFalse(client.shouldOverrideUrlLoading(view, second));
        shadowOf(view).pushEntryToHistory(second);
        client.onPageStarted(view, second, null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With two pages in history, back goes back: it returns true and reloads the first page. A
        // second back, with no history left, closes the screen.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(first, shadowOf(view).getLastLoadedUrl());
        assertFalse(web.isFinishing());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(web.isFinishing());

        web = page(first);
        view = web.findViewById(R.id._web_common_activity);
        client = shadowOf(view).getWebViewClient();
        // This is a new screen, where the failing link is the current page.
        client.onPageStarted(view, second, null);   // a link whose page fails
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The screen shows a toast and its error layout.
        client.onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", second);
        assertEquals("网络连接异常或访问连接不存在~", ShadowToast.getTextOfLatestToast());
        View error = web.findViewById(R.id.error_page_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Reload loads the failed address again and hides the error layout.
        web.findViewById(R.id.webview_error_reload_btn).performClick();
        assertEquals(second, shadowOf(view).getLastLoadedUrl());
        assertEquals(View.GONE, error.getVisibility());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);   // after a failed load back closes the page
        assertTrue(web.isFinishing());

        WebCommonActivity counted = page(first);
        // Called through bridge like any page script, this method finishes the screen.
        bridge(counted::UmengCount);
        assertTrue(counted.isFinishing());
    }
}
