/*
 * A JobScheduler job checks whether WebSocketService is running and starts it if not. A static
 * volatile flag records whether this job service is alive. It is set on creation and on each job
 * start, cleared on stop or destroy, and isRunning exposes it to other code.
 */
package com.evtenix.community.jobscheduler;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import com.evtenix.community.service.WebSocketService;
import com.evtenix.community.util.LogUtils;
import com.evtenix.community.util.ProcessUtils;

/**
 * Periodic keep-alive job: restarts WebSocketService when it is no longer running.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AliveJobService extends JobService {

    /**
     * volatile because the service's callbacks write it and isRunning may read it from any thread.
     */
    private static volatile boolean running;

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        running = true;
        // Any failure of the check or the start is only printed, so a bad run does not crash the
        // process.
        try {
            if (!ProcessUtils.isServiceRunning(this, WebSocketService.class.getName())) {
                startService(new Intent(this, WebSocketService.class));
                LogUtils.logDebug("AliveJobService", "服务未存活，开启服务");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // false tells the system the work finished synchronously, so no jobFinished call is
        // needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        running = false;
        // false means the job is not rescheduled when it is stopped early.
        return false;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }
}
