package evtevik.com.jinidiet;

import android.content.Context;

public class NotificationScheduler {

    /**
     * Builds and hands to the dispatcher one job tagged "TSLetterNotification" that runs
     * AlarmNotificationJobFireBaseService; the trigger window is 0 to 50.
     */
    public static void scheduleNotification(Context context) {
        com.firebase.jobdispatcher.e dispatcher = new com.firebase.jobdispatcher.e(new com.firebase.jobdispatcher.g(context));

        com.firebase.jobdispatcher.l.b_2 jobBuilder = dispatcher.b();
        jobBuilder.x(AlarmNotificationJobFireBaseService.class);
        jobBuilder.y("TSLetterNotification");
        jobBuilder.u(true);
        jobBuilder.t(2);
        jobBuilder.z(com.firebase.jobdispatcher.v.a(0, 50));
        jobBuilder.v(true);
        jobBuilder.w(com.firebase.jobdispatcher.u.d);

        dispatcher.a(jobBuilder.s());
    }
}
