/*
 * Tests the fault report form reached from the services tab: openForm logs in, taps the service
 * and starts the form, and the helpers fill it the way a user would. chooseType goes through the
 * type screen and hands its result back to the form, and pickTime drives the time dialog's first
 * wheel. click drains the main looper after each tap, because the form's views react to the next
 * tap only after that. The tests then check the server's fault records, the toasts and dialogs
 * shown, and the compressed photo copies left in the gallery.
 */
package com.evtenix.community.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evtenix.community.R;
import com.evtenix.community.activity.FaultApplyActivity;
import com.evtenix.community.activity.FaultTypeActivity;
import com.evtenix.community.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A fault report from the services tab, its fault type screen, its checks and a failed upload. */
public class FaultReportTest extends ServicesTab {

    FaultApplyActivity openForm() {
        MainActivity main = servicesTab(OWNER_PHONE);
        tapService(main, "故障申请");
        // Starts the form from the intent MainActivity fired, as the system would.
        return start(FaultApplyActivity.class, waitForStarted(main, FaultApplyActivity.class));
    }

    static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();   // the bound views take the next click only after this
    }

    static String text(FaultApplyActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** The type screen lists the backend's fault types and returns the chosen one. */
    static void chooseType(FaultApplyActivity form) {
        click(form.findViewById(R.id.fault_type_ll));
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        // The form asks for a result with request code 3, and receiveResult below passes the same
        // request back.
        assertEquals(3, request.requestCode);
        FaultTypeActivity types = start(FaultTypeActivity.class, request.intent);
        RecyclerView list = types.findViewById(R.id.fault_type_recycler);
        // The server lists three fault types; the list is laid out only after they arrive, so the
        // first row has a view holder.
        waitFor("fault types", () -> list.getAdapter().getItemCount() == 3);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(types.isFinishing());
        // Hands the type screen's result to the form, as the system would once that screen
        // finishes.
        shadowOf(form).receiveResult(request.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("水电维修", text(form, R.id.fault_type_tv));
    }

    /** Opens the time picker, moves the day wheel by this many days and confirms; returns the picker. */
    static Dialog pickTime(FaultApplyActivity form, int days) {
        click(form.findViewById(R.id.fault_time_ll));
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        // Flattens the dialog's view tree so the wheel and the confirm button can be found without
        // ids.
        collect(picker.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(((NumberPicker) v).getValue() + days);
                break;
            }
        }
        for (View v : views) {
            // Clicks every TextView whose text is the confirm label.
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) v.performClick();
        }
        // Returned so callers can check whether the dialog closed, which it does only for an
        // accepted time.
        return picker;
    }

    static void collect(View v, List<View> out) {
        // Depth first, each parent added before its children.
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    File[] thumbnails() {
        File[] found = gallery().listFiles((dir, name) -> name.endsWith("_thumb.jpg"));
        // listFiles gives null when the folder is missing or unreadable; an empty array lets
        // callers loop and count without a null check.
        return found == null ? new File[0] : found;
    }

    @Test
    public void aFaultReportWithAPhotoReachesThePropertyOffice() throws Exception {
        FaultApplyActivity form = openForm();
        assertEquals("故障报修", form.getTitle().toString());
        chooseHouse(form);
        assertEquals("1栋1单元-101", text(form, R.id.house_address_tv));
        chooseType(form);
        // A time one day ahead is accepted, so the picker closes.
        assertFalse(pickTime(form, 1).isShowing());
        click(form.findViewById(R.id.radio_yes_btn));
        ((EditText) form.findViewById(R.id.content_text_tv)).setText("卫生间水管漏水");
        // The counter shows the content length out of 100, and the text has 7 characters.
        assertEquals("7/100", text(form, R.id.text_num_tv));
        pickPhoto(form);
        // Counts records before submitting, so the check holds whatever earlier tests left on the
        // server.
        int before = server.records("fault").size();
        click(form.findViewById(R.id.submit_btn));
        waitForToast("提交成功，物业将尽快处理");
        assertTrue(form.isFinishing());
        List<Map<String, Object>> faults = server.records("fault");
        assertEquals(before + 1, faults.size());
        Map<String, Object> fault = faults.get(faults.size() - 1);
        assertEquals("1001", fault.get("applier"));
        assertEquals("水电维修", fault.get("applyType"));
        // The expected time is compared with whatever the form shows, since it depends on the
        // current day.
        assertEquals(text(form, R.id.fault_time_tv), fault.get("expectTime"));
        assertEquals("1", fault.get("isUrgent"));
        assertEquals("h101", fault.get("houseId"));
        assertEquals("卫生间水管漏水", fault.get("applyContent"));
        assertEquals(1, ((List<?>) fault.get("files")).size());
        assertEquals(0, thumbnails().length);   // the compressed copies are removed once sent
    }

    @Test
    public void theFaultFormAsksForEachEmptyFieldInTurnAndRefusesAPastTime() {
        FaultApplyActivity form = openForm();
        View submit = form.findViewById(R.id.submit_btn);
        String[] asks = {"请先选择房屋", "请选择报修类型", "请选择维修时间", "请选择紧急程度", "请输入报修内容"};
        // Each submit asks for the next missing field, and the loop fills that field before the
        // next pass, so the array fixes the order of the checks.
        for (int i = 0; i < asks.length; i++) {
            click(submit);
            assertEquals(asks[i], dialogText());
            ShadowDialog.getLatestDialog().dismiss();
            if (i == 0) chooseHouse(form);
            if (i == 1) chooseType(form);
            if (i == 2) {
                // A time one day back is refused with a toast, keeps the picker open and leaves
                // the field empty; two days ahead then fills it.
                Dialog picker = pickTime(form, -1);
                assertEquals("您选择的时间早于现在的时间", ShadowToast.getTextOfLatestToast());
                assertTrue(picker.isShowing());
                assertEquals("", text(form, R.id.fault_time_tv));
                picker.dismiss();
                pickTime(form, 2);
            }
            if (i == 3) click(form.findViewById(R.id.radio_no_btn));
        }
        // The content is never filled, so nothing is submitted and the form stays open.
        assertFalse(form.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the gallery copy of a camera photo is decoded by ImageDecoder
    public void aPhotoTakenWhileTheSystemClosedTheFormJoinsIt() throws Exception {
        MainActivity main = servicesTab(OWNER_PHONE);
        tapService(main, "故障申请");
        assertEquals(2, photoAcrossRecreation(waitForStarted(main, FaultApplyActivity.class), FaultApplyActivity.class));   // the photo and the add cell
    }

    /** Once refused, the album button asks for the storage permission again and opens the album when allowed. */
    @Test
    public void theAlbumAsksForStorageAgainAfterARefusal() {
        FaultApplyActivity form = openForm();
        // Makes the system report that a rationale is due, as it does after a refusal.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        RecyclerView pictures = form.findViewById(R.id.pic_Recycler);
        layout(pictures);
        // The first cell of the picture list opens the photo source dialog.
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        // Request code 11 ties the answer delivered below to this permission request.
        assertEquals(11, asked.requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Delivers the grant by hand; the form then opens the album picker.
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(form).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aFailedUploadSaysSoAndKeepsTheForm() throws Exception {
        FaultApplyActivity form = openForm();
        chooseHouse(form);
        chooseType(form);
        pickTime(form, 1);
        click(form.findViewById(R.id.radio_no_btn));
        ((EditText) form.findViewById(R.id.content_text_tv)).setText("楼道灯不亮");
        pickPhoto(form);
        for (File thumb : thumbnails()) assertTrue(thumb.delete());   // the photo is gone before it is sent
        int before = server.records("fault").size();
        click(form.findViewById(R.id.submit_btn));
        // The upload fails, so no fault record is added and the typed content stays in the form.
        waitForToast("图片上传异常");
        assertFalse(form.isFinishing());
        assertEquals(before, server.records("fault").size());
        assertEquals("楼道灯不亮", text(form, R.id.content_text_tv));
    }
}
