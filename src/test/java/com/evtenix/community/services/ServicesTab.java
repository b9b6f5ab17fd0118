package com.evtenix.community.services;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.JobTestSupport;
import com.evtenix.community.R;
import com.evtenix.community.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

/** What the services tab tests share: a login, the launcher's main screen on its services tab, taps. */
public abstract class ServicesTab extends JobTestSupport {

    /** Logs in, opens the launcher's main screen and its services tab, and waits for the grid. */
    MainActivity servicesTab(String phone) {
        loginAs(phone, OWNER_PASSWORD);
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        if (phone.equals(OWNER_PHONE)) {
            // The home tab chooses the current house once the houses arrive.
            waitFor("current house", () -> "c1".equals(CommunityApplication.getPreferences().getCurrentHouse().getCommunityId()));
        }
        main.findViewById(R.id.tab_server_tv).performClick();
        RecyclerView grid = main.findViewById(R.id.server_recycler);
        waitFor("services", () -> grid.getAdapter().getItemCount() == 7 && grid.getVisibility() == View.VISIBLE);
        layout(grid);
        return main;
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
    }

    /** Taps the service cell with this name. */
    static void tapService(MainActivity main, String name) {
        RecyclerView grid = main.findViewById(R.id.server_recycler);
        for (int i = 1; i < grid.getAdapter().getItemCount(); i++) {
            View cell = grid.findViewHolderForAdapterPosition(i).itemView;
            if (name.contentEquals(((TextView) cell.findViewById(R.id.item_text_tv)).getText())) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no service " + name);
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.dialog_content_tv)).getText().toString() : null;
    }

    String base() {
        return "http://127.0.0.1:" + server.port() + "/ils/";
    }

    static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

}
