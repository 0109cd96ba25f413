// Replacement for Firebase JobDispatcher's GooglePlayDriver (which hands jobs to Google Play
// services): books each job with AlarmManager, as a PendingIntent that starts the job's
// JobService at the end of the job's trigger window (elapsed realtime).
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

public final class GooglePlayDriver implements Driver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    @Override
    public void schedule(Job job) {
        boolean booked = pendingIntent(context, job.toIntent(context, 0), PendingIntent.FLAG_NO_CREATE) != null;
        if (booked && !job.replaceCurrent) return; // the earlier booking with this tag stays
        // This always fires at windowEnd, and a reboot drops the alarm; the library leaves timing
        // within the window to Google Play services.
        book(context, job, 0, job.trigger.windowEnd);
    }

    /** Books (or, for the same tag, re-books) the job to start its service in delaySeconds. */
    static void book(Context context, Job job, int attempt, int delaySeconds) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = pendingIntent(context, job.toIntent(context, attempt), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + delaySeconds * 1000L, operation);
    }

    /** Drops the job's booking, so the tag counts as not booked any more. */
    static void cancel(Context context, Job job) {
        PendingIntent operation = pendingIntent(context, job.toIntent(context, 0), PendingIntent.FLAG_NO_CREATE);
        if (operation == null) return;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(operation);
        operation.cancel();
    }

    private static PendingIntent pendingIntent(Context context, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getService(context, 0, intent, flags);
    }
}
