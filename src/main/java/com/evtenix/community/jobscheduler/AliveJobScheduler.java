/*
 * Schedules one periodic background job that runs AliveJobService, on API level 21 or later only.
 * getInstance creates the single instance on first use and keeps the first Context it was given.
 * scheduleAliveJob builds and submits the job unless the service already reports itself running.
 */
package com.evtenix.community.jobscheduler;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

/**
 * Api Level 21以上 JobScheduler
 */
public class AliveJobScheduler {

    private static AliveJobScheduler instance;
    private JobScheduler jobScheduler;
    private Context context;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private AliveJobScheduler(Context context) {
        this.context = context;
        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public static AliveJobScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new AliveJobScheduler(context);
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void scheduleAliveJob() {
        if (!AliveJobService.isRunning() && !isPreLollipop()) {
            ComponentName componentName = new ComponentName(context, AliveJobService.class);
            // Job id 1 is fixed, so scheduling again replaces the pending job with that id instead
            // of adding a second one.
            JobInfo.Builder builder = new JobInfo.Builder(1, componentName);
            // The period is 5 * 60 * 1000 = 300000 ms, five minutes; the job also waits for
            // charging and is kept across reboots.
            builder.setPeriodic(5 * 60 * 1000);
            builder.setPersisted(true);
            builder.setRequiresCharging(true);

            JobInfo info = builder.build();
            jobScheduler.schedule(info);
        }
    }

    private boolean isPreLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
