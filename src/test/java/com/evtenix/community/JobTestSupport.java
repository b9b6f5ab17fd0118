/*
 * Base for Robolectric job tests that talk to a shared StubServer over HTTP. For each class, the
 * server is started and reset to its seeded data. Before each test, the app's server_url
 * preference is pointed at the server, the device id is fixed and the click guard is cleared.
 * After each test, pending main-thread work runs and the EventBus and ToastUtils statics are
 * nulled through reflection. Subclasses open screens with start and wait for asynchronous results
 * with waitFor and its variants, which alternate main-looper idling with short sleeps until a
 * condition holds or 10 seconds pass.
 */
package com.evtenix.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.User;
import com.evtenix.community.event.EventBus;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.MacAddressUtils;
import com.evtenix.community.util.MiscUtils;
import com.evtenix.community.util.PasswordEncoder;
import com.evtenix.community.util.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** What the job tests share: the stand-in server, a stable device, waiting for async work, a login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class JobTestSupport {
    /** Seeded, authorised owner of houses h101 (c1) and h201 (c2). */
    protected static final String OWNER_PHONE = "13800000001";
    /**
     * A plain password; loginAs encodes it before sending.
     */
    protected static final String OWNER_PASSWORD = "123456";

    protected static StubServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() {
        // The port comes from -Dstub.port when it is given, and from DEFAULT_PORT otherwise.
        server = StubServer.startShared(Integer.getInteger("stub.port", StubServer.DEFAULT_PORT));
        server.reset(); // each test class starts from the seeded data, whatever ran before
    }

    @Before
    public void stableDevice() {
        app = RuntimeEnvironment.getApplication();
        // The app's server setting, pointed at this run's stand-in.
        app.getSharedPreferences("app_preferences", 0).edit()
                .putString("server_url", "http://127.0.0.1:" + server.port() + "/ils/").commit();
        // A device keeps its id; the server binds an account to the first device that logs in.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        // Also cleared here, so a tap at the start of a test is not dropped because of a tap in an
        // earlier test.
        clearClickGuard();
    }

    @After
    public void freshEventBus() throws Exception {
        // ButterKnife turns clicks back on with a post: run it, or every later bound click in this JVM is ignored.
        ShadowLooper.idleMainLooper();
        // Cleared again after the posted re-enable has run, so the next test starts with no recent
        // tap.
        clearClickGuard();
        // Each test is a new app process: subscribers of the last test's screens must not hear its events.
        Field instance = EventBus.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field toast = ToastUtils.class.getDeclaredField("toast"); // nor the toast a last screen made
        toast.setAccessible(true);
        toast.set(null, null);
    }

    /** The screens drop a tap that comes within a second (real time) of the last one: a user's next tap comes later. */
    protected static void clearClickGuard() {
        try {
            Field lastClick = MiscUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            // Zero makes the last tap look far in the past, so the next tap passes the one-second
            // check.
            lastClick.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            // A renamed or removed field shows up as a test failure instead of a guard silently
            // left in place.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (network replies come on other threads), or fails after 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A wall-clock deadline, because the awaited work runs on real threads.
        long deadline = System.currentTimeMillis() + 10_000;
        // The condition is tested before each idle, so a condition that already holds returns
        // after only the final idle.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            // Runs the callbacks that background threads have posted to the main thread, which is
            // where most conditions become true.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass runs anything the satisfying callback posted, such as a UI update that
        // follows a reply.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the toast with this text. */
    protected static void waitForToast(String text) {
        // Only the most recent toast is compared; an earlier toast that has since been replaced
        // does not count.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity starts the given screen and returns its intent. */
    protected Intent waitForStarted(Activity from, Class<? extends Activity> screen) {
        // A one-element array lets the lambda record the match.
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName() + " started", () -> {
            // Each call consumes one started intent, and non-matching ones are dropped, so a later
            // wait for those screens will not find them.
            Intent next = shadowOf(from).getNextStartedActivity();
            while (next != null && found[0] == null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
                // Draining stops once a match is found, which leaves any later intents queued.
                next = found[0] == null ? shadowOf(from).getNextStartedActivity() : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Starts a screen and lets it settle. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs whatever the screen posted to the main thread while starting up.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The user leaves a screen before its reply is handled: the screen opens while the stand-in holds the replies
     * to API paths containing {@code path}; they are let go ({@code fail}: as 503 errors), and once one waits on
     * the main thread the screen is paused, stopped and destroyed. Then the main thread runs what waits, and must not crash
     * (RxJava hands an exception thrown on the main thread to the thread's handler, which ends the app on a phone).
     */
    protected static void leaveBeforeTheReply(Class<? extends Activity> screen, Intent intent, String path, boolean fail) {
        ActivityController<? extends Activity> controller;
        // Held before the screen exists, so the screen's first request on this path is caught.
        server.hold(path);
        try {
            controller = Robolectric.buildActivity(screen, intent).setup();
        } finally {
            // Released in finally so that a failed setup does not leave the server holding
            // replies.
            server.release(fail);
        }
        long deadline = System.currentTimeMillis() + 10_000;
        // Waits until the released reply is posted to the main looper; once the looper is not
        // idle, something is queued.
        while (shadowOf(Looper.getMainLooper()).isIdle()) { // the main thread is not run here: the reply stays queued
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for a reply to " + path);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The lifecycle ends before the queued reply runs, which reproduces a user who left first.
        controller.pause().stop().destroy();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        Throwable[] crash = new Throwable[1];
        // Exceptions on this thread are recorded instead of reaching the previous handler, which
        // is restored in finally.
        main.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            ShadowLooper.idleMainLooper();
        } finally {
            main.setUncaughtExceptionHandler(handler);
        }
        // Any recorded exception fails the test and is attached as the cause.
        if (crash[0] != null) {
            throw new AssertionError("the app crashed on a late reply to " + path, crash[0]);
        }
    }

    /**
     * Logs in as the login screen does on success (password login, token, user saved), for jobs that begin
     * after a login. The login screen itself is tested by the account jobs.
     */
    protected User loginAs(String phone, String password) {
        // The device id sent with the login.
        String device = MacAddressUtils.getMacAddress(app);
        BaseHttpResult<User> login = RetrofitClient.getInstance().getApiService()
                .loginNew(phone, PasswordEncoder.encode(password), null, device).blockingFirst();
        // A retCode of 0 means success; any other code fails the test with the server's msg as the
        // message.
        assertEquals(login.getMsg(), 0, login.getRetCode());
        User user = login.getData();
        // The token is requested with the returned user's sysUserId and attached to the user
        // before saving, so the saved user carries it.
        BaseHttpResult<String> token = RetrofitClient.getInstance().getApiService().getToken(user.getSysUserId()).blockingFirst();
        assertNotNull(token.getData());
        user.setToken(token.getData());
        UserPreferences.getInstance().saveUser(user);
        return user;
    }
}
