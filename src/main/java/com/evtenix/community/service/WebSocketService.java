/*
 * Keeps a WebSocket open to the stored socket host for the user's mobile number, turns text
 * messages into call events and plays binary frames as a video stream through IPlaySDK. Text goes
 * from onMessage to MessageHandler on the main thread, which opens TalkMainActivity for a call.
 * The user's answer, refusal or open comes back as a CallStateEvent on the event bus, and
 * onCallStateChanged sends the matching JSON reply. callState, callBean, webSocket and playPort
 * are shared by these paths. A heartbeat checks the link every 40 s and asks the handler to
 * reconnect; the service stays in the foreground under notification id 100.
 */
package com.evtenix.community.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.SurfaceView;

import com.company.PlaySDK.IPlaySDK;
import com.company.PlaySDK.IPlaySDKCallBack;
import com.google.gson.Gson;
import com.evtenix.community.CommunityApplication;
import com.evtenix.community.R;
import com.evtenix.community.activity.TalkMainActivity;
import com.evtenix.community.bean.CallBean;
import com.evtenix.community.bean.User;
import com.evtenix.community.common.WebSocketCallbackAdapter;
import com.evtenix.community.event.EventBus;
import com.evtenix.community.event.message.CallStateEvent;
import com.evtenix.community.event.message.HangupEvent;
import com.evtenix.community.jobscheduler.AliveJobScheduler;
import com.evtenix.community.util.LogUtils;
import com.evtenix.community.util.StringUtils;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okio.ByteString;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WebSocketService extends Service implements WebSocketCallbackAdapter.WebSocketCallback {

    private WebSocketCallbackAdapter socketClient;
    private Request request;
    private OkHttpClient okHttpClient;
    private WebSocket webSocket;
    private Handler handler;
    /**
     * Value 1 selects the four-thread decode setting in startPlayback; any other value is passed
     * to PLAYSetEngine.
     */
    private int playEngine = 1;
    private CallBean callBean;
    private int reconnectCount;
    private SurfaceView surfaceView;
    private boolean playing = false;
    /**
     * Written by onMessage on the socket's callback thread and by onCallStateChanged on the main
     * thread; onCallStateChanged skips any event that repeats it.
     */
    private CallStateEvent.CallState callState;
    private CompositeDisposable disposables;
    private Gson gson;
    /**
     * Port taken from PLAYGetFreePort in startPlayback, fed by feedStreamData and released in
     * stopPlayback.
     */
    private int playPort = 0;
    /**
     * Starts at 0, so the first heartbeat run always sends a check.
     */
    private long lastPongTime = 0;
    private KeyguardManager.KeyguardLock keyguardLock;

    /**
     * 每隔40s检测一次websocket是否断开
     */
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            // Example: with lastPongTime set 40000 ms or more ago, a test send is made; OkHttp's
            // send returns false once the socket has failed or is closing, and that starts a
            // reconnect.
            if (currentTime - lastPongTime >= 40 * 1000) {
                if (!webSocket.send("")) {
                    // Stops this heartbeat and cancels the dead socket before message 3 makes
                    // MessageHandler call connect on the main thread; onOpen later posts the
                    // heartbeat again.
                    handler.removeCallbacks(this);
                    webSocket.cancel();
                    Message message = handler.obtainMessage(3);
                    handler.sendMessage(message);
                    LogUtils.logDebug("WebSocketService", "心跳检测长连接已断开");
                } else {
                    LogUtils.logDebug("WebSocketService", "心跳检测长连接正常");
                }

                lastPongTime = System.currentTimeMillis();
            }

            // Reposts itself every 40 s whether or not a check ran this time.
            handler.postDelayed(this, 40 * 1000);
        }
    };

    @Override
    public void onCreate() {
        // Made on the main thread, so every handler message and each heartbeat run there.
        handler = new MessageHandler(this);
        disposables = new CompositeDisposable();
        observeCallEvents();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //JobService需要Api level 21
            AliveJobScheduler.getInstance(this).scheduleAliveJob();
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        User user = UserPreferences.getInstance().getUser();
        String socketHost = CommunityApplication.getPreferences().getSocketHost();

        // Each start command rebuilds the request and adapter and reconnects; with no stored
        // socket host it only puts up the foreground notice.
        if (!StringUtils.isEmpty(socketHost)) {
            String url = "ws://" + socketHost + "/ils/call/1/" + user.getUserMobile();
            LogUtils.logDebug("WebSocketService", url);
            request = new Request.Builder()
                    .url(url)
                    .build();
            // Takes this service as its WebSocketCallback.
            socketClient = new WebSocketCallbackAdapter(this);
            connect();
        }
        startKeepAlive();
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, with a null intent.
        return START_STICKY;
    }

    private void connect() {
        LogUtils.logDebug("WebSocketService", "开始连接");
        // A new client for each attempt; shutdown on its dispatcher's executor lets tasks already
        // submitted finish but rejects new ones.
        okHttpClient = new OkHttpClient();

        if (webSocket != null) {
            //每次重连时，关掉原socket
            webSocket.close(1000, null);
        }

        webSocket = okHttpClient.newWebSocket(request, socketClient);
        //dispatcher退出
        okHttpClient.dispatcher().executorService().shutdown();
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        handler.removeCallbacks(heartbeatTask); // a reconnect keeps one heartbeat
        handler.postDelayed(heartbeatTask, 40 * 1000);
        // 101 is the HTTP Switching Protocols code confirming the upgrade; only then is the socket
        // stored and the count reset, though the heartbeat is posted either way.
        if (response.code() == 101) {
            reconnectCount = 0;
            WebSocketService.this.webSocket = webSocket;
            Message message = handler.obtainMessage(1);
            handler.sendMessage(message);
            LogUtils.logDebug("WebSocketServiceonOpen", "连接成功");
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        // Text Gson cannot parse throws and is only logged below; a JSON null parses to null and
        // is dropped.
        if (text == null) return;
        try {
            LogUtils.logDebug("WebSocketService", text);
            gson = new Gson();
            CallBean received = gson.fromJson(text, CallBean.class);
            if (received == null) return;
            if ("call".equals(received.getEvent())) {
                // A new call while one is ringing, answered or opening is ignored, so the current
                // callBean is kept.
                if (callState == CallStateEvent.CallState.ON_CALLING || callState == CallStateEvent.CallState.ON_ANSWER
                        || callState == CallStateEvent.CallState.ON_OPEN) return;
                callBean = received;
                callState = CallStateEvent.CallState.ON_CALLING; // before the handler can refuse it
                Message message = handler.obtainMessage(2);
                message.obj = callBean;
                handler.sendMessage(message);
            } else if ("hangUp".equals(received.getEvent())) {
                // callState is set first, so a later ON_REFUSE event counts as a repeat in
                // onCallStateChanged and sends no refuse reply for a call the far side ended.
                callState = CallStateEvent.CallState.ON_REFUSE;
                stopPlayback();
                EventBus.getInstance().post(new HangupEvent());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        // Binary frames carry the media stream and go straight to the decoder.
        feedStreamData(bytes.toByteArray());
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        // Answers the server's close with the same code and reason.
        webSocket.close(code, reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // Failures are only logged; reconnecting happens through the heartbeat, not here.
        LogUtils.logDebug("WebSocketService", "连接失败");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Static and holding a WeakReference, so a pending message does not keep a destroyed service;
     * messages that arrive after it is gone stop at the null check.
     */
    static class MessageHandler extends Handler {
        private WeakReference<WebSocketService> serviceRef;

        public MessageHandler(WebSocketService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WebSocketService service = serviceRef.get();

            if (service == null) return;

            // Message 1 logs a successful open, 3 reconnects and 2 handles an incoming call.
            switch (msg.what) {

                case 1:
                    LogUtils.logDebug("WebSocketService", "handler连接成功");
                    break;
                case 3:
                    service.connect();
                    LogUtils.logDebug("WebSocketService", "连接重连");
                    break;
                case 2:
                    CallBean callBean = (CallBean) msg.obj;
                    User user = UserPreferences.getInstance().getUser();
                    if (!user.isLogin()) return; // 未登录
                    //登陆了，接收呼叫
                    boolean isReceiveCall = CommunityApplication.getPreferences().isCallEnabled(user.getSysUserId());
                    if (!isReceiveCall) { //未打开呼叫功能
                        //自动挂断
                        CallStateEvent refuse = new CallStateEvent();
                        refuse.setState(CallStateEvent.CallState.ON_REFUSE);
                        EventBus.getInstance().post(refuse);
                        return;
                    }
                    String deviceCode = callBean == null ? null : callBean.getCode();
                    if (callBean != null) {
                        // Wakes and unlocks the screen before opening TalkMainActivity;
                        // FLAG_ACTIVITY_NEW_TASK is needed because a service has no task to start
                        // an activity in.
                        service.wakeUpScreen(service);
                        Intent intent = new Intent();
                        intent.setClass(service, TalkMainActivity.class);
                        intent.putExtra("deviceCode", deviceCode);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        service.startActivity(intent);
                    } else {
                        //自动挂断
                        service.callState = CallStateEvent.CallState.ON_REFUSE;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void observeCallEvents() {
        // Events arrive on the main thread, the same thread as MessageHandler, and the disposable
        // is kept so onDestroy can end the subscription.
        Disposable callEvents = EventBus.getInstance()
                .toObservable(CallStateEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CallStateEvent event) -> {
                    onCallStateChanged(event);
                });

        disposables.add(callEvents);
    }

    /**
     * 呼叫状态变化
     */
    private void onCallStateChanged(CallStateEvent event) throws Exception {
        // Each state sends at most one reply until the state changes.
        if (callState == event.getState()) return;
        callState = event.getState();
        String json;
        User user = UserPreferences.getInstance().getUser();
        switch (callState) {
            case ON_ANSWER:     //同意接听
                if (callBean == null) return;
                // Every reply reuses the received callBean with its event replaced and the user's
                // mobile number set, serialized with the Gson made in onMessage.
                callBean.setEvent("answer");
                callBean.setTelephone(user.getUserMobile());
                json = gson.toJson(callBean);
                surfaceView = event.getSurfaceView();
                // The decoder is opened before the answer is sent, so stream frames sent after the
                // answer find the port ready; recording starts last.
                startPlayback(surfaceView);
                webSocket.send(json);
                LogUtils.logDebug("WebSocketService", json);
                startAudioRecord();
                break;
            case ON_REFUSE:     //拒绝接听
                if (callBean == null) return;
                callBean.setEvent("refuse");
                callBean.setTelephone(user.getUserMobile());
                json = gson.toJson(callBean);
                webSocket.send(json);
                LogUtils.logDebug("WebSocketService", json);
                stopPlayback();
                break;
            case ON_OPEN:
                if (callBean == null) return;
                callBean.setEvent("open");
                callBean.setTelephone(user.getUserMobile());
                json = gson.toJson(callBean);
                LogUtils.logDebug("WebSocketService", json);
                webSocket.send(json);
                break;
            default:
                break;
        }
    }

    /**
     * 通话控制
     */
    private void startPlayback(SurfaceView sfv) {
        this.surfaceView = sfv;
        playPort = IPlaySDK.PLAYGetFreePort();
        IPlaySDK.PLAYSetStreamOpenMode(playPort, 1);
        // 900 * 1024 = 921600 bytes is the buffer size the stream is opened with; a 0 return means
        // failure and leaves playing false.
        if (0 == IPlaySDK.PLAYOpenStream(playPort, null, 0, 900 * 1024)) {
            return;
        }
        playing = true; // from here stopPlayback releases the port, even if no frame comes

        if (0 == IPlaySDK.PLAYSetDecCBStream(playPort, 1)) {
            Log.d("[playsdk]", "PLAYSetDecCBStream Failed.");
        }

        // Engine 1 gets four decode threads; other engines are chosen through PLAYSetEngine.
        if (playEngine == 1) {
            IPlaySDK.PLAYSetDecodeThreadNum(playPort, 4);
        } else {
            //设置解码引擎
            IPlaySDK.PLAYSetEngine(playPort, playEngine, 0);
        }

        // If playing to the surface fails, sound is never started, but playing stays true so
        // stopPlayback still releases the port.
        if (0 == IPlaySDK.PLAYPlay(playPort, sfv.getHolder().getSurface())) {
            return;
        }

        if (0 == IPlaySDK.PLAYPlaySound(playPort)) {
            Log.d("[playsdk]", "PLAYPlaySound Failed.");
        }
    }

    /**
     * 解码播放
     */
    private void feedStreamData(byte[] data) {
        playing = true;
        // Each frame is passed whole with its length; a 0 return only logs the size.
        if (0 == IPlaySDK.PLAYInputData(playPort, data, data.length)) {
            LogUtils.logDebug("WebSocketService", data.length + "");
        }
    }

    /**
     * 停止播放视频
     */
    private void stopPlayback() {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard(); // the call is over: the lock screen is back
        }
        try {
            // The flag lets repeated stops, such as a refuse followed by a hangUp, release the
            // port only once.
            if (playing) {
                playing = false;
                IPlaySDK.PLAYCloseAudioRecord();
                IPlaySDK.PLAYStopSound();
                IPlaySDK.PLAYCleanScreen(playPort, 0.0f, 0.0f, 0.0f, 1.0f, 0);
                IPlaySDK.PLAYStop(playPort);
                IPlaySDK.PLAYStopSoundShare(playPort);
                IPlaySDK.PLAYCloseStream(playPort);
                IPlaySDK.PLAYReleasePort(playPort);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 本机talk盒通话
     */
    private void startAudioRecord() {
        // 采样精度16，采样率8000，音频帧大小1024字节
        if (0 == IPlaySDK.PLAYOpenAudioRecord(new AudioDataCallback(), 16, 8000, 1024, 0)) {
            Log.d("[playsdk]", "PLAYOpenAudioRecord Failed.");
        }
    }

    /**
     * 点亮屏幕
     */
    public void wakeUpScreen(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Each call replaces the stored lock with a new one, which stopPlayback re-enables.
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        keyguardLock = kl;

        //解锁
        kl.disableKeyguard();
        //获取电源管理器对象
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = null;
        if (pm != null) {
            // SCREEN_DIM_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire;
            // releasing at once leaves it to the normal screen timeout.
            wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, context.getString(R.string.call_tag));
        }
        //点亮屏幕
        wl.acquire();
        //释放
        wl.release();
    }

    /**
     * 发送语音流程
     */
    public class AudioDataCallback implements IPlaySDKCallBack.pCallFunction {
        @Override
        public void invoke(byte[] buffer, int arg1, long userData) {
            // Called by the recorder opened in startAudioRecord for each captured frame;
            // exceptions are logged so the callback itself never throws.
            try {
                sendAudioFrame(buffer);    // 发送音频帧
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void sendAudioFrame(byte[] frame) {   // 发送音频帧
            // Each captured frame goes out as one binary WebSocket message.
            webSocket.send(ByteString.of(frame));
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup closes with normal code 1000, removes the heartbeat and pending messages, ends
        // the event subscription, drops notification id 100, then sends the broadcast last.
        super.onDestroy();
        if (webSocket != null) {
            webSocket.close(1000, null);
        }

        if (handler != null) {
            //关闭心跳检测
            handler.removeCallbacksAndMessages(null);
        }

        if (!disposables.isDisposed()) {
            disposables.dispose();
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(100);
        stopForeground(true);

        sendBroadcast(new Intent("com.community.socketreceiver"));
    }

    /**
     * Goes foreground under id 100, then starts CancelNoticeService, which posts and removes a
     * notice with the same id and channel a second later.
     */
    private void startKeepAlive() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String CHANNEL_ID = "com.primedu.cn";
            final String CHANNEL_NAME = "Channel One";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_MIN);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText("橡客正在运行");

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        startForeground(100, notification);

        Intent cancelIntent = new Intent(this, CancelNoticeService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 a service started this way must call startForeground soon, which
            // CancelNoticeService does in onStartCommand.
            startForegroundService(cancelIntent);
        } else {
            startService(cancelIntent);
        }
    }
}
