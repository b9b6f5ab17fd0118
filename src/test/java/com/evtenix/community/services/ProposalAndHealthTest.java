/*
 * Robolectric tests that drive the complaint form and the health pages from the services tab,
 * using the login, grid, house and photo helpers inherited from ServicesTab. The complaint test
 * walks the form's checks in order (empty content, then no house) before a valid submit, then
 * compares the server's complaint records before and after it. The photo test hands
 * camera-across-recreation work to photoAcrossRecreation. The health test clicks every tile on one
 * HealthServiceActivity and checks the title of each page it starts.
 */
package com.evtenix.community.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.evtenix.community.R;
import com.evtenix.community.activity.AppointmentActivity;
import com.evtenix.community.activity.BodyCheckActivity;
import com.evtenix.community.activity.ConsultationActivity;
import com.evtenix.community.activity.FamilyDoctorActivity;
import com.evtenix.community.activity.HealthReportActivity;
import com.evtenix.community.activity.HealthServiceActivity;
import com.evtenix.community.activity.MainActivity;
import com.evtenix.community.activity.MedicineActivity;
import com.evtenix.community.activity.ProposalActivity;
import com.evtenix.community.activity.UploadReportActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

/** A complaint or proposal, and the health pages. */
public class ProposalAndHealthTest extends ServicesTab {

    /**
     * Idling the main looper after the click lets dialogs, toasts and activity starts posted by
     * the click happen before the next assertion reads them.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aComplaintWithAPhotoReachesThePropertyOffice() throws Exception {
        MainActivity main = servicesTab(OWNER_PHONE);
        tapService(main, "投诉建议");
        ProposalActivity form = start(ProposalActivity.class, waitForStarted(main, ProposalActivity.class));
        assertEquals("投诉与建议", form.getTitle().toString());
        // The content check runs before the house check, so the house prompt can only be reached
        // once text has been entered.
        click(form, R.id.submit_btn);
        assertEquals("请输入内容", dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) form.findViewById(R.id.content_text_tv)).setText("小区东门夜间照明不足");
        // The counter shows the entered length over a cap of 100: the ten-character sentence gives
        // "10/100".
        assertEquals("10/100", ((TextView) form.findViewById(R.id.text_num_tv)).getText().toString());
        click(form, R.id.submit_btn);
        assertEquals("请先选择房屋", dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        chooseHouse(form);
        assertEquals("1栋1单元-101", ((TextView) form.findViewById(R.id.house_address_tv)).getText().toString());
        pickPhoto(form);
        // Counting before the submit keeps the check independent of complaints other tests left on
        // the shared server; the new record is expected at index before.
        int before = server.records("complaint").size();
        click(form, R.id.submit_btn);
        waitForToast("提交成功，感谢您的建议");
        // A successful submit closes the form.
        assertTrue(form.isFinishing());
        List<Map<String, Object>> complaints = server.records("complaint");
        assertEquals(before + 1, complaints.size());
        Map<String, Object> complaint = complaints.get(before);
        // 1001 is the owner's user id, also used in the banner and call-setting tests, and h101 is
        // the one house chooseHouse can pick.
        assertEquals("1001", complaint.get("complaintor"));
        assertEquals("h101", complaint.get("houseId"));
        assertEquals("小区东门夜间照明不足", complaint.get("complaintContent"));
        // One picked photo gives exactly one entry in files.
        assertEquals(1, ((List<?>) complaint.get("files")).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the gallery copy of a camera photo is decoded by ImageDecoder
    public void aPhotoTakenWhileTheSystemClosedTheFormJoinsIt() throws Exception {
        MainActivity main = servicesTab(OWNER_PHONE);
        tapService(main, "投诉建议");
        // photoAcrossRecreation returns the picture list's cell count on the recreated form after
        // the camera result has arrived.
        assertEquals(2, photoAcrossRecreation(waitForStarted(main, ProposalActivity.class), ProposalActivity.class));   // the photo and the add cell
    }

    /** Each tile opens its page, the report page opens the upload; the two labels open nothing. */
    @Test
    public void healthServicesOpenEachHealthPage() {
        MainActivity main = servicesTab(OWNER_PHONE);
        tapService(main, "健康上报");
        HealthServiceActivity health = start(HealthServiceActivity.class, waitForStarted(main, HealthServiceActivity.class));
        assertEquals("健康服务", health.getTitle().toString());
        // Each row pairs a tile id with the activity it should start and that page's title. All
        // clicks happen on the same health screen, so each click has to start one new activity for
        // waitForStarted to find.
        Object[][] tiles = {{R.id.guahao_iv, AppointmentActivity.class, "挂号预约"}, {R.id.zixun_iv, ConsultationActivity.class, "专家咨询"},
                {R.id.baogao_iv, HealthReportActivity.class, "健康报告"}, {R.id.yishen_iv, FamilyDoctorActivity.class, "家庭医生"},
                {R.id.tijian_iv, BodyCheckActivity.class, "体检"}, {R.id.shangmen_iv, MedicineActivity.class, "上门服务"}};
        for (Object[] tile : tiles) {
            click(health, (Integer) tile[0]);
            @SuppressWarnings("unchecked") Class<? extends Activity> screen = (Class<? extends Activity>) tile[1];
            Activity page = start(screen, waitForStarted(health, screen));
            assertEquals(tile[2], page.getTitle().toString());
            // Only the report page is expected to have an options menu and an upload button.
            if (page instanceof HealthReportActivity) {
                assertTrue(shadowOf(page).getOptionsMenu().size() > 0);
                click(page, R.id.upload_report_btn);
                assertEquals("上传报告", start(UploadReportActivity.class, waitForStarted(page, UploadReportActivity.class)).getTitle().toString());
            }
        }
        // The labels are clicked after the tiles, so a null next started activity shows that
        // neither label started anything.
        click(health, R.id.label1);
        click(health, R.id.label2);
        assertNull(shadowOf(health).getNextStartedActivity());
    }
}
