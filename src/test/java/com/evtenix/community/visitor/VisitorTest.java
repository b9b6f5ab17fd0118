/*
 * Drives both visitor-invitation screens and the visitor pass under Robolectric. Each test logs a
 * user in and stores a house as current, fills the form, picks dates through the real picker
 * dialog and taps a generate button. It then compares the intent that opens VisitorAccessActivity
 * with the last request that server recorded. The helpers are shared by all the tests: click
 * clears the tap guard and drains the main looper, so each tap lands and leaves only its own
 * toast. pick walks the picker's view tree, and decode reads the pass's QR image back with ZXing.
 */
package com.evtenix.community.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.Constants;
import com.evtenix.community.JobTestSupport;
import com.evtenix.community.R;
import com.evtenix.community.activity.VisitorAccessActivity;
import com.evtenix.community.activity.VisitorInvitationActivity;
import com.evtenix.community.activity.VisitorInvitationActivity2;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.bean.HouseBean;
import com.evtenix.community.util.MiscUtils;
import com.evtenix.community.widget.CommonDialog;
import com.evtenix.community.widget.HouseSelectDialog;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Visitor password and QR code from both invitation screens, and the visitor pass. */
public class VisitorTest extends JobTestSupport {

    /** Logs in and keeps the first house of the owner (h101, community c1) as the current one, as the home tab does. */
    private void loginWithHouse(String phone, String pwd) {
        // Houses are always fetched for the owner's user id, whatever phone is passed. An account
        // logged in below therefore inherits the owner's first house as current, which is how the
        // no-doors test puts an unauthorised user into that community.
        String owner = loginAs(OWNER_PHONE, OWNER_PASSWORD).getSysUserId();
        // blockingFirst waits for the reply on this thread. An owner with no houses would make
        // get(0) below throw.
        List<HouseBean> houses = RetrofitClient.getInstance().getApiService().getHouse(owner).blockingFirst().getData();
        // Logging in again replaces the owner's session with the requested account. For the owner,
        // the session from above is kept.
        if (!OWNER_PHONE.equals(phone)) loginAs(phone, pwd);
        CommunityApplication.getPreferences().saveHouse(houses.get(0));
    }

    /** The tab's page of the Kotlin screen, once its doors have loaded. */
    private View tab(VisitorInvitationActivity screen, int index) {
        // A one-slot array lets the lambda hand back the page it finds, since a lambda cannot
        // assign a local variable.
        View[] page = new View[1];
        waitFor("tab " + index, () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its view exists and its container_layout is visible,
                // which the screen does after its doors load. Until then waitFor keeps polling.
                if (f.getArguments().getInt("index") == index && f.getView() != null
                        && f.getView().findViewById(R.id.container_layout).getVisibility() == View.VISIBLE) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** Taps a view as a user would, well after the last tap (MiscUtils drops taps within 500 ms of each other). */
    private static void click(View view) {
        // clearClickGuard resets the last-tap time so the tap is not swallowed. ShadowToast.reset
        // makes getTextOfLatestToast report only the toast from this tap.
        clearClickGuard();
        ShadowToast.reset();
        view.performClick();
        // Draining the main looper runs whatever the click posted (toasts, dialog changes,
        // activity starts) before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static void fill(View page, String name, boolean man, String phone) {
        ((EditText) page.findViewById(R.id.visitor_name_et)).setText(name);
        // Only the man radio is ever set here. With man false the gender stays unset, which the
        // second-screen test relies on to get the gender prompt.
        if (man) page.findViewById(R.id.radio_man_btn).performClick();
        ((EditText) page.findViewById(R.id.visitor_phone_et)).setText(phone);
    }

    /** Opens the date picker of the field, turns the day wheel by days from today and confirms; true if it closed. */
    private static boolean pick(View field, int days) {
        click(field);
        // The picker is taken as the most recently shown dialog, so this relies on the field's
        // click opening it during the click above.
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), views);
        NumberPicker day = null;
        View sure = null;
        for (View v : views) {
            // The first NumberPicker in depth-first order is taken as the day wheel. The confirm
            // button is found by its caption 确定, not by an id.
            if (v instanceof NumberPicker && day == null) day = (NumberPicker) v;
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) sure = v;
        }
        // The wheel is moved relative to its current value: from today, -1 gives yesterday and 2
        // gives the day after tomorrow. If no wheel or button was found, this line or the next
        // throws.
        day.setValue(day.getValue() + days);
        click(sure);
        // When the screen refuses a date it leaves the picker open and shows a toast. A picker
        // that is still showing therefore means the choice was rejected.
        return !picker.isShowing();
    }

    /**
     * Parents are added before their children, and this order decides which NumberPicker pick sees
     * first.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void times(View page) {
        // A start one day ahead and an end two days ahead are both in the future, with the end
        // after the start, so both screens accept them.
        assertTrue(pick(page.findViewById(R.id.start_time_tv), 1));
        assertTrue(pick(page.findViewById(R.id.end_time_tv), 2));
    }

    private static Map<String, Object> last(String kind) {
        // With no recorded request of that kind, get throws. A request that never went out
        // therefore fails the test here.
        List<Map<String, Object>> records = server.records(kind);
        return records.get(records.size() - 1);
    }

    private static String decode(ImageView image) {
        // Assumes the image holds a BitmapDrawable. Its ARGB pixels feed RGBLuminanceSource, and
        // HybridBinarizer turns them into the black-and-white matrix that QRCodeReader reads.
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        } catch (Exception e) {
            // Any decode failure, such as no code found in the image, is rethrown as an assertion
            // failure, so the test fails on it.
            throw new AssertionError(e);
        }
    }

    private static boolean logged(String text) {
        // Only log lines whose tag starts with MicroMsg are searched. The share checks rely on
        // them because no WeChat app is present to receive anything.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.tag.startsWith("MicroMsg") && l.msg.contains(text));
    }

    private static Dialog shown(Class<? extends Dialog> kind) {
        // Waits until the latest dialog is both of the requested class and showing. Any dialog
        // shown after it would hide it from this check, which is why the no-doors test scans all
        // shown dialogs instead.
        waitFor(kind.getSimpleName(), () -> kind.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_content_tv)).getText().toString();
    }

    @Test
    public void passwordTabIssuesAOneTimePasswordForTheCommunityDoors() {
        loginWithHouse(OWNER_PHONE, OWNER_PASSWORD);
        VisitorInvitationActivity screen = start(VisitorInvitationActivity.class, new Intent());
        View page = tab(screen, 0);
        fill(page, "刘洋", true, "13912345678");
        times(page);
        // Tab 0 is the password tab, and its request is recorded under the kind password.
        click(page.findViewById(R.id.generate_password_btn));

        Intent pass = waitForStarted(screen, VisitorAccessActivity.class);
        Map<String, Object> sent = last("password");
        // The action tells the pass what to show: pwd for a password and qrCode for a QR code.
        assertEquals("pwd", pass.getAction());
        assertEquals(sent.get("code"), pass.getStringExtra("pwdStr"));
        // The password covers every door code the screen loaded for the community, joined by
        // commas in this order.
        assertEquals("D1001,D1002,G1001,G1002,G1003", sent.get("channelCodes"));
        assertEquals("刘洋", sent.get("name"));
        // The man radio is sent as sex 2. The woman radio is sent as 1, as the second-screen test
        // shows.
        assertEquals("2", sent.get("sex"));
        // The password tab has no count field, yet its request carries userNum 1.
        assertEquals("1", sent.get("userNum"));
        // lossTime is the end field's text exactly as displayed. The pass's start time comes from
        // the request's createTime.
        assertEquals(((TextView) page.findViewById(R.id.end_time_tv)).getText().toString(), sent.get("lossTime"));
        assertEquals(sent.get("createTime"), pass.getStringExtra("startTime"));
    }

    @Test
    public void qrCodeTabIssuesACodeWithTheUseCount() {
        loginWithHouse(OWNER_PHONE, OWNER_PASSWORD);
        VisitorInvitationActivity screen = start(VisitorInvitationActivity.class, new Intent());
        View page = tab(screen, 1);
        // The QR tab hides the password button, so only generate_qrcode_btn applies on this tab.
        assertEquals(View.GONE, page.findViewById(R.id.generate_password_btn).getVisibility());
        fill(page, "刘洋", true, "13912345678");
        times(page);
        ((EditText) page.findViewById(R.id.use_num_et)).setText("3");
        click(page.findViewById(R.id.generate_qrcode_btn));

        Intent pass = waitForStarted(screen, VisitorAccessActivity.class);
        Map<String, Object> sent = last("tCode");
        assertEquals("qrCode", pass.getAction());
        assertEquals(sent.get("code"), pass.getStringExtra("pwdStr"));
        // The count typed into use_num_et goes out as userNum and reaches the pass as count.
        assertEquals("3", sent.get("userNum"));
        assertEquals("3", pass.getStringExtra("count"));
    }

    @Test
    public void secondScreenIssuesPasswordAndQrCodeForTheChosenHouse() {
        loginWithHouse(OWNER_PHONE, OWNER_PASSWORD);
        VisitorInvitationActivity2 screen = start(VisitorInvitationActivity2.class, new Intent());
        // This screen has no tabs. Its single form sits in container_layout, which is shown once
        // the doors load, and the buttons are looked up on the activity itself.
        View page = screen.findViewById(R.id.container_layout);
        waitFor("doors", () -> page.getVisibility() == View.VISIBLE);
        fill(page, "刘洋", false, "13912345678");
        click(screen.findViewById(R.id.generate_qrcode_btn));
        // The house is checked first on this screen, even though the name and phone are already
        // filled.
        assertEquals("请选择房屋", ShadowToast.getTextOfLatestToast());

        click(screen.findViewById(R.id.house_info_ll));
        RecyclerView houses = shown(HouseSelectDialog.class).findViewById(R.id.term_list_recycler);
        assertEquals(1, houses.getAdapter().getItemCount()); // only the current community's houses
        click(houses.getChildAt(0).findViewById(R.id.term_text_tv));
        assertEquals("1栋1单元-101", ((TextView) screen.findViewById(R.id.house_address_tv)).getText().toString());

        click(screen.findViewById(R.id.generate_qrcode_btn));
        // Gender comes next, because fill left it unset for this screen.
        assertEquals("请选择访客性别", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.radio_woman_btn).performClick();
        click(screen.findViewById(R.id.generate_qrcode_btn));
        Intent qr = waitForStarted(screen, VisitorAccessActivity.class);
        Map<String, Object> sent = last("tCode");
        assertEquals("qrCode", qr.getAction());
        assertEquals(sent.get("code"), qr.getStringExtra("pwdStr"));
        assertEquals("1", sent.get("sex"));
        // The QR request here went out without picked dates, so createTime is absent. This screen
        // asks for dates only before a password, as the prompt after the next tap shows.
        assertNull(sent.get("createTime"));
        assertEquals("1栋1单元-101", qr.getStringExtra("address"));

        click(screen.findViewById(R.id.generate_password_btn));
        assertEquals("请选择生效时间或失效时间", ShadowToast.getTextOfLatestToast());
        times(page);
        click(screen.findViewById(R.id.generate_password_btn));
        Intent pwd = waitForStarted(screen, VisitorAccessActivity.class);
        assertEquals("pwd", pwd.getAction());
        assertEquals(last("password").get("code"), pwd.getStringExtra("pwdStr"));
        // No count is entered on this screen, yet the password pass still gets count 1.
        assertEquals("1", pwd.getStringExtra("count"));
    }

    @Test
    public void passShowsTheCodeAndShareHandsTheCardToWeChat() {
        loginWithHouse(OWNER_PHONE, OWNER_PASSWORD);
        // The pass is opened directly with a made-up code and address, so it is checked apart from
        // either invitation screen.
        Intent intent = new Intent(app, VisitorAccessActivity.class).setAction("qrCode")
                .putExtra("pwdStr", "VQR1234ABCD").putExtra("address", "1栋1单元-101");
        VisitorAccessActivity pass = start(VisitorAccessActivity.class, intent);
        assertEquals("访客二维码通行", pass.getTitle().toString());
        assertEquals(View.VISIBLE, pass.findViewById(R.id.qrcode_img_iv).getVisibility());
        assertEquals(View.GONE, pass.findViewById(R.id.password_tv).getVisibility());
        assertEquals("1栋1单元-101", ((TextView) pass.findViewById(R.id.access_address_tv)).getText().toString());
        assertTrue(((TextView) pass.findViewById(R.id.validity_time_tv)).getText().toString().startsWith("二维码开始生效时间："));

        // Reading the rendered image back proves that the code encodes exactly pwdStr.
        assertEquals("VQR1234ABCD", decode(pass.findViewById(R.id.qrcode_img_iv)));

        // Clearing the log first means the checks below see only lines written during this share
        // tap.
        ShadowLog.reset();
        click(pass.findViewById(R.id.share_iv));
        // This line shows the share went through the WeChat SDK, created with the app's id from
        // Constants.
        assertTrue(logged("createWXAPI, appId = " + Constants.WECHAT_APP_ID));
        assertTrue(logged("sendReq")); // the SDK got the image request; without WeChat it goes no further
        assertNull(ShadowDialog.getLatestDialog()); // the card was captured: no screenshot error

        // The same intent with action pwd switches the pass to the password layout: the text shows
        // pwdStr and the image is hidden.
        VisitorAccessActivity pwd = start(VisitorAccessActivity.class, new Intent(intent).setAction("pwd").putExtra("pwdStr", "123456"));
        assertEquals("访客密码通行", pwd.getTitle().toString());
        assertEquals("123456", ((TextView) pwd.findViewById(R.id.password_tv)).getText().toString());
        assertEquals(View.GONE, pwd.findViewById(R.id.qrcode_img_iv).getVisibility());
    }

    @Test
    public void eachRequiredFieldIsAskedForInTurn() {
        loginWithHouse(OWNER_PHONE, OWNER_PASSWORD);
        VisitorInvitationActivity screen = start(VisitorInvitationActivity.class, new Intent());
        View page = tab(screen, 1);
        View generate = page.findViewById(R.id.generate_qrcode_btn);
        // Each entry is the toast left after one more field is set. A ten-digit phone and a count
        // of 0 each repeat the previous prompt, so the phone's format and the count's value are
        // checked, not only their presence.
        String[] expected = {"请输入访客姓名", "请选择访客性别", "请输入访客手机号", "请输入访客手机号", "请选择生效时间或失效时间", "请输入有效次数", "请输入有效次数"};
        for (int step = 0; step < expected.length; step++) {
            if (step == 1) ((EditText) page.findViewById(R.id.visitor_name_et)).setText("刘洋");
            if (step == 2) page.findViewById(R.id.radio_man_btn).performClick();
            if (step == 3) ((EditText) page.findViewById(R.id.visitor_phone_et)).setText("1391234567");
            if (step == 4) ((EditText) page.findViewById(R.id.visitor_phone_et)).setText("13912345678");
            if (step == 5) times(page);
            if (step == 6) ((EditText) page.findViewById(R.id.use_num_et)).setText("0");
            click(generate);
            assertEquals(expected[step], ShadowToast.getTextOfLatestToast());
        }
        // No QR request with this visitor's name reached the server, so every refusal stopped
        // before the request.
        assertTrue(server.records("tCode").stream().noneMatch(r -> "刘洋".equals(r.get("name"))));
    }

    @Test
    public void datesInThePastOrOutOfOrderAreRefused() {
        loginWithHouse(OWNER_PHONE, OWNER_PASSWORD);
        VisitorInvitationActivity screen = start(VisitorInvitationActivity.class, new Intent());
        View page = tab(screen, 0);
        TextView start = page.findViewById(R.id.start_time_tv), end = page.findViewById(R.id.end_time_tv);
        // From today, -1 day is in the past. With the start at +2, an end at +1 is refused and +3
        // is accepted. Moving the start to +4 would put it after the end, which is refused with a
        // different prompt, and the start stays at +2.
        assertFalse(pick(start, -1));
        assertEquals("您选择的时间早于现在的时间", ShadowToast.getTextOfLatestToast());
        assertTrue(pick(start, 2));
        assertFalse(pick(end, 1));
        assertEquals("失效的时间早于或等于生效时间", ShadowToast.getTextOfLatestToast());
        assertTrue(pick(end, 3));
        assertFalse(pick(start, 4));
        assertEquals("失效的时间早于生效时间", ShadowToast.getTextOfLatestToast());
        // The texts are compared as strings, so this holds only while the displayed format sorts
        // in date order.
        assertTrue(end.getText().toString().compareTo(start.getText().toString()) > 0);
    }

    @Test
    public void leavingTheInvitationBeforeItsDoorsArriveIsQuiet() {
        loginWithHouse(OWNER_PHONE, OWNER_PASSWORD);
        // The doors come from asset/getAccess, and the helper leaves the screen while that reply
        // is still outstanding.
        leaveBeforeTheReply(VisitorInvitationActivity.class, new Intent(), "asset/getAccess", false);
    }

    @Test
    public void withoutDoorsBothScreensRefuseAndTheSecondCloses() {
        loginWithHouse("13800000004", "123456"); // registered, not authorised in c1
        VisitorInvitationActivity screen = start(VisitorInvitationActivity.class, new Intent());
        // The first screen shows the no-permission tip in a CommonDialog once its door request
        // comes back empty-handed.
        assertEquals("尚未有开门权限，请联系物业管理处", dialogText(shown(CommonDialog.class)));
        VisitorInvitationActivity2 second = start(VisitorInvitationActivity2.class, new Intent());
        Dialog[] tip = new Dialog[1]; // the first screen's two tabs show tips of their own
        waitFor("second screen's tip", () -> {
            // A tip is matched to the second screen through its base context, because the first
            // screen's tips are showing too and may be the latest dialog.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof CommonDialog && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == second) tip[0] = d;
            }
            return tip[0] != null;
        });
        assertEquals("尚未有开门权限，请联系物业管理处", dialogText(tip[0]));
        // Without doors the form stays hidden, and confirming the tip closes the second screen.
        assertEquals(View.GONE, second.findViewById(R.id.container_layout).getVisibility());
        click(tip[0].findViewById(R.id.positive_btn_tv));
        assertTrue(second.isFinishing());
    }
}
