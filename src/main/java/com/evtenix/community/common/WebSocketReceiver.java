/*
 * Starts WebSocketService from a broadcast when it is not already running. Three actions trigger
 * the same check: the app's own "com.community.socketreceiver" broadcast, boot completion and the
 * user unlocking the device. Any other action does nothing.
 */
package com.evtenix.community.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtenix.community.service.WebSocketService;
import com.evtenix.community.util.LogUtils;
import com.evtenix.community.util.ProcessUtils;

public class WebSocketReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        try {
            String action = intent.getAction();
            if (action.equals("com.community.socketreceiver")) {
                // Checking first means a service that is already running gets no extra start
                // request, so its onStartCommand is not run again.
                if (!ProcessUtils.isServiceRunning(context, WebSocketService.class.getName())) {
                    Intent socket = new Intent(context, WebSocketService.class);
                    context.startService(socket);
                    LogUtils.logDebug("WebSocketReceiver", "服务未存活，开启服务");
                }
            }

            if (action.equals("android.intent.action.BOOT_COMPLETED")) {
                if (!ProcessUtils.isServiceRunning(context, WebSocketService.class.getName())) {
                    Intent socket = new Intent(context, WebSocketService.class);
                    context.startService(socket);
                    LogUtils.logDebug("WebSocketReceiver", "服务未存活，开启服务");
                }
            }

            if (action.equals("android.intent.action.USER_PRESENT")) {
                if (!ProcessUtils.isServiceRunning(context, WebSocketService.class.getName())) {
                    Intent socket = new Intent(context, WebSocketService.class);
                    context.startService(socket);
                    LogUtils.logDebug("WebSocketReceiver", "服务未存活，开启服务");
                }
            }
        } catch (Exception e) {
            // Any failure, including one thrown by startService, is printed and dropped, so the
            // broadcast finishes normally.
            e.printStackTrace();
        }
    }
}
