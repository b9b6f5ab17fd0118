/*
 * Drives the main screen's Me tab and the screens its items open, logged in as different users or
 * logged out. openMe logs in, starts MainActivity, selects the Me tab and keeps both the activity
 * and the tab's view in fields. tap and every assertion on `me` read those fields, so openMe (or
 * equivalent setup) must run first in each test. rows and collect turn list rows into text joined
 * by "|". The avatar tests play the camera, gallery and crop screens by handing results back
 * through ShadowActivity, then poll with waitFor until the upload or the error appears.
 */
package com.evtenix.community.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.Constants;
import com.evtenix.community.JobTestSupport;
import com.evtenix.community.R;
import com.evtenix.community.activity.AuthenticationStateActivity;
import com.evtenix.community.activity.CarListActivity;
import com.evtenix.community.activity.HouseManagerActivity;
import com.evtenix.community.activity.HouseMembersActivity;
import com.evtenix.community.activity.InformationActivity;
import com.evtenix.community.activity.MainActivity;
import com.evtenix.community.activity.MyFaultApplyActivity;
import com.evtenix.community.activity.MyHealthServiceActivity;
import com.evtenix.community.activity.PersonalInfoActivity;
import com.evtenix.community.activity.UserLoginActivity;
import com.evtenix.community.activity.WebCommonActivity;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.bean.HouseBean;
import com.evtenix.community.service.UserPreferences;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The "Me" tab, reached from the main screen after a login. */
public class MeTabTest extends JobTestSupport {
    /**
     * Set by openMe, or by hand in the test that restarts the screen; tap waits for activities
     * started from this instance.
     */
    private MainActivity main;
    /**
     * The root view of the fragment tagged "tab3" in main, which is the Me tab's content; it is
     * valid only for the current main.
     */
    private View me;

    /** Logs in (phone null: stays logged out), opens the main screen and its Me tab. */
    private void openMe(String phone, String password) {
        if (phone != null) {
            loginAs(phone, password);
        }
        main = start(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.tab_mine_tv).performClick();
        // The fragment is looked up right after the tab click, and its view is kept for the whole
        // test.
        me = main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
    }

    /** Taps an item of the Me tab and returns the screen it opened, started. */
    private <T extends Activity> T tap(int item, Class<T> screen) {
        me.findViewById(item).performClick();
        // waitForStarted yields the intent main launched for that class, and start runs that
        // activity so the test can read its views.
        return start(screen, waitForStarted(main, screen));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Texts of the bound rows of a list, each row's TextViews joined by "|". */
    private static List<String> rows(RecyclerView list) {
        // The list is measured and laid out at a fixed 720×4000 size so it binds its rows. Without
        // a layout pass getChildCount can be 0, and rows beyond 4000 px would not be collected.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            collect(list.getChildAt(i), row);
            rows.add(row.toString());
        }
        return rows;
    }

    private static void collect(View v, StringBuilder out) {
        // Only visible, non-empty TextViews count, and groups are walked depth-first in child
        // order. A row showing a name then a role therefore gives "name|role".
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).length() > 0) {
            // The separator goes only between texts, so a row with one text has no "|".
            out.append(out.length() > 0 ? "|" : "").append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private void waitForCurrentHouse() {
        // The car and repair lists depend on the current community, so these tests wait until the
        // preferences hold its id.
        waitFor("current house", () -> CommunityApplication.getPreferences().getCurrentHouse().getCommunityId() != null);
    }

    @Test
    public void ownerSeesPhoneAvatarAndAllItems() {
        openMe(OWNER_PHONE, OWNER_PASSWORD);
        assertEquals(OWNER_PHONE, text(me, R.id.user_name_tv));
        for (int id : new int[]{R.id.user_house_label, R.id.user_car_label, R.id.user_message_label, R.id.user_apply_label, R.id.visitor_invitation_label}) {
            assertEquals(View.VISIBLE, me.findViewById(id).getVisibility());
        }
        ImageView avatar = me.findViewById(R.id.user_head_iv);
        // The avatar starts as the default drawable and differs from it only after the user's
        // picture is loaded.
        waitFor("avatar from the server", () -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.my_touxiang_nor);
    }

    @Test
    public void nonOwnerNonAuthorisedUserLosesOwnerAndAuthorisedItems() {
        openMe("13800000004", "123456");
        assertEquals("13800000004", text(me, R.id.user_name_tv));
        for (int id : new int[]{R.id.user_house_label, R.id.user_car_label, R.id.user_message_label, R.id.user_apply_label, R.id.visitor_invitation_label}) {
            assertEquals(View.GONE, me.findViewById(id).getVisibility());
        }
        // Personal info stays visible for this user even though the five items above are hidden.
        assertEquals(View.VISIBLE, me.findViewById(R.id.user_info_label).getVisibility());
    }

    @Test
    public void itemsHiddenForOneUserComeBackWhenAnOwnerLogsInOnTheSameScreen() {
        loginAs("13800000004", "123456");
        // The activity is built through a controller instead of openMe so that the same instance
        // can be paused, stopped and restarted below.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        main = screen.get();
        main.findViewById(R.id.tab_mine_tv).performClick();
        me = main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
        assertEquals(View.GONE, me.findViewById(R.id.user_house_label).getVisibility());

        // The user logs out and the owner logs in on other screens; then the main screen shows again.
        screen.pause().stop();
        loginAs(OWNER_PHONE, OWNER_PASSWORD);
        // The screen is not recreated, so the updated name and items show that the Me tab
        // refreshes from the saved login when the screen returns.
        screen.restart().resume();
        assertEquals(OWNER_PHONE, text(me, R.id.user_name_tv));
        for (int id : new int[]{R.id.user_house_label, R.id.user_car_label, R.id.user_message_label, R.id.user_apply_label, R.id.visitor_invitation_label}) {
            assertEquals(View.VISIBLE, me.findViewById(id).getVisibility());
        }
    }

    @Test
    public void loggedOutShowsLoginPromptAndItemsOpenLogin() {
        openMe(null, null);
        assertEquals("请登录", text(me, R.id.user_name_tv));
        // Every item here, including the header, must open the login screen when logged out. Each
        // click is checked on its own.
        for (int id : new int[]{R.id.head_layout, R.id.user_info_label, R.id.user_house_label, R.id.user_car_label, R.id.user_apply_label, R.id.visitor_invitation_label}) {
            me.findViewById(id).performClick();
            assertNotNull(waitForStarted(main, UserLoginActivity.class));
        }
    }

    @Test
    public void personalInfoShowsPhoneAndAuthorisation() {
        openMe(OWNER_PHONE, OWNER_PASSWORD);
        PersonalInfoActivity info = tap(R.id.user_info_label, PersonalInfoActivity.class);
        assertEquals("个人信息", info.getTitle());
        assertEquals(OWNER_PHONE, text(info.getWindow().getDecorView(), R.id.user_phone_tv));
        assertEquals("已认证", text(info.getWindow().getDecorView(), R.id.author_status_tv));
    }

    /** Writes what the system crop screen would: a small JPEG at the crop output. */
    private static void cropHostWrites(Intent crop) throws Exception {
        // The file is written at the path of the output URI the app gave the crop intent, so the
        // app later finds a real image there.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(out.getPath());
        // The parent directory may not exist in a fresh test environment.
        file.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            // The 300×300 size matches the outputX the camera test asserts on the crop intent.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, os);
        }
    }

    private PersonalInfoActivity avatarSheet(int button, String permission) {
        openMe(OWNER_PHONE, OWNER_PASSWORD);
        PersonalInfoActivity info = tap(R.id.user_info_label, PersonalInfoActivity.class);
        // The permission is granted beforehand so the chooser goes straight to the camera or
        // gallery without a runtime prompt.
        shadowOf(app).grantPermissions(permission);
        // A device keeps one mounted external storage for the app's life (Robolectric gives each test its own).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is pointed at the parent of Constants.storageDirectory, so the app's
        // storage directory lies on the mounted storage.
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.storageDirectory).getParentFile().toPath());
        info.findViewById(R.id.user_info_rl).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(button).performClick();
        // Choosing either button must close the sheet before the picker or camera starts.
        assertTrue(!sheet.isShowing());
        return info;
    }

    @Test
    public void cameraPhotoIsCroppedUploadedAndSaved() throws Exception {
        PersonalInfoActivity info = avatarSheet(R.id.btn_take_photo, Manifest.permission.CAMERA);
        ShadowActivity host = shadowOf(info);
        ShadowActivity.IntentForResult camera = host.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries no data; the app is expected to use the file it asked the
        // camera to write.
        host.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = host.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));
        cropHostWrites(crop.intent);
        // The count before the upload lets the test check that exactly one new upload record is
        // added.
        int before = server.records("avatar").size();
        ImageView avatar = info.findViewById(R.id.user_head_circleIv);
        // The test waits for the current avatar to load first, so `old` is that picture and not
        // the default drawable. Otherwise the reload check would pass even if nothing was
        // uploaded.
        waitFor("old avatar", () -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.my_touxiang_nor);
        Drawable old = avatar.getDrawable();
        host.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The saved user's picture URL switches to an uploaded path only after the upload
        // succeeds.
        waitFor("avatar saved", () -> UserPreferences.getInstance().getUser().getPicUrl().startsWith("/upload/"));
        waitFor("avatar reloaded", () -> avatar.getDrawable() != old && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.my_touxiang_nor);
        assertEquals(before + 1, server.records("avatar").size());
        // The new record is the one at the old count, and it carries the id "1001".
        assertEquals("1001", server.records("avatar").get(before).get("id"));
    }

    @Test
    public void cameraPhotoReachesTheCropWithoutAFileUri() {
        // What Android 7 and later switch on for an app of this target: a file:// URI handed to another app throws.
        StrictMode.enableDeathOnFileUriExposure();
        // The finally block turns the StrictMode check off again so later tests in the same
        // process do not inherit it.
        try {
            PersonalInfoActivity info = avatarSheet(R.id.btn_take_photo, Manifest.permission.CAMERA);
            ShadowActivity host = shadowOf(info);
            ShadowActivity.IntentForResult camera = host.getNextStartedActivityForResult();
            host.receiveResult(camera.intent, Activity.RESULT_OK, null);
            ShadowActivity.IntentForResult crop = host.getNextStartedActivityForResult();
            assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
            // The crop screen must receive the camera photo through a content URI.
            assertEquals("content", crop.intent.getData().getScheme());
        } finally {
            StrictMode.disableDeathOnFileUriExposure();
        }
    }

    @Test
    public void galleryAfterARefusedStoragePermissionAsksAgain() {
        openMe(OWNER_PHONE, OWNER_PASSWORD);
        PersonalInfoActivity info = tap(R.id.user_info_label, PersonalInfoActivity.class);
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The user said no once: the system now reports that a reason should be shown.
        shadowOf(info.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        info.findViewById(R.id.user_info_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        assertNotNull("storage permission asked for again", asked);
        // The request must use code 101 and ask for read storage first.
        assertEquals(101, asked.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
    }

    @Test
    public void failedUploadShowsTheLoginErrorAndKeepsTheAvatar() throws Exception {
        PersonalInfoActivity info = avatarSheet(R.id.btn_pick_photo, Manifest.permission.READ_EXTERNAL_STORAGE);
        String avatar = UserPreferences.getInstance().getUser().getPicUrl();
        // The account signs in elsewhere: the token this phone holds is no longer valid.
        RetrofitClient.getInstance().getApiService().getToken("1001").blockingFirst();
        ShadowActivity host = shadowOf(info);
        ShadowActivity.IntentForResult gallery = host.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery returns a content URI, and the crop intent must carry that same URI as its
        // data.
        host.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = host.getNextStartedActivityForResult();
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.intent.getData());
        cropHostWrites(crop.intent);
        host.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitFor("login error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText().contains("其他设备登录"));
        // After the refused upload, the saved picture URL is the one read before the attempt.
        assertEquals(avatar, UserPreferences.getInstance().getUser().getPicUrl());
    }

    private static String dialogText() {
        StringBuilder out = new StringBuilder();
        // The caller checks that a dialog exists first; this collects every visible text in its
        // window, in view order.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out.toString();
    }

    @Test
    public void authenticationStateThenMaskedIdentity() {
        openMe(OWNER_PHONE, OWNER_PASSWORD);
        PersonalInfoActivity info = tap(R.id.user_info_label, PersonalInfoActivity.class);
        info.findViewById(R.id.author_state_ll).performClick();
        AuthenticationStateActivity state = start(AuthenticationStateActivity.class, waitForStarted(info, AuthenticationStateActivity.class));
        // The state is fetched asynchronously, so the first label is awaited and the second is
        // read once it has filled.
        waitFor("state", () -> "已上传".equals(text(state.getWindow().getDecorView(), R.id.idcard_state_tv)));
        assertEquals("已上传", text(state.getWindow().getDecorView(), R.id.pic_state_tv));
        state.findViewById(R.id.user_info_ll).performClick();
        InformationActivity identity = start(InformationActivity.class, waitForStarted(state, InformationActivity.class));
        View v = identity.getWindow().getDecorView();
        assertEquals("基本信息", identity.getTitle());
        assertEquals("张伟", text(v, R.id.user_name_tv));
        // The identity number is asserted exactly as displayed, including its masked middle.
        assertEquals("4403**********1234", text(v, R.id.card_number_tv));
        assertEquals("2015-01-01 至 2035-01-01", text(v, R.id.date_tv));
    }

    @Test
    public void myHousesThenTheirMembers() {
        openMe(OWNER_PHONE, OWNER_PASSWORD);
        HouseManagerActivity houses = tap(R.id.user_house_label, HouseManagerActivity.class);
        assertEquals("房屋管理", houses.getTitle());
        RecyclerView list = houses.findViewById(R.id.house_list_recycler);
        waitFor("houses", () -> list.getAdapter().getItemCount() == 2);
        List<String> rows = rows(list);
        // Row 1 is the second house; contains is used because each row also holds other texts.
        assertTrue(rows.toString(), rows.get(1).contains("3栋2单元1201"));
        list.getChildAt(1).performClick();
        HouseMembersActivity members = start(HouseMembersActivity.class, waitForStarted(houses, HouseMembersActivity.class));
        RecyclerView people = members.findViewById(R.id.house_member_list);
        waitFor("members", () -> people.getAdapter().getItemCount() == 3);
        rows = rows(people);
        // The members list begins with a header row for the house, followed by one row per member.
        assertTrue(rows.toString(), rows.get(0).contains("3栋2单元1201"));
        // The name and role are adjacent texts in one row, joined by "|".
        assertTrue(rows.toString(), rows.get(1).contains("张伟|家庭户户主"));
        assertTrue(rows.toString(), rows.get(2).contains("租客"));
    }

    @Test
    public void aHouseAddressWithAPercentSignShowsAsItIsInTheHousesAndTheirMembers() {
        openMe("13800000008", OWNER_PASSWORD);   // owner of h103, "5栋1单元(50%产权)" door 501
        HouseManagerActivity houses = tap(R.id.user_house_label, HouseManagerActivity.class);
        RecyclerView list = houses.findViewById(R.id.house_list_recycler);
        waitFor("houses", () -> list.getAdapter().getItemCount() == 1);
        // contains compares the literal text, so the percent sign and the brackets must appear
        // unchanged in the row.
        assertTrue(rows(list).toString(), rows(list).get(0).contains("5栋1单元(50%产权)501"));
        list.getChildAt(0).performClick();
        HouseMembersActivity members = start(HouseMembersActivity.class, waitForStarted(houses, HouseMembersActivity.class));
        RecyclerView people = members.findViewById(R.id.house_member_list);
        waitFor("members", () -> people.getAdapter().getItemCount() == 2);
        List<String> rows = rows(people);
        assertTrue(rows.toString(), rows.get(0).contains("5栋1单元(50%产权)501"));
    }

    @Test
    public void myCarsInTheCurrentCommunity() {
        openMe(OWNER_PHONE, OWNER_PASSWORD);
        waitForCurrentHouse();
        CarListActivity cars = tap(R.id.user_car_label, CarListActivity.class);
        RecyclerView list = cars.findViewById(R.id.car_recycler_list);
        waitFor("cars", () -> list.getAdapter().getItemCount() == 2);
        assertTrue(rows(list).toString(), rows(list).get(0).contains("粤B12345"));
        // The empty view is hidden whenever the list has rows.
        assertEquals(View.GONE, cars.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void repairRequestTabsWithAnEmptyOne() {
        openMe(OWNER_PHONE, OWNER_PASSWORD);
        waitForCurrentHouse();
        MyFaultApplyActivity faults = tap(R.id.user_apply_label, MyFaultApplyActivity.class);
        ViewPager pager = faults.findViewById(R.id.fragment_pager);
        ArrayList<View> found = new ArrayList<>();
        ((ViewGroup) faults.findViewById(R.id.tab_layout)).getChildAt(0).findViewsWithText(found, "处理中", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The three fragments must all exist before they are indexed. Their order in the manager
        // is taken as the tab order.
        waitFor("three tabs", () -> faults.getSupportFragmentManager().getFragments().size() == 3);
        View done = faults.getSupportFragmentManager().getFragments().get(2).getView(); // nothing is ever finished
        View handling = faults.getSupportFragmentManager().getFragments().get(1).getView();
        waitFor("handling list", () -> ((RecyclerView) handling.findViewById(R.id.fault_recycler)).getAdapter().getItemCount() == 1);
        assertTrue(rows(handling.findViewById(R.id.fault_recycler)).get(0).contains("厨房水管漏水"));
        waitFor("empty finished tab", () -> done.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void leavingTheRepairRequestsBeforeTheirListsArriveIsQuiet() {
        loginAs(OWNER_PHONE, OWNER_PASSWORD);
        CommunityApplication.getPreferences().saveHouse(new Gson().fromJson("{communityId:c1,communityName:翠湖花园}", HouseBean.class));
        // This uses the same helper as the message list test, with the repair request path and
        // false as its last argument.
        leaveBeforeTheReply(MyFaultApplyActivity.class, new Intent(app, MyFaultApplyActivity.class), "notice/getFault", false);
    }

    @Test
    public void visitorItemIsNotOpenYet() {
        openMe(OWNER_PHONE, OWNER_PASSWORD);
        me.findViewById(R.id.visitor_invitation_label).performClick();
        // The visitor item only shows a toast and starts no screen.
        waitForToast("暂未开放，敬请期待");
    }

    @Test
    public void helpPageFromTheServer() {
        openMe(OWNER_PHONE, OWNER_PASSWORD);
        WebCommonActivity help = tap(R.id.user_help_label, WebCommonActivity.class);
        WebView web = help.findViewById(R.id._web_common_activity);
        // The help page URL is the configured server URL with "index1.html" appended.
        assertEquals(CommunityApplication.getPreferences().getServerUrl() + "index1.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void myHealthServices() {
        openMe(OWNER_PHONE, OWNER_PASSWORD);
        // Only the opened screen's title is checked.
        assertEquals("我的健康服务", tap(R.id.my_health_label, MyHealthServiceActivity.class).getTitle());
    }
}
