/*
 * Shared helpers for the services tab tests. servicesTab logs in, launches MainActivity, switches
 * to the services tab and waits for seven grid items and a banner pager with two pages.
 * tapService, chooseHouse, pickPhoto and photoAcrossRecreation then drive screens by view id,
 * laying lists out first so that findViewHolderForAdapterPosition finds bound holders. pickPhoto
 * registers MediaStoreStandIn under the media store authority and sets its static path, so the
 * picked content Uri resolves to a real JPEG written under the app's files dir.
 */
package com.evtenix.community.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.Constants;
import com.evtenix.community.JobTestSupport;
import com.evtenix.community.R;
import com.evtenix.community.activity.MainActivity;
import com.evtenix.community.widget.HouseSelectDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** What the services tab tests share: a login, the launcher's main screen on its services tab, taps. */
public abstract class ServicesTab extends JobTestSupport {

    /** Logs in, opens the launcher's main screen and its services tab, and waits for the grid. */
    MainActivity servicesTab(String phone) {
        loginAs(phone, OWNER_PASSWORD);
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // Only the owner account waits for its current house to be in community c1; other
        // accounts, such as the unauthorised one, skip this wait.
        if (phone.equals(OWNER_PHONE)) {
            // The home tab chooses the current house once the houses arrive.
            waitFor("current house", () -> "c1".equals(CommunityApplication.getPreferences().getCurrentHouse().getCommunityId()));
        }
        main.findViewById(R.id.tab_server_tv).performClick();
        RecyclerView grid = main.findViewById(R.id.server_recycler);
        // Seven items are the banner row at position 0 plus the six service cells that
        // ServicesTest lists by name.
        waitFor("services", () -> grid.getAdapter().getItemCount() == 7 && grid.getVisibility() == View.VISIBLE);
        waitFor("banners", () -> { // they come in a reply of their own
            // The grid is laid out again on every check, so the banner row's holder exists once
            // its data is bound.
            layout(grid);
            PagerAdapter banners = ((ViewPager) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.scroll_pager)).getAdapter();
            return banners != null && banners.getCount() == 2;
        });
        return main;
    }

    /**
     * Measures and lays out at a fixed 720x1280 so RecyclerViews create and bind their visible
     * holders. Without this, findViewHolderForAdapterPosition returns null in these tests.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
    }

    /** Taps the service cell with this name. */
    static void tapService(MainActivity main, String name) {
        RecyclerView grid = main.findViewById(R.id.server_recycler);
        // The loop starts at 1 because position 0 is the banner row, which has no item_text_tv.
        // When no cell matches, the method throws instead of returning.
        for (int i = 1; i < grid.getAdapter().getItemCount(); i++) {
            View cell = grid.findViewHolderForAdapterPosition(i).itemView;
            // contentEquals compares against the CharSequence from getText without converting it
            // to a String first.
            if (name.contentEquals(((TextView) cell.findViewById(R.id.item_text_tv)).getText())) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no service " + name);
    }

    /**
     * Returns the latest dialog's content text only while it is showing, so a dismissed dialog
     * reads as null.
     */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.dialog_content_tv)).getText().toString() : null;
    }

    /**
     * The address the app builds service page URLs from, pointing at the local test server's port.
     */
    String base() {
        return "http://127.0.0.1:" + server.port() + "/ils/";
    }

    /**
     * Sends a real down and up pair 50 ms apart at (10,10). Handlers that react to touch events
     * rather than click listeners see this as a tap, where performClick would not reach them.
     */
    static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Taps the house field and picks the only house of the current community from the dialog. */
    static void chooseHouse(Activity form) {
        form.findViewById(R.id.house_info_ll).performClick();
        // The dialog appears only after the house list arrives, so the test waits until the latest
        // dialog is a HouseSelectDialog.
        waitFor("houses", () -> ShadowDialog.getLatestDialog() instanceof HouseSelectDialog);
        RecyclerView houses = ShadowDialog.getLatestDialog().findViewById(R.id.term_list_recycler);
        layout(houses);
        // The test data gives the current community exactly one house, and row 0 is picked on that
        // basis.
        assertEquals(1, houses.getAdapter().getItemCount());
        houses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.term_text_tv).performClick();
    }

    /** Where the gallery's pictures are; the screens put their compressed copies next to them. */
    File gallery() {
        // The folder is created on every call; mkdirs leaves an existing folder as it is.
        File dir = new File(app.getFilesDir(), "DCIM");
        dir.mkdirs();
        return dir;
    }

    /** Adds a photo: the add cell, the source dialog's album button, and the gallery's result. */
    void pickPhoto(Activity form) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // nanoTime keeps each call's file name distinct within a run.
        File picture = new File(gallery(), "IMG_" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The provider's query ignores its uri, so the content Uri returned below resolves to this
        // file. path must be set before the screen queries it.
        MediaStoreStandIn.path = picture.getPath();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        RecyclerView pictures = form.findViewById(R.id.pic_Recycler);
        layout(pictures);
        // The add cell is the last item. A list holding n items therefore grows to n + 1 once the
        // picked photo is added.
        int n = pictures.getAdapter().getItemCount();
        pictures.findViewHolderForAdapterPosition(n - 1).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        // The album button has to start an ACTION_PICK for result. The test answers it with
        // RESULT_OK and a media Uri, acting as the gallery.
        ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(n + 1, pictures.getAdapter().getItemCount());
    }

    /**
     * Adds a photo with the camera while the system closes the form (little memory) and recreates it on the
     * camera's return: the add cell, the camera button, the camera's picture and result. Returns the list's cells then.
     * Such a photo's gallery copy needs ImageDecoder, so callers run in native graphics, where the list's own
     * thumbnail decoding needs JVM options this build lacks: the form is closed before the list draws.
     */
    int photoAcrossRecreation(Intent intent, Class<? extends Activity> screen) throws Exception {
        // setup takes the form through create, start and resume before any view is touched.
        ActivityController<? extends Activity> form = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // as in the avatar tests
        // External storage is marked mounted and pointed at the parent of
        // Constants.storageDirectory, so the camera target lands in that folder.
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.storageDirectory).getParentFile().toPath());
        RecyclerView pictures = form.get().findViewById(R.id.pic_Recycler);
        layout(pictures);
        // On a fresh form the only cell is the add cell, at position 0.
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(form.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Recreating between the camera start and its result mimics the system closing the form. A
        // cell is added afterwards only if the form kept the photo's target across the recreation.
        form.recreate();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);   // the screens' folder, shared by FileProvider
        // The file is written after recreation, in Constants.storageDirectory and named by the
        // output Uri's last segment, so it is where the camera would have put it.
        try (OutputStream out = new FileOutputStream(new File(Constants.storageDirectory, photo.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, as with a camera given EXTRA_OUTPUT. The screen can
        // only take the photo from the target it kept.
        shadowOf(form.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The list is looked up again because recreate replaced the activity and its views.
        pictures = form.get().findViewById(R.id.pic_Recycler);
        int cells = pictures.getAdapter().getItemCount();
        // The count is read first; the form is then torn down by hand because the controller, not
        // the test runner, owns it.
        form.pause().stop().destroy();
        return cells;
    }

    /** The media store's part: the file behind a picked picture. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * The field is static so the provider instance Robolectric creates sees the value
         * pickPhoto sets. It is shared by every test in the JVM.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, columns, selection and order. It always returns one row whose DATA
         * column holds path.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
