/*
 * Puts the service in the foreground with a minimal notification under id 100, then removes it
 * after one second and stops itself. onStartCommand shows the notice and posts cancelNotice on a
 * Handler made on the main thread, so both steps run in that order on that thread.
 * WebSocketService starts this service right after posting its own notice with the same id and
 * channel.
 */
package com.evtenix.community.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.evtenix.community.R;

public class CancelNoticeService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        showNotice();
        // The cancel runs one second later on the main thread, only after showNotice has already
        // called startForeground.
        new Handler().postDelayed(() -> cancelNotice(), 1000);

        return super.onStartCommand(intent, flags, startId);
    }

    private void cancelNotice() {

        // The foreground state and its notification are dropped first, then id 100 is cancelled
        // and the service stops, so it ends without a notice left behind.
        stopForeground(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(100);
        }

        stopSelf();
    }

    private void showNotice() {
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
            // From Android 8.0 a notification must name a channel; creating one whose id already
            // exists only updates it and adds no duplicate.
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
        // Id 100 must match the one cancelled in cancelNotice.
        startForeground(100, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
