/*
 * Shows a web page whose URL arrives in the launching Intent, with an animated loading bar, an
 * error panel with a retry button, and methods that page script can call. initViews reads the
 * extras, initData builds the WebView and its clients, and onCreate then loads the URL.
 * HistoryWebViewClient keeps its own stack of visited http(s) URLs, and the back key pops that
 * stack rather than the WebView's built-in history. Script calls open the dialer, open a map-app
 * chooser or close the screen, and service interactions are reported as analytics events chosen by
 * the service item's type.
 */
package com.evtenix.community.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.evtenix.community.R;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.ServiceBean;
import com.evtenix.community.bean.User;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.KeyboardUtils;
import com.evtenix.community.util.MiscUtils;
import com.evtenix.community.widget.MapChooserDialog;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

@SuppressLint({"SetJavaScriptEnabled,JavascriptInterface", "SetJavaScriptEnabled"})
public class WebCommonActivity extends BaseActionBarActivity {

    private WebView webView;
    private HistoryWebViewClient webViewClient;
    private String url;
    private ProgressBar progressBar;
    // Set by onReceivedError and cleared by the retry button; while true, the back key closes the
    // screen instead of going back.
    private boolean loadFailed = false;
    // Stops the fade-out from starting twice when the WebView reports 100 more than once; the
    // fade's end listener clears it.
    private boolean progressCompleted = false;
    private LinearLayout errorPageLayout;
    // Holds the last URL given to onPageStarted, even one the history stack skipped, so the retry
    // button reloads the last attempted page.
    private String currentUrl;
    private User user;
    // Null when the Intent has no "serviceItem" extra, and then reportServiceEvent reports
    // nothing.
    private ServiceBean serviceItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = UserPreferences.getInstance().getUser();
        // Needs url and webView to have been assigned by initViews and initData before this line
        // runs.
        webView.loadUrl(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void initViews() {
        url = getIntent().getStringExtra("url");
        serviceItem = getIntent().getParcelableExtra("serviceItem");
        // Reading serviceItem first matters, because the event name is chosen from its type.
        reportServiceEvent(WHAT_SERVICE_CAUSE_ENTER_WEB);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void initData() {
        webView = findViewById(R.id._web_common_activity);

        progressBar = findViewById(R.id.web_loading_progress);
        errorPageLayout = findViewById(R.id.error_page_layout);
        progressBar = findViewById(R.id.web_loading_progress);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Makes every @JavascriptInterface method of this activity callable from page script
        // through the global object "app".
        webView.addJavascriptInterface(this, "app");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        // Below KitKat, images start out not loading automatically; onPageFinished switches this
        // on once the first page is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        initWebViewClients();
    }

    private void initWebViewClients() {
        webViewClient = new HistoryWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The bar's current value becomes the start of the next animation, so each step
                // continues from where the last one left off.
                int lastProgress = progressBar.getProgress();
                // The first report of 100 snaps the bar to full and starts the fade; any later
                // report, including another 100 during the fade, takes the animation branch.
                if (newProgress >= 100 && !progressCompleted) {
                    progressCompleted = true;
                    progressBar.setProgress(newProgress);
                    hideProgressBar(progressBar.getProgress());
                } else {
                    animateProgress(lastProgress, newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // The title a page gets when it cannot be found is replaced by the app name.
                if ("找不到网页".equals(title)) {
                    setTitleRes(R.string.app_name);
                } else {
                    setTitleText(title);
                }
            }
        });
    }

    private void animateProgress(int lastProgress, int newProgress) {
        // Each report starts its own 300 ms animation, so reports that arrive close together can
        // overlap.
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", lastProgress, newProgress);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    private void hideProgressBar(final int from) {
        // Fades the bar over 1500 ms while the update listener fills it from its current value up
        // to 100.
        ObjectAnimator animator = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 0.0f);
        animator.setDuration(1500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(valueAnimator -> {
            updateProgress(from, valueAnimator);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                // Resetting to 0 and hiding the bar makes the next page start from empty;
                // onPageStarted shows it again at full opacity.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                progressCompleted = false;
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
    }

    private void updateProgress(int from, ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();
        // Example: from = 60 at fraction 0.5 gives 60 + 40 * 0.5 = 80; from = 100 gives offset 0,
        // so the bar stays full.
        int offset = 100 - from;
        progressBar.setProgress((int) (from + offset * fraction));
    }

    // Undoes onReceivedError's swap by showing the page and hiding the error panel.
    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        errorPageLayout.setVisibility(View.GONE);
    }

    @JavascriptInterface
    public void goTonavigation(String stlongtitude, String stlantitude) {
        reportServiceEvent(WHAT_SERVICE_CAUSE_MAP);
        runOnUiThread(() -> showMapDialog(stlongtitude));   // JS bridge calls arrive on the WebView's own thread
    }

    @JavascriptInterface
    public void callPhone(String telephone) {
        reportServiceEvent(WHAT_SERVICE_CAUSE_PHONE);
        // ACTION_DIAL only fills the number into the dialer and does not place the call, so no
        // call permission is needed.
        Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + telephone));
        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(phoneIntent);
    }

    @JavascriptInterface
    public void UmengCount() {
        MobclickAgent.onEvent(getApplicationContext(), "access_problem_feedback_submit");

        // Script calls this after a feedback submit; it records the event and closes the screen.
        finish();
    }

    private void showMapDialog(String address) {
        // The dialog lists the map_type array in order, and onMapSelected maps index 0 and index 1
        // to the two map apps.
        List<String> mapNames = Arrays.asList(getResources().getStringArray(R.array.map_type));
        MapChooserDialog dialog = new MapChooserDialog(WebCommonActivity.this, R.style.MyDialogStyleBottom, mapNames);
        dialog.setListener((item, position) -> onMapSelected(dialog, address, item, position));
        dialog.show();
    }

    private void onMapSelected(MapChooserDialog dialog, String address, String item, int position) {
        dialog.dismiss();
        // Any other position only dismisses the dialog.
        switch (position) {
            case 0://百度地图
                openBaiduMap(address);
                break;
            case 1://高德地图
                openGaodeMap(address);
                break;
        }
    }

    private void openGaodeMap(String address) {
        try {
            // The route URI is parsed into an Intent, and it is launched only if the map package
            // is present; otherwise a toast is shown. A URI that cannot be parsed is only logged.
            Intent intent = Intent.getIntent(
                    "androidamap://route?sourceApplication=softname" +
                            "&sname=" + "我的位置" +
                            "&dname=" + address +
                            "&dev=0&m=0&t=1");
            if (MiscUtils.isAppDataPresent("com.autonavi.minimap")) {
                startActivity(intent);
            } else {
                showToast("您的手机上还没有安装高德地图，请安装以后再试！");
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void openBaiduMap(String address) {
        try {
            // Same pattern as openGaodeMap, except the URI uses the intent: form, which names the
            // target package inside the string.
            Intent intent = Intent.getIntent(
                    "intent://map/direction?" +
                            "origin=" + "我的位置" +
                            "&destination=" + address +
                            "&mode=driving" +
                            "&src=yourCompanyName|yourAppName" +
                            "#Intent;" +
                            "scheme=bdapp;" +
                            "package=com.baidu.BaiduMap;end");
            if (MiscUtils.isAppDataPresent("com.baidu.BaiduMap")) {
                startActivity(intent); // 启动调用
            } else {
                showToast("您的手机上还没有安装百度地图，请安装以后再试！");
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    // Action codes passed to reportServiceEvent, which picks the event suffix from them.
    private static final int WHAT_SERVICE_CAUSE_ENTER_WEB = 1;
    private static final int WHAT_SERVICE_CAUSE_MAP = 2;
    private static final int WHAT_SERVICE_CAUSE_PHONE = 3;

    // Types "0", "3", "4" and "5" give one event name per action, and any action other than enter
    // or map counts as phone; type "6" gives one name for every action; other types report
    // nothing. Example: type "5" with WHAT_SERVICE_CAUSE_MAP reports "service_passport_map".
    private void reportServiceEvent(int action) {
        if (serviceItem == null) return;

        String type = serviceItem.getType();
        String event = null;
        switch (type) {
            case "6":
                event = "service_express";
                break;
            case "0":
                if (WHAT_SERVICE_CAUSE_ENTER_WEB == action) {
                    event = "service_householdRegister";
                } else if (WHAT_SERVICE_CAUSE_MAP == action) {
                    event = "service_householdRegister_map";
                } else {
                    event = "service_householdRegister_phone";
                }
                break;
            case "5":
                if (WHAT_SERVICE_CAUSE_ENTER_WEB == action) {
                    event = "service_passport";
                } else if (WHAT_SERVICE_CAUSE_MAP == action) {
                    event = "service_passport_map";
                } else {
                    event = "service_passport_phone";
                }
                break;
            case "4":
                if (WHAT_SERVICE_CAUSE_ENTER_WEB == action) {
                    event = "service_residencePermit";
                } else if (WHAT_SERVICE_CAUSE_MAP == action) {
                    event = "service_residencePermit_map";
                } else {
                    event = "service_residencePermit_phone";
                }
                break;
            case "3":
                if (WHAT_SERVICE_CAUSE_ENTER_WEB == action) {
                    event = "service_Idcard";
                } else if (WHAT_SERVICE_CAUSE_MAP == action) {
                    event = "service_Idcard_map";
                } else {
                    event = "service_Idcard_phone";
                }
                break;
            default:
                return;
        }
        MobclickAgent.onEvent(this, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // The keyboard is hidden before any navigation so it does not stay over the next page or
        // the closed screen.
        KeyboardUtils.hideKeyboard(webView);
        if (loadFailed) {
            finish();
            return true;
        }
        return goBack(webView, webViewClient);
    }

    // Loads the URL that the client's stack gives as previous; with none, it closes the screen and
    // returns false.
    public boolean goBack(WebView web, HistoryWebViewClient webViewClient) {
        String url = webViewClient.getPreviousUrl();
        if (url != null) {
            web.loadUrl(url);
            return true;
        }
        finish();
        return false;
    }

    /**
     * 记录访问过的网页地址，供返回时回退使用
     */
    static class HistoryWebViewClient extends WebViewClient {
        /**
         * Set when a navigation is left to the WebView itself; the matching onPageStarted clears
         * it without pushing that URL, and that clearing happens only once.
         */
        private String pendingUrl;
        /**
         * Visited http(s) URLs with the newest on top; a URL equal to the top, ignoring case, is
         * not pushed again.
         */
        private final Stack<String> history = new Stack<>();
        /**
         * A weak reference, so the client does not keep the activity alive; every get() assumes
         * the activity still exists.
         */
        private WeakReference<WebCommonActivity> activityRef;

        public HistoryWebViewClient(WebCommonActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel links open the dialer, and returning true keeps the WebView from navigating.
            if (url.startsWith("tel")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityRef.get().startActivity(intent);
                return true;
            }

            // Returning true drops every other non-http scheme: the WebView does not load it and
            // nothing else opens it.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                return true;
            }

            // When a tapped element caused the navigation (hit type known and extra present), the
            // URL is loaded explicitly and the callback consumes it; otherwise the WebView loads
            // it itself and the URL is remembered as pendingUrl.
            WebView.HitTestResult result = view.getHitTestResult();
            if (result.getType() != WebView.HitTestResult.UNKNOWN_TYPE
                    && result.getExtra() != null) {
                view.loadUrl(url);
                // 在当前 WebView 中跳转
                return true;
            }
            pendingUrl = url;
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Alpha is reset because the previous fade left the bar fully transparent.
            activityRef.get().progressBar.setVisibility(View.VISIBLE);
            activityRef.get().progressBar.setAlpha(1.0f);
            recordUrl(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.getSettings().setBlockNetworkImage(false);

            if (activityRef.get().webView != null && !activityRef.get().webView.getSettings().getLoadsImagesAutomatically()) {
                activityRef.get().webView.getSettings().setLoadsImagesAutomatically(true);
            }
            if ("about:blank".equals(view.getTitle())) {
                activityRef.get().setTitleRes(R.string.app_name);
            } else {
                activityRef.get().setTitleText(view.getTitle());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Replaces the failed page with empty HTML before the WebView is hidden and the error
            // panel is shown.
            view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            activityRef.get().loadFailed = true;
            activityRef.get().webView.setVisibility(View.GONE);
            activityRef.get().errorPageLayout.setVisibility(View.VISIBLE);
            activityRef.get().showToast("网络连接异常或访问连接不存在~");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * currentUrl is updated before any of the skip checks, so it always holds the latest
         * started URL.
         */
        private void recordUrl(String url) {
            activityRef.get().currentUrl = url;
            if (TextUtils.isEmpty(url) || url.equalsIgnoreCase(peekUrl())) return;
            if (!url.startsWith("http") && !url.startsWith("https")) return;
            if (!TextUtils.isEmpty(pendingUrl)) {
                if (pendingUrl.equals(url)) {
                    pendingUrl = null;
                    return;
                }
            }
            history.push(url);
        }

        /**
         * Returns null on an empty stack, so recordUrl's comparison simply fails and the URL is
         * pushed.
         */
        private synchronized String peekUrl() {
            return history.size() > 0 ? history.peek() : null;
        }

        public String getPreviousUrl() {
            // Example: with stack [A, B, C] and the WebView showing C, C is popped and B is
            // returned; B is pushed again when its onPageStarted fires. If the shown page is not
            // the top, the top is returned as is.
            if (history.size() >= 2) {
                if (activityRef.get().webView.getUrl().equals(history.peek())) {
                    history.pop();
                    return history.pop();
                } else {
                    return history.pop();
                }
            } else {
                // A single entry equal to the shown page, or an empty stack, yields null, which
                // makes goBack close the screen.
                if (history.isEmpty() || activityRef.get().webView.getUrl().equals(history.peek())) {
                    return null;
                } else {
                    return history.pop();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadFailed = false;
        if (webView != null) {
            // Clears and destroys the WebView, then nulls the field so later code can check for
            // null instead of using a destroyed view.
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_common_ll;
    }

    @OnClick(R.id.webview_error_reload_btn)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.webview_error_reload_btn) {
            loadFailed = false;
            // Reloads currentUrl, which after an error is the page that failed, and brings the
            // WebView back in place of the error panel.
            webView.loadUrl(currentUrl);
            showWebView();
        }
    }
}
