/*
 * Uses Firebase JobDispatcher with the Google Play driver to schedule a recurring job that runs
 * AlarmNotificationJobFireBaseService and is kept across device restarts.
 */
package evtevik.com.jinidiet;

import android.content.Context;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

public class NotificationScheduler {

    public static void scheduleNotification(Context context) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));

        Job.Builder jobBuilder = dispatcher.newJobBuilder();
        jobBuilder.setService(AlarmNotificationJobFireBaseService.class);
        // Together with setReplaceCurrent(true), this tag makes a repeat call replace the existing
        // job instead of adding a second one.
        jobBuilder.setTag("TSLetterNotification");
        jobBuilder.setRecurring(true);
        jobBuilder.setLifetime(Lifetime.FOREVER);
        // Each run may start anywhere from 0 to 50 seconds after it becomes due.
        jobBuilder.setTrigger(Trigger.executionWindow(0, 50));
        jobBuilder.setReplaceCurrent(true);
        jobBuilder.setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL);

        // mustSchedule throws if scheduling fails, instead of returning an error code.
        dispatcher.mustSchedule(jobBuilder.build());
    }
}
