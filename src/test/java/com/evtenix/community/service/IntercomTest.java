/*
 * Drives the intercom service end to end against the server: each test logs in or reuses a user,
 * starts WebSocketService through connect, then has the server ring, hang up or drop the line. It
 * then checks which screens the app opened and what it sent back. connect records how long the
 * user's call log already is, so sent() returns only what this connection sent, and json builds
 * the exact text those messages are compared with. The controller and user are shared fields;
 * stopService destroys the service after each test and waits for the socket to close, so the next
 * test starts with no connection.
 */
package com.evtenix.community.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.JobTestSupport;
import com.evtenix.community.R;
import com.evtenix.community.activity.MainActivity;
import com.evtenix.community.activity.TalkMainActivity;
import com.evtenix.community.bean.User;
import com.evtenix.community.common.WebSocketReceiver;
import com.evtenix.community.event.EventBus;
import com.evtenix.community.event.message.HangupEvent;
import com.evtenix.community.jobscheduler.AliveJobScheduler;
import com.evtenix.community.jobscheduler.AliveJobService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import okhttp3.WebSocket;

/** The door intercom over the stand-in's socket. */
public class IntercomTest extends JobTestSupport {
    private ServiceController<WebSocketService> service;
    private User user;
    /**
     * Index in the user's call log where the current connection began; sent() slices from here.
     */
    private int logStart;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
            // Waits for the server to see the close, so a later test's isConnected check cannot
            // pass because of this socket.
            waitFor("socket closed", () -> !server.isConnected(user.getUserMobile()));
        }
    }

    /** Starts the intercom service with the intent the app gave and waits for its socket at the stand-in. */
    private void connect(Intent intent) {
        // Keeps a user already set earlier in the test, such as the one logged in before
        // MainActivity starts.
        if (user == null) user = loginAs(OWNER_PHONE, OWNER_PASSWORD);
        // Read before the service starts, so anything it sends afterwards lands at or after this
        // index.
        logStart = server.callLog(user.getUserMobile()).size();
        // The controller is held so stopService can destroy the same instance.
        service = Robolectric.buildService(WebSocketService.class, intent).create().startCommand(0, 1);
        waitFor("intercom socket", () -> server.isConnected(user.getUserMobile()));
    }

    /** What the phone sent to the door since it connected. */
    private List<String> sent() {
        List<String> log = server.callLog(user.getUserMobile());
        // For example, a log of 5 entries at connect and 7 now gives the last 2.
        return log.subList(logStart, log.size());
    }

    private String json(String event) {
        // Builds the exact frame compared against sent(), so the key order and the door code D1001
        // must match what the app writes.
        return "{\"event\":\"" + event + "\",\"code\":\"D1001\",\"telephone\":\"" + user.getUserMobile() + "\"}";
    }

    /** The door D1001 rings; returns the call screen the service opened. */
    private TalkMainActivity ring() {
        assertTrue(server.ring(user.getUserMobile(), "D1001"));
        // One-element array so the polling lambda can keep the intent it found.
        Intent[] call = new Intent[1];
        // getNextStartedActivity consumes the intent, so the poll stores it the moment it is
        // non-null.
        waitFor("call screen", () -> (call[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(TalkMainActivity.class.getName(), call[0].getComponent().getClassName());
        assertEquals("D1001", call[0].getStringExtra("deviceCode"));
        // Starts the call screen with the intent the service built, as the system would.
        return start(TalkMainActivity.class, call[0]);
    }

    private void answer(TalkMainActivity talk) {
        talk.findViewById(R.id.on_call_btn).performClick();
        // The answer must reach the door before any audio is expected.
        waitFor("answer sent", () -> sent().contains(json("answer")));
        // Counts the binary frames now and waits for two more, which shows the microphone keeps
        // streaming rather than sending a single stray frame.
        int frames = server.binaryFrames(user.getUserMobile());
        waitFor("microphone frames", () -> server.binaryFrames(user.getUserMobile()) >= frames + 2);
    }

    private void waitForAudioToStop() {
        waitFor("microphone stopped", () -> {
            // Two counts taken 300 ms apart are equal only once no frame arrives in that gap;
            // waitFor repeats the check until that happens.
            int frames = server.binaryFrames(user.getUserMobile());
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure rather than a silent false.
                throw new AssertionError(e);
            }
            return frames == server.binaryFrames(user.getUserMobile());
        });
    }

    /** The door hangs up; returns once the app has heard it, so everything the socket brought before is handled. */
    private void hangUpAndSettle() {
        boolean[] heard = new boolean[1];
        // Subscribed before the hang-up so the event cannot be missed; because it is observed on
        // the main thread, heard is set only when the main looper runs, after work the socket
        // posted earlier.
        Disposable d = EventBus.getInstance().toObservable(HangupEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(e -> heard[0] = true);
        assertTrue(server.hangUp(user.getUserMobile()));
        waitFor("hang-up heard", () -> heard[0]);
        // Disposed so the subscription does not outlive this call.
        d.dispose();
    }

    @Test
    public void afterLoginTheServiceConnectsAndADoorCallOpensTheCallScreen() {
        user = loginAs(OWNER_PHONE, OWNER_PASSWORD);
        MainActivity main = start(MainActivity.class, new Intent());
        // MainActivity starts the service itself after login; the test reuses that intent instead
        // of building its own.
        Intent socket = shadowOf(main).getNextStartedService();
        assertEquals(WebSocketService.class.getName(), socket.getComponent().getClassName());
        connect(socket);

        TalkMainActivity talk = ring();
        assertEquals("门禁来电：D1001", ((TextView) talk.findViewById(R.id.text_tv)).getText().toString());
    }

    @Test
    public void answerPlaysTheDoorAndSendsTheMicrophoneUntilRefused() {
        connect(new Intent());
        TalkMainActivity talk = ring();
        answer(talk);

        talk.findViewById(R.id.refuse_btn).performClick();
        waitFor("refuse sent", () -> sent().contains(json("refuse")));
        assertTrue(talk.isFinishing());
        waitForAudioToStop();
    }

    @Test
    public void refusingBeforeTheDoorsVideoReleasesThePlayerAndTheLockScreen() {
        connect(new Intent());
        TalkMainActivity talk = ring();
        KeyguardManager.KeyguardLock keyguard = app.getSystemService(KeyguardManager.class).newKeyguardLock("test");
        // The lock stays disabled while the call screen is up.
        assertFalse(shadowOf(keyguard).isEnabled()); // the call shows over the lock screen

        // Calling onViewClicked directly runs answer and refuse back to back, with no looper turn
        // between them, so no video frame arrives first.
        talk.onViewClicked(talk.findViewById(R.id.on_call_btn)); // answered, then refused before a frame comes
        talk.onViewClicked(talk.findViewById(R.id.refuse_btn));
        waitFor("refuse sent", () -> sent().contains(json("refuse")));
        waitForAudioToStop();
        // Refusing must enable the lock again even though no video was played.
        assertTrue(shadowOf(keyguard).isEnabled());
    }

    @Test
    public void backRefusesARingingCall() {
        connect(new Intent());
        TalkMainActivity talk = ring();
        // Pressing back on a ringing call counts as refusing it.
        talk.onBackPressed();
        waitFor("refuse sent", () -> sent().contains(json("refuse")));
        assertTrue(talk.isFinishing());
    }

    @Test
    public void openOpensTheDoorAndKeepsTheCall() throws InterruptedException {
        connect(new Intent());
        TalkMainActivity talk = ring();
        talk.findViewById(R.id.open_btn).performClick();
        waitFor("open sent", () -> sent().contains(json("open")));
        // The server records the opening with the door, the intercom channel and the user's phone.
        assertTrue(server.records("open").stream().anyMatch(r -> "D1001".equals(r.get("deviceNo"))
                && "intercom".equals(r.get("via")) && user.getUserMobile().equals(r.get("telephone"))));
        // Opening the door leaves the call up.
        assertFalse(talk.isFinishing());

        // another door rings during this call: ignored, and the hang-up still goes to the first door
        assertTrue(server.ring(user.getUserMobile(), "D1002"));
        // There is no event to wait for when a ring is ignored, so the test sleeps, drains the
        // main looper and then checks that no second call screen started.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        talk.findViewById(R.id.refuse_btn).performClick();
        // The refuse still goes out, and json always names D1001, so this shows it went to the
        // first door.
        waitFor("refuse sent", () -> sent().contains(json("refuse")));
    }

    @Test
    public void aSecondCallWhileRingingIsIgnoredAndTheDoorsHangUpClosesTheCall() {
        connect(new Intent());
        TalkMainActivity talk = ring();
        // A second ring while the first still rings; the null check at the end shows it opened
        // nothing.
        assertTrue(server.ring(user.getUserMobile(), "D1002"));
        answer(talk);

        assertTrue(server.hangUp(user.getUserMobile()));
        // The door's hang-up alone finishes the call screen.
        waitFor("call screen closed", talk::isFinishing);
        waitForAudioToStop();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noCallScreenWhenCallsAreOffOrNobodyIsLoggedIn() {
        connect(new Intent());
        // With calls off for this user the app refuses at once, so sent() must hold exactly that
        // one refuse.
        CommunityApplication.getPreferences().setCallEnabled(user.getSysUserId(), false);
        assertTrue(server.ring(user.getUserMobile(), "D1001"));
        waitFor("call refused", () -> sent().equals(List.of(json("refuse")))); // calls off: the door is hung up
        // Waits until the hang-up is heard on the main thread, so any call screen the ring would
        // have started has been started by then.
        hangUpAndSettle();
        assertNull(shadowOf(app).getNextStartedActivity());

        CommunityApplication.getPreferences().setCallEnabled(user.getSysUserId(), true);
        // Second case: calls are on again but no user is stored, so the ring must open nothing.
        UserPreferences.getInstance().clearUser();
        assertTrue(server.ring(user.getUserMobile(), "D1001"));
        hangUpAndSettle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void keepAliveNoticeJobHeartbeatReconnectAndRestarts() throws Exception {
        // Clears the scheduler singleton by reflection so it is built again against this test's
        // context.
        Field scheduler = AliveJobScheduler.class.getDeclaredField("instance");
        scheduler.setAccessible(true);
        scheduler.set(null, null); // a new process: no scheduler bound to an old context
        connect(new Intent());
        WebSocketService running = service.get();
        assertEquals("橡客正在运行", shadowOf(shadowOf(running).getLastForegroundNotification()).getContentText());
        // The service starts CancelNoticeService; within one second of main-looper time that
        // service must leave the foreground and stop itself.
        Intent cancel = shadowOf(app).getNextStartedService();
        assertEquals(CancelNoticeService.class.getName(), cancel.getComponent().getClassName());
        CancelNoticeService notice = Robolectric.buildService(CancelNoticeService.class, cancel).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(notice).isForegroundStopped());
        assertTrue(shadowOf(notice).isStoppedBySelf());

        // Takes the first pending job and checks that it is the periodic, charging-only keep-alive
        // job.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(AliveJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        assertTrue(job.isRequireCharging());

        // the line drops; the next 40 s heartbeat finds it and reconnects
        waitFor("heartbeat scheduled", () -> !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        // Cancels the service's private socket directly, dropping the line without a close
        // handshake.
        Field socket = WebSocketService.class.getDeclaredField("webSocket");
        socket.setAccessible(true);
        ((WebSocket) socket.get(running)).cancel();
        waitFor("line dropped", () -> !server.isConnected(user.getUserMobile()));
        // Advancing the main looper by 40 seconds runs the heartbeat, which finds the socket gone
        // and reconnects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        waitFor("reconnected", () -> server.isConnected(user.getUserMobile()));

        // killed: its broadcast, boot and unlock each restart it through the receiver
        stopService();
        service = null;
        // The first broadcast the app sent is taken to be the one sent by the dying service.
        Intent dying = shadowOf(app).getBroadcastIntents().get(0);
        // For each of the three intents, the manifest must route it to WebSocketReceiver, and that
        // receiver must start WebSocketService; the action names the failing case.
        for (Intent wakeUp : new Intent[]{dying, new Intent(Intent.ACTION_BOOT_COMPLETED), new Intent(Intent.ACTION_USER_PRESENT)}) {
            ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(wakeUp, 0).get(0);
            assertEquals(WebSocketReceiver.class.getName(), receiver.activityInfo.name);
            new WebSocketReceiver().onReceive(app, wakeUp);
            assertEquals(wakeUp.getAction(), WebSocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
    }
}
