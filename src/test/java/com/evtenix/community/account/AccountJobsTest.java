/*
 * Drives each account flow through the real screens against the test server held by
 * JobTestSupport. Text is typed into views, buttons are tapped and the main looper is idled so
 * posted work and replies land. Each job then checks the next activity's intent, the toast or
 * dialog shown, the user saved in UserPreferences and, where a password changed, a fresh login on
 * the server. Helpers open the login screen on a chosen tab, find a tab's view by its loginMode
 * argument, read SMS codes the server recorded and build WeChat's reply to an auth request. Jobs
 * that make accounts or move one between devices use their own numbers or undo the move in a
 * finally block.
 */
package com.evtenix.community.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.Constants;
import com.evtenix.community.JobTestSupport;
import com.evtenix.community.R;
import com.evtenix.community.activity.*;
import com.evtenix.community.api.ApiService;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.HouseBean;
import com.evtenix.community.bean.RegisterParam;
import com.evtenix.community.bean.User;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.MacAddressUtils;
import com.evtenix.community.util.PasswordEncoder;
import com.evtenix.community.wxapi.WXEntryActivity;
import com.evtenix.community.widget.CommonDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Account jobs: login (password, SMS code, WeChat), register, bind phone, device check, passwords, log out. */
public class AccountJobsTest extends JobTestSupport {

    /**
     * Starts a fresh login screen and moves its pager to the given tab (the jobs use 0 for the
     * password tab and 1 for the code tab). Idling lets the pager attach the chosen fragment's
     * view before callers look it up.
     */
    private UserLoginActivity loginScreen(int tab) {
        UserLoginActivity a = start(UserLoginActivity.class, new Intent(app, UserLoginActivity.class));
        ((ViewPager) a.findViewById(R.id.fragment_pager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The view of the login tab with this mode ("pwd" / "verifyCode"). */
    private static View tab(UserLoginActivity a, String mode) {
        // Matches on each fragment's loginMode argument rather than on pager position, so it finds
        // a tab whether or not it is current; every fragment in the manager must carry arguments,
        // since getArguments() is dereferenced directly.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (mode.equals(f.getArguments().getString("loginMode"))) return f.getView();
        }
        // Reaching here means no fragment had that mode, and the test fails with the mode as its
        // message.
        throw new AssertionError(mode);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void click(View root, int id) {
        // performClick returns false for a view with no click listener, so the assert catches a
        // button that does nothing. The idle afterwards runs whatever the click posted to the main
        // thread.
        assertTrue(root.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the password tab and taps 登录. */
    private static void passwordLogin(UserLoginActivity login, String phone, String password) {
        View pwd = tab(login, "pwd");
        type(pwd, R.id.input_phone_et, phone);
        type(pwd, R.id.input_pwd_et, password);
        // login_btn is found through the whole window, and the same button serves whichever tab is
        // current; the code-tab jobs click it the same way.
        click(login.getWindow().getDecorView(), R.id.login_btn);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the screen's get-code button and returns the code the SMS gateway sent. */
    private static String requestCode(View root, int button, String phone) {
        click(root, button);
        // Waiting for the sent toast first means the app's code request has completed before the
        // code is read from the server's records for that phone.
        waitForToast("验证码已发送至您的手机,请注意查收您的短信");
        return server.smsCode(phone);
    }

    private static ApiService api() {
        return RetrofitClient.getInstance().getApiService();
    }

    /** A new account made as the register screen makes it (used by jobs that need one they may change). */
    private void newAccount(String phone, String pwd) {
        // Calls the API directly instead of the screens, but fills RegisterParam as the register
        // screen does: an encoded password and the equipment number from MacAddressUtils.
        // blockingFirst waits for each reply, and retCode 0 is treated as success throughout this
        // class.
        api().getIdentifyingCode(phone, "2").blockingFirst();
        RegisterParam p = new RegisterParam();
        p.setUserMobile(phone);
        p.setIdentifyingCode(server.smsCode(phone));
        p.setPwd(PasswordEncoder.encode(pwd));
        p.setEquipmentNo(MacAddressUtils.getMacAddress(app));
        assertEquals(0, api().register(p).blockingFirst().getRetCode());
    }

    /**
     * Returns the server's retCode for a password login from this device. Jobs that change a
     * password expect 0 for the new one, which shows the server took the change and not only the
     * screen.
     */
    private int serverLogin(String phone, String pwd) {
        return api().loginNew(phone, PasswordEncoder.encode(pwd), null, MacAddressUtils.getMacAddress(app)).blockingFirst().getRetCode();
    }

    /** The WeChat app's part: its reply to SendAuth.Req, as the SDK's handleIntent parses it. */
    private Intent wechatReply(String code, String state) {
        // Builds the intent WXEntryActivity receives. The response's code and state go into the
        // extras via toBundle, and the _mmessage_* extras carry the content string, SDK number and
        // package that the SDK's handleIntent reads.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = state;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + Constants.WECHAT_APP_ID;
        int sdk = 638058496;
        // The last extra comes from an SDK call given the same content, number and package values
        // that fill the extras beside it, so all four must stay in step if any one changes.
        return new Intent(app, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
    }

    /** WeChat button → the SDK's auth request to the WeChat app, whose reply logs in the visible tab. */
    private UserLoginActivity wechatLogin(String code) {
        // Uses the password tab, whose mode name "pwd" is also the state the auth request is
        // expected to carry.
        UserLoginActivity login = loginScreen(0);
        click(login.getWindow().getDecorView(), R.id.wechat_login_tv);
        Intent req = shadowOf(app).getNextStartedActivity();
        // Other activities may have been started before the request to WeChat, so the queue is
        // drained until an intent for the WeChat package appears; null means the queue ran out
        // first.
        while (req != null && !"com.tencent.mm".equals(req.getComponent().getPackageName())) {
            req = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("auth request sent to WeChat", req);
        assertEquals("pwd", req.getStringExtra("_wxapi_sendauth_req_state"));
        // The reply echoes the request's state unchanged, as the WeChat app does. Callers then
        // wait on the returned login screen, which is still open when the reply is handled.
        start(WXEntryActivity.class, wechatReply(code, req.getStringExtra("_wxapi_sendauth_req_state")));
        return login;
    }

    /** Waits for the app's CommonDialog and checks its text. */
    private static Dialog confirmLatestDialog(String text) {
        // Polls because the dialog appears only after a network reply. A loading dialog shown in
        // the meantime is not a CommonDialog, so it does not satisfy the wait.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) dialog.findViewById(R.id.dialog_content_tv)).getText().toString());
        return dialog;
    }

    /**
     * A saved user with this phone and any non-null token counts as logged in; the token's value
     * is not checked.
     */
    private void assertLoggedIn(String phone) {
        User saved = UserPreferences.getInstance().getUser();
        assertEquals(phone, saved.getUserMobile());
        assertNotNull(saved.getToken());
    }

    // The start (splash → login tabs) is StartTest.

    @Test
    public void passwordLoginSavesUserAndOpensMain() {
        UserLoginActivity login = loginScreen(0);
        passwordLogin(login, OWNER_PHONE, OWNER_PASSWORD);
        // The main screen must be started from the login screen itself, which then finishes.
        waitForStarted(login, MainActivity.class);
        assertLoggedIn(OWNER_PHONE);
        assertNull(UserPreferences.getInstance().getUser().getPwd()); // the password is not kept on the device
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsCodeIsSentAndTheButtonCountsDownSixtySeconds() {
        View code = tab(loginScreen(1), "verifyCode");
        TextView button = code.findViewById(R.id.getCode_tv_btn);
        // The code button starts disabled and turns on only once a phone number is typed.
        assertFalse(button.isEnabled());
        type(code, R.id.input_phone_et, "13800000004");
        assertTrue(button.isEnabled());
        assertNotNull(requestCode(code, R.id.getCode_tv_btn, "13800000004"));
        assertEquals("已发送59s", button.getText().toString());
        assertFalse(button.isEnabled());
        // The label already shows 59 seconds once the send completes. Idling 61 seconds of looper
        // time runs the countdown past zero, after which the label resets and the button is
        // enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void smsCodeLoginOpensMain() {
        UserLoginActivity login = loginScreen(1);
        View code = tab(login, "verifyCode");
        type(code, R.id.input_phone_et, OWNER_PHONE);
        type(code, R.id.input_code_et, requestCode(code, R.id.getCode_tv_btn, OWNER_PHONE));
        click(login.getWindow().getDecorView(), R.id.login_btn);
        waitForStarted(login, MainActivity.class);
        assertLoggedIn(OWNER_PHONE);
    }

    @Test
    public void wechatLoginOfABoundWechatOpensMain() {
        // The test server must treat this code as belonging to a WeChat account already bound to
        // OWNER_PHONE, since the job expects that user saved afterwards.
        UserLoginActivity login = wechatLogin("wxcode_zhangwei");
        waitForStarted(login, MainActivity.class);
        assertLoggedIn(OWNER_PHONE);
    }

    @Test
    public void refusedWechatCodeShowsItsMessageAndCloses() {
        // The reply is fed straight to WXEntryActivity without any login screen. An empty code
        // makes the entry screen show the failure toast and finish itself.
        WXEntryActivity entry = start(WXEntryActivity.class, wechatReply("", "pwd"));
        waitForToast("微信授权失败");
        assertTrue(entry.isFinishing());
    }

    @Test
    public void loginScreensLeftUnderTheBindPathCloseAndAfterALogoutOneTapLogsInOnceToOneMainScreen() throws Exception {
        // WeChat 10006 → bind a phone without an account → set its password (the 10008 screen) → main.
        UserLoginActivity first = wechatLogin("wxcode_i14_new");
        // Each screen in the chain is started from the intent its predecessor produced, so extras
        // such as the WeChat id carry through as in a real run.
        BindPhoneActivity bind = start(BindPhoneActivity.class, waitForStarted(first, BindPhoneActivity.class));
        View root = bind.getWindow().getDecorView();
        type(root, R.id.input_phone_et, "13800000005");
        type(root, R.id.input_code_et, requestCode(root, R.id.getCode_tv_btn, "13800000005"));
        click(root, R.id.confirm_btn);
        BindPasswordActivity password = start(BindPasswordActivity.class, waitForStarted(bind, BindPasswordActivity.class));
        type(password.getWindow().getDecorView(), R.id.input_pwd_et, "pass123");
        type(password.getWindow().getDecorView(), R.id.input_again_et, "pass123");
        click(password.getWindow().getDecorView(), R.id.done_btn);
        waitForStarted(password, MainActivity.class);
        // Both the login screen that started the WeChat path and the bind screen must be finishing
        // once main opens after the password is set.
        assertTrue(first.isFinishing());
        assertTrue(bind.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(first); // as the system ends a finished screen

        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        click(settings.getWindow().getDecorView(), R.id.logout_tv_btn);
        UserLoginActivity second = start(UserLoginActivity.class, waitForStarted(settings, UserLoginActivity.class));
        passwordLogin(second, OWNER_PHONE, OWNER_PASSWORD);
        waitForStarted(second, MainActivity.class);
        // Real time passes and the looper idles again, so any further MainActivity start caused by
        // this login, from this screen or one left from the first path, is queued before the queue
        // is drained.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the app's started-activity queue until it returns null; no MainActivity start may
        // remain in it after the one awaited above.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse("one login, one main screen started", next.getComponent().getClassName().equals(MainActivity.class.getName()));
        }
        assertLoggedIn(OWNER_PHONE);
        // The main screen still under the login screen is brought back, not stacked.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0).launchMode);
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        UserLoginActivity login = loginScreen(0);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back press is consumed and only shows the hint toast. The second call follows
        // at once, inside the two-second window, so the screen finishes.
        assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(login.isFinishing());
    }

    @Test
    public void codeLoginOfAnUnregisteredMember10008SetsPasswordAndOpensMain() {
        UserLoginActivity login = loginScreen(1);
        View code = tab(login, "verifyCode");
        String phone = "13800000003";
        type(code, R.id.input_phone_et, phone);
        String sms = requestCode(code, R.id.getCode_tv_btn, phone);
        type(code, R.id.input_code_et, sms);
        click(login.getWindow().getDecorView(), R.id.login_btn);
        // A code login for a number with no account leads to BindPasswordActivity instead of main.
        // That screen gets the phone and the very code that was typed as extras, and the final
        // serverLogin shows an account with the chosen password exists afterwards.
        Intent next = waitForStarted(login, BindPasswordActivity.class);
        assertEquals(phone, next.getStringExtra("phone"));
        assertEquals(sms, next.getStringExtra("code"));

        BindPasswordActivity bind = start(BindPasswordActivity.class, next);
        View root = bind.getWindow().getDecorView();
        type(root, R.id.input_pwd_et, "pass123");
        // The mismatch toast is read right after the click, with no wait, so it is shown
        // synchronously by the tap.
        type(root, R.id.input_again_et, "pass124");
        click(root, R.id.done_btn);
        assertEquals("确认密码与密码不一致", ShadowToast.getTextOfLatestToast());
        type(root, R.id.input_again_et, "pass123");
        click(root, R.id.done_btn);
        waitForStarted(bind, MainActivity.class);
        assertLoggedIn(phone);
        // A server login with pass123 returning 0 shows that the password screen completed the
        // account.
        assertEquals(0, serverLogin(phone, "pass123"));
    }

    @Test
    public void newWechat10006BindsAPhoneAndAnUnauthorisedUserSeesTheRegisterNote() {
        UserLoginActivity login = wechatLogin("wxcode_i5_new");
        Intent next = waitForStarted(login, BindPhoneActivity.class);
        String wechatId = next.getStringExtra("wechatId");
        assertNotNull(wechatId);

        BindPhoneActivity bind = start(BindPhoneActivity.class, next);
        View root = bind.getWindow().getDecorView();
        type(root, R.id.input_phone_et, "13800000004");
        // A code typed without any request gets the incorrect-code toast and leaves the form
        // usable for the real code typed next.
        type(root, R.id.input_code_et, "12345");
        click(root, R.id.confirm_btn);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        type(root, R.id.input_code_et, requestCode(root, R.id.getCode_tv_btn, "13800000004"));
        click(root, R.id.confirm_btn);
        // The unauthorised new user is saved as logged in but sent to RegisterResultActivity,
        // carrying the tips text, rather than to main.
        Intent result = waitForStarted(bind, RegisterResultActivity.class);
        assertEquals("您尚未通过物业授权，请联系物业管理处", result.getStringExtra("tipsText"));
        assertLoggedIn("13800000004");
        // A later WeChat login with the same wechatId returns 0, which shows the binding reached
        // the server.
        assertEquals(0, api().weixinLogin(wechatId, MacAddressUtils.getMacAddress(app)).blockingFirst().getRetCode());
    }

    @Test
    public void bindPhoneOfAnAccountOnAnotherDevice10012ConfirmsThenOpensTheDeviceCheck() {
        // Opens BindPhoneActivity directly with a WeChat id, skipping the WeChat step. The test
        // server holds 13800000002 as bound to another device, which the next job also relies on.
        BindPhoneActivity bind = start(BindPhoneActivity.class, new Intent(app, BindPhoneActivity.class).putExtra("wechatId", "oWX_i5_other"));
        View root = bind.getWindow().getDecorView();
        type(root, R.id.input_phone_et, "13800000002");
        type(root, R.id.input_code_et, requestCode(root, R.id.getCode_tv_btn, "13800000002"));
        click(root, R.id.confirm_btn);
        Dialog dialog = confirmLatestDialog("该账号已绑定其他设备，请验证手机号后绑定本机");
        // A device refuses a dialog window built on the application context.
        assertSame(bind, ((ContextWrapper) dialog.getContext()).getBaseContext());
        dialog.findViewById(R.id.positive_btn_tv).performClick();
        Intent check = waitForStarted(bind, CheckDeviceCodeActivity.class);
        assertEquals("13800000002", check.getStringExtra("phone"));
        assertEquals("oWX_i5_other", check.getStringExtra("wxId"));
    }

    @Test
    public void passwordLoginOnAnotherDevice10012VerifiesThePhoneAndOpensMain() {
        String phone = "13800000002";
        // The flow sits in try so the account goes back to the other device even when an assertion
        // fails midway; later jobs in the same process expect it bound elsewhere.
        try {
            UserLoginActivity login = loginScreen(0);
            passwordLogin(login, phone, "abc123");
            Dialog dialog = confirmLatestDialog("该账号已绑定其他设备，请验证手机号后绑定本机");
            dialog.findViewById(R.id.positive_btn_tv).performClick();
            Intent next = waitForStarted(login, CheckDeviceCodeActivity.class);
            // The password travels to the device check exactly as it was typed, in the pwd extra.
            assertEquals("abc123", next.getStringExtra("pwd"));

            CheckDeviceCodeActivity check = start(CheckDeviceCodeActivity.class, next);
            // CheckDeviceCodeActivity requests a code on its own when started, so the sent toast
            // is awaited before anything is tapped.
            waitForToast("验证码已发送至您的手机,请注意查收您的短信");
            View root = check.getWindow().getDecorView();
            click(root, R.id.confirm_btn);
            // Confirming with the code field still empty is refused with a prompt, read at once
            // without waiting.
            assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
            type(root, R.id.input_code_et, server.smsCode(phone));
            click(root, R.id.confirm_btn);
            waitForStarted(check, MainActivity.class);
            assertLoggedIn(phone);
        } finally {
            // Give the account back to the other device for the next run in this process.
            api().getIdentifyingCode(phone, "1").blockingFirst();
            // Moves the binding back by passing a code requested with type "1" and the other
            // device's number to rebindTelephone.
            api().rebindTelephone(phone, server.smsCode(phone), "AA:BB:CC:DD:EE:FF").blockingFirst();
        }
    }

    @Test
    public void registerFromTheLoginLinkThenContinueToMain() {
        UserLoginActivity login = loginScreen(0);
        click(login.getWindow().getDecorView(), R.id.register_tv);
        RegisterActivity register = start(RegisterActivity.class, waitForStarted(login, RegisterActivity.class));
        View root = register.getWindow().getDecorView();
        String phone = "13900000010";
        type(root, R.id.singup_input_phone_et, phone);
        type(root, R.id.singup_input_code_et, requestCode(root, R.id.singup_getCode_tv_btn, phone));
        type(root, R.id.singup_input_pwd_et, "12345");
        click(root, R.id.register_tv_btn);
        // 12345 is refused by the format check with a toast read at once, while pass123 is
        // accepted on the next tap.
        assertEquals("密码格式错误", ShadowToast.getTextOfLatestToast());
        type(root, R.id.singup_input_pwd_et, "pass123");
        click(root, R.id.register_tv_btn);
        Intent note = waitForStarted(register, RegisterResultActivity.class);
        // Registering logs the new user in straight away: the saved user is checked before the
        // result screen has been started.
        assertLoggedIn(phone);

        RegisterResultActivity result = start(RegisterResultActivity.class, note);
        assertEquals("注册成功，您尚未通过物业授权，请联系物业管理处", text(result.getWindow().getDecorView(), R.id.tips_text_tv));
        click(result.getWindow().getDecorView(), R.id.confirm_tv_btn);
        waitForStarted(result, MainActivity.class);
    }

    @Test
    public void registeringARegisteredNumberShowsTheServersMessage() {
        RegisterActivity register = start(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        View root = register.getWindow().getDecorView();
        type(root, R.id.singup_input_phone_et, OWNER_PHONE);
        type(root, R.id.singup_input_code_et, requestCode(root, R.id.singup_getCode_tv_btn, OWNER_PHONE));
        type(root, R.id.singup_input_pwd_et, "pass123");
        click(root, R.id.register_tv_btn);
        // OWNER_PHONE already has an account, so the code request still succeeds but registering
        // shows the server's refusal as a toast.
        waitForToast("该手机号已注册");
    }

    /**
     * Types a phone, asks for a code, and edits the form while the reply is pending (if the screen
     * says so) and while the countdown runs: the code button stays off throughout.
     */
    private static void codeButtonStaysOffWhileSending(View root, int phoneId, int codeId, int buttonId, String phone, boolean pending) {
        TextView button = root.findViewById(buttonId);
        type(root, phoneId, phone);
        assertTrue(button.isEnabled());
        // Clears earlier toasts so the wait below matches this request's toast and not one left
        // from a previous screen in the same job.
        ShadowToast.reset();
        assertTrue(button.performClick());   // the looper does not run: the reply cannot land before the edit
        if (pending) {
            // The bind screen is run with pending false, so for it this edit is skipped and its
            // button is checked only during the countdown.
            type(root, codeId, "1");
            assertFalse("code button while the request is pending", button.isEnabled());
        }
        waitForToast("验证码已发送至您的手机,请注意查收您的短信");
        type(root, codeId, "12");
        // Both fields are edited again after the send, retyping the same phone, so any enabling
        // tied to field edits runs while the countdown is going.
        type(root, phoneId, phone);
        assertFalse("code button while the countdown runs", button.isEnabled());
        assertEquals("已发送59s", button.getText().toString());
    }

    @Test
    public void codeButtonsStayOffWhileACodeIsPendingOrCountingDown() {
        RegisterActivity register = start(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        codeButtonStaysOffWhileSending(register.getWindow().getDecorView(),
                R.id.singup_input_phone_et, R.id.singup_input_code_et, R.id.singup_getCode_tv_btn, "13900000020", true);
        CheckCodeActivity check = start(CheckCodeActivity.class, new Intent(app, CheckCodeActivity.class));
        codeButtonStaysOffWhileSending(check.getWindow().getDecorView(),
                R.id.input_phone_et, R.id.input_code_et, R.id.getCode_tv_btn, OWNER_PHONE, true);
        // The bind screen is started with a wechatId extra, like the other paths that reach it.
        BindPhoneActivity bind = start(BindPhoneActivity.class, new Intent(app, BindPhoneActivity.class).putExtra("wechatId", "oWX_i20"));
        codeButtonStaysOffWhileSending(bind.getWindow().getDecorView(),
                R.id.input_phone_et, R.id.input_code_et, R.id.getCode_tv_btn, "13900000021", false);
    }

    @Test
    public void setPasswordThatFailsOnTheNetworkTakesTheLoadingDown() {
        // The next user/register request is set to fail. The password screen's done button goes
        // through it, as the network-error toast shows.
        server.failNext("user/register");
        BindPasswordActivity bind = start(BindPasswordActivity.class,
                new Intent(app, BindPasswordActivity.class).putExtra("phone", "13900000022").putExtra("code", "123456"));
        View root = bind.getWindow().getDecorView();
        type(root, R.id.input_pwd_et, "pass123");
        type(root, R.id.input_again_et, "pass123");
        click(root, R.id.done_btn);
        // The loading dialog is captured right after the click, while the request is outstanding,
        // so the later assert checks that very dialog and not a newer one.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitForToast("网络连接异常");
        assertFalse(loading.isShowing());
    }

    @Test
    public void aRegistrationOrItsTokenRequestFailingOnTheServerSaysSoAndLeavesNoLoading() {
        RegisterActivity register = start(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        View root = register.getWindow().getDecorView();
        String phone = "13900000023";
        type(root, R.id.singup_input_phone_et, phone);
        type(root, R.id.singup_input_code_et, requestCode(root, R.id.singup_getCode_tv_btn, phone));
        type(root, R.id.singup_input_pwd_et, "pass123");
        // The failure is armed only after the code has been requested, so the SMS request is
        // unaffected.
        server.failNext("user/register");
        click(root, R.id.register_tv_btn);
        waitForToast("网络连接异常");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Tapped again: the account is made, but the token request fails.
        ShadowToast.reset();
        // The second tap gets past user/register and fails at user/getToken, so registering makes
        // these two requests in that order.
        server.failNext("user/getToken");
        click(root, R.id.register_tv_btn);
        waitForToast("网络连接异常");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Neither failure lets the register screen start another activity, so a half-finished
        // sign-up never reaches the result screen.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordFromTheLoginLinkSetsANewOne() {
        String phone = "13900000012";
        // Makes a fresh account through the API so this job can change its password without
        // touching the shared owner account.
        newAccount(phone, "old123");
        UserLoginActivity login = loginScreen(0);
        click(login.getWindow().getDecorView(), R.id.forget_pwd_tv);
        CheckCodeActivity check = start(CheckCodeActivity.class, waitForStarted(login, CheckCodeActivity.class));
        View root = check.getWindow().getDecorView();
        type(root, R.id.input_phone_et, phone);
        type(root, R.id.input_code_et, requestCode(root, R.id.getCode_tv_btn, phone));
        click(root, R.id.next_step_btn);
        Intent next = waitForStarted(check, SetNewPasswordActivity.class);
        assertEquals(phone, next.getStringExtra("phone"));

        SetNewPasswordActivity set = start(SetNewPasswordActivity.class, next);
        View form = set.getWindow().getDecorView();
        type(form, R.id.input_new_et, "new123");
        type(form, R.id.input_again_et, "new123");
        click(form, R.id.done_step_btn);
        waitForToast("密码设置成功");
        assertTrue(set.isFinishing());
        // The screen finishes after success, and the server accepts the new password for a login
        // from this device.
        assertEquals(0, serverLogin(phone, "new123"));
    }

    @Test
    public void rejectedTokenDialogLeadsToLogin() {
        User user = loginAs(OWNER_PHONE, OWNER_PASSWORD);
        // A stale token is saved locally, so the first request HouseManagerActivity makes is
        // refused and the app shows the logged-in-elsewhere dialog.
        user.setToken("stale");
        UserPreferences.getInstance().saveUser(user);
        HouseManagerActivity houses = start(HouseManagerActivity.class, new Intent(app, HouseManagerActivity.class));
        Dialog dialog = confirmLatestDialog("您的账号已在其他设备登录，请重新登录");
        dialog.findViewById(R.id.positive_btn_tv).performClick();
        waitForStarted(houses, UserLoginActivity.class);
        assertTrue(houses.isFinishing());
        // Going to login through the dialog leaves a saved user whose isLogin is false, not an
        // absent user.
        assertFalse(UserPreferences.getInstance().getUser().isLogin());
    }

    @Test
    public void expiredLoginInATabDialogLeadsToLoginAndKeepsTheHost() {
        User user = loginAs(OWNER_PHONE, OWNER_PASSWORD);
        // A null token, rather than a stale one, produces the expired-login dialog. A current
        // house with community c1 is saved before the screen opens.
        user.setToken(null);
        UserPreferences.getInstance().saveUser(user);
        CommunityApplication.getPreferences().saveHouse(new Gson().fromJson("{\"communityId\":\"c1\"}", HouseBean.class));
        MyFaultApplyActivity host = start(MyFaultApplyActivity.class, new Intent(app, MyFaultApplyActivity.class));
        Dialog dialog = confirmLatestDialog("登录已过期，请重新登录");
        dialog.findViewById(R.id.positive_btn_tv).performClick();
        waitForStarted(host, UserLoginActivity.class);
        // Unlike HouseManagerActivity in the previous job, this screen is not finishing after its
        // dialog sends the user to login.
        assertFalse(host.isFinishing());
        assertFalse(UserPreferences.getInstance().getUser().isLogin());
    }

    @Test
    public void changePasswordFromPersonalInfo() {
        String phone = "13900000052";
        // Uses its own number made through the API and logs in as it, so the password change
        // cannot affect other jobs.
        newAccount(phone, "old123");
        loginAs(phone, "old123");
        PersonalInfoActivity info = start(PersonalInfoActivity.class, new Intent(app, PersonalInfoActivity.class));
        click(info.getWindow().getDecorView(), R.id.reset_pwd_ll);
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, waitForStarted(info, ResetPasswordActivity.class));
        View root = reset.getWindow().getDecorView();
        type(root, R.id.input_old_et, "old123");
        type(root, R.id.input_new_et, "new123");
        type(root, R.id.input_again_et, "new123");
        click(root, R.id.reset_btn);
        waitForToast("密码修改成功");
        assertTrue(reset.isFinishing());
        assertEquals(0, serverLogin(phone, "new123"));
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        loginAs(OWNER_PHONE, OWNER_PASSWORD);
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        click(settings.getWindow().getDecorView(), R.id.logout_tv_btn);
        waitForStarted(settings, UserLoginActivity.class);
        assertTrue(settings.isFinishing());
        // Only the token is checked as cleared; the saved user object itself is still returned.
        assertNull(UserPreferences.getInstance().getUser().getToken());
    }

    @Test
    public void loginChecksPhonePasswordAndCode() {
        UserLoginActivity login = loginScreen(0);
        View pwd = tab(login, "pwd");
        // button is the whole window, where login_btn is looked up for both tabs.
        View button = login.getWindow().getDecorView();
        // Ten digits fail the phone format check, and the toast is read at once after the tap.
        type(pwd, R.id.input_phone_et, "1380000000");
        click(button, R.id.login_btn);
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.input_phone_et, OWNER_PHONE);
        type(pwd, R.id.input_pwd_et, "12345");
        click(button, R.id.login_btn);
        // The owner's number with a wrong password gives the wrong-password toast.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        ((ViewPager) login.findViewById(R.id.fragment_pager)).setCurrentItem(1);
        View code = tab(login, "verifyCode");
        type(code, R.id.input_phone_et, OWNER_PHONE);
        type(code, R.id.input_code_et, "123");
        click(button, R.id.login_btn);
        // A three-digit code on the code tab is refused with the incorrect-code toast.
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
    }
}
