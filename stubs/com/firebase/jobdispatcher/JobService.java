// Replacement for Firebase JobDispatcher's JobService: an android.app.Service started by the
// PendingIntent GooglePlayDriver booked. Each start runs onStartJob on the main thread; the
// service stops itself when no job is left running.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class JobService extends Service {

    private final Set<JobParameters> running = new HashSet<>();
    private int lastStartId;

    /** Returns true if work goes on after returning; then call jobFinished when it is done. */
    public abstract boolean onStartJob(JobParameters job);

    /** Called for jobs still running when the service is destroyed; true asks for a retry. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JobParameters params = null;
        synchronized (running) {
            lastStartId = startId;
            if (intent != null && Job.ACTION_EXECUTE.equals(intent.getAction())) {
                Job job = Job.fromIntent(intent, getClass());
                if (job.recurring) {
                    GooglePlayDriver.book(this, job, 0, job.trigger.windowEnd); // the next window
                } else {
                    GooglePlayDriver.cancel(this, job);
                }
                params = new JobParameters(job, Job.attemptOf(intent));
                running.add(params);
            }
        }
        if (params == null) {
            stopIfIdle();
        } else if (!onStartJob(params)) {
            jobFinished(params, false);
        }
        return START_NOT_STICKY;
    }

    /** Ends a job; needsReschedule books a retry after the job's RetryStrategy backoff. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        synchronized (running) {
            if (!running.remove(job)) return;
        }
        if (needsReschedule) retry(job);
        stopIfIdle();
    }

    @Override
    public void onDestroy() {
        ArrayList<JobParameters> stopped;
        synchronized (running) {
            stopped = new ArrayList<>(running);
            running.clear();
        }
        for (JobParameters job : stopped) {
            // Only destruction calls onStopJob here; the library also calls it when a running job
            // is cancelled.
            if (onStopJob(job)) retry(job);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A retry replaces the tag's booking, so for a recurring job it comes before the next window. */
    private void retry(JobParameters job) {
        int attempt = job.attempt + 1;
        GooglePlayDriver.book(this, job.job, attempt, job.job.retryStrategy.backoffSeconds(attempt));
    }

    private void stopIfIdle() {
        synchronized (running) {
            if (running.isEmpty()) stopSelf(lastStartId);
        }
    }
}
