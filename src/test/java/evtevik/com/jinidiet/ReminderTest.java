/*
 * Drives the reminder screens and notification paths under Robolectric. Alarm and AlarmSet pass
 * one slot back and forth through a result intent and store five slots in the JiniDiet
 * preferences. MainActivity's start books a job service, which books an AlarmReceiver broadcast.
 * The receiver and the Firebase messaging service post notification 815 only at some wall-clock
 * times. clockAt steers those times by swapping the default time zone, and tearDown restores the
 * zone and stops any StandInServer a token test started.
 */
package evtevik.com.jinidiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import com.sun.net.httpserver.HttpServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private Application app;
    private SharedPreferences prefs;
    private NotificationManager notifications;
    /**
     * Captured when the test instance is built, before any clockAt call, so tearDown can put back
     * the zone the test started with.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Set only by the token tests; it stays null otherwise, which tearDown checks before stopping.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        // Runs before anything builds an activity or service; later steps call AppTasks.idle()
        // where queued work must finish before assertions.
        AppTasks.inline();
        app = RuntimeEnvironment.getApplication();
        // Alarm writes its alarmTimeArray, alarmUseArray and alarmNameArray JSON strings to this
        // file, so tests read the stored slots here.
        prefs = app.getSharedPreferences("JiniDiet", Context.MODE_PRIVATE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        if (server != null) server.stop(0);
    }

    /** Picks the default time zone in which the wall clock now reads hour:minute. */
    private static void clockAt(int hour, int minute) throws InterruptedException {
        long now = System.currentTimeMillis();
        // Near the end of a minute, waits into the next one so the minute cannot roll over between
        // choosing the zone and the code under test reading the clock; 55 s leaves a 5 s margin.
        if (now % 60000 > 55000) {
            Thread.sleep(60000 - now % 60000);
            now = System.currentTimeMillis();
        }
        // now % 86400000 is milliseconds since midnight UTC, and /60000 turns it into minutes.
        // Example: at 23:50 UTC (1430) with a 12:15 target (735), 735 - 1430 = -695, and floorMod
        // gives 745.
        long offset = Math.floorMod(hour * 60 + minute - (now % 86400000) / 60000, 1440);
        // Keeps the offset within -719..720 minutes, so 745 becomes -695 (UTC-11:35), and 23:50
        // UTC then reads 12:15.
        if (offset > 720) offset -= 1440;
        // The raw offset is in milliseconds; a SimpleTimeZone with no DST rules keeps it fixed.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset * 60000), "Test"));
    }

    /**
     * Opens the alarm list the way a user does, from MoreMenu's menu_information2 button, using
     * the intent that click started. The returned controller has run setup(), so callers pause,
     * stop or destroy it to make Alarm store its slots.
     */
    private ActivityController<Alarm> alarmList() {
        MoreMenu menu = Robolectric.buildActivity(MoreMenu.class).setup().get();
        menu.findViewById(R.id.menu_information2).performClick();
        AppTasks.idle();
        Intent open = shadowOf(menu).getNextStartedActivity();
        ActivityController<Alarm> controller = Robolectric.buildActivity(Alarm.class, open).setup();
        AppTasks.idle();
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean on(Activity activity, int id) {
        // True only when the drawable was loaded from R.drawable.ic_alarm_on; the off icon or any
        // other drawable gives false.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.ic_alarm_on;
    }

    /** Clicks the item of the spinner's drop-down list that shows the value. */
    private static void pick(Activity activity, int spinnerId, String value) {
        ListView list = ((MaterialSpinner) activity.findViewById(spinnerId)).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (value.equals(list.getAdapter().getItem(i))) {
                // Passes null for the row view and i as both position and id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A value not in the list fails the test here instead of leaving the spinner unchanged.
        throw new AssertionError("no item " + value);
    }

    /**
     * Defaults: slot 1 is 10:30 Snack and off, and slot 0 is on. Editing slot 1 to 18:05 Tea
     * through AlarmSet switches it on and, after destroy, leaves times [08:00, 18:05, 12:00,
     * 19:00, 20:00] and flags [1, 1, 0, 0, 0].
     */
    @Test
    public void alarmSetEditsASlotWhichTurnsOnAndIsStored() {
        ActivityController<Alarm> controller = alarmList();
        Alarm alarm = controller.get();
        assertEquals("10:30", text(alarm, R.id.alarm1_time));
        assertEquals("Snack", text(alarm, R.id.alarm1_txt));
        assertFalse(on(alarm, R.id.alarm1_img));
        assertTrue(on(alarm, R.id.alarm0_img));

        alarm.findViewById(R.id.alarm1_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(alarm).getNextStartedActivityForResult();
        // Alarm starts AlarmSet for a result with request code 369, and the result is fed back
        // below with the same intent.
        assertEquals(369, started.requestCode);
        AlarmSet set = Robolectric.buildActivity(AlarmSet.class, started.intent).setup().get();
        assertEquals("10:30", text(set, R.id.alarm_get_time));
        // The spinners open at the indexes that the pre-filled 10:30 selects.
        assertEquals(10, ((MaterialSpinner) set.findViewById(R.id.alarm_set_spinner1)).getSelectedIndex());
        assertEquals(6, ((MaterialSpinner) set.findViewById(R.id.alarm_set_spinner2)).getSelectedIndex());
        pick(set, R.id.alarm_set_spinner1, "18");
        pick(set, R.id.alarm_set_spinner2, "05");
        ((EditText) set.findViewById(R.id.alarm_get_name)).setText("Tea");
        set.findViewById(R.id.alarm_set_save).performClick();
        assertTrue(set.isFinishing());
        Intent result = shadowOf(set).getResultIntent();
        // All three values return as strings: sendNo is the slot index and sendTime is HH:mm built
        // from the two picks.
        assertEquals("1", result.getStringExtra("sendNo"));
        assertEquals("18:05", result.getStringExtra("sendTime"));
        assertEquals("Tea", result.getStringExtra("sendName"));

        // Hands AlarmSet's result to Alarm the way onActivityResult would receive it, since the
        // two activities run under separate controllers.
        shadowOf(alarm).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("18:05", text(alarm, R.id.alarm1_time));
        assertEquals("Tea", text(alarm, R.id.alarm1_txt));
        assertTrue(on(alarm, R.id.alarm1_img));
        alarm.findViewById(R.id.alarm_back_btn).performClick();
        controller.pause().stop().destroy();
        // Only slot 1 differs from the defaults; names are checked with contains because the other
        // default names are not asserted.
        assertEquals("[\"08:00\",\"18:05\",\"12:00\",\"19:00\",\"20:00\"]", prefs.getString("alarmTimeArray", null));
        assertEquals("[\"1\",\"1\",\"0\",\"0\",\"0\"]", prefs.getString("alarmUseArray", null));
        assertTrue(prefs.getString("alarmNameArray", "").contains("\"Tea\""));
    }

    /**
     * Cancel returns RESULT_CANCELED and leaves slot 4 at 20:00 and off, even though hour 06 was
     * picked. Icon taps then toggle: slot 0 goes from on to off, slot 3 from off to on, and slot 2
     * twice, back to off. That gives flags [0, 0, 0, 1, 0] with times unchanged.
     */
    @Test
    public void cancelChangesNothingAndIconsToggle() {
        ActivityController<Alarm> controller = alarmList();
        Alarm alarm = controller.get();
        alarm.findViewById(R.id.alarm4_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(alarm).getNextStartedActivityForResult();
        AlarmSet set = Robolectric.buildActivity(AlarmSet.class, started.intent).setup().get();
        pick(set, R.id.alarm_set_spinner1, "06");
        set.findViewById(R.id.alarm_set_cancel).performClick();
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(set).getResultCode());
        // A cancelled result carries no data intent, so null is passed.
        shadowOf(alarm).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("20:00", text(alarm, R.id.alarm4_time));
        assertFalse(on(alarm, R.id.alarm4_img));

        alarm.findViewById(R.id.alarm0_img).performClick();
        assertFalse(on(alarm, R.id.alarm0_img));
        alarm.findViewById(R.id.alarm3_img).performClick();
        alarm.findViewById(R.id.alarm2_img).performClick();
        alarm.findViewById(R.id.alarm2_img).performClick();
        assertTrue(on(alarm, R.id.alarm3_img));
        controller.pause().stop().destroy();
        assertEquals("[\"0\",\"0\",\"0\",\"1\",\"0\"]", prefs.getString("alarmUseArray", null));
        assertEquals("[\"08:00\",\"10:30\",\"12:00\",\"19:00\",\"20:00\"]", prefs.getString("alarmTimeArray", null));
    }

    /**
     * Pause and stop alone, as leaving with Home does, already store the flags: turning slot 2 on
     * gives [1, 0, 1, 0, 0] without destroy.
     */
    @Test
    public void togglesAreStoredWhenHomeLeavesTheScreenWithoutDestroy() {
        ActivityController<Alarm> controller = alarmList();
        controller.get().findViewById(R.id.alarm2_img).performClick();
        controller.pause().stop();
        assertEquals("[\"1\",\"0\",\"1\",\"0\",\"0\"]", prefs.getString("alarmUseArray", null));
    }

    /**
     * Follows the chain: MainActivity books the job service, the job service books an RTC_WAKEUP
     * broadcast about 8 s ahead, and that broadcast makes AlarmReceiver post 815 on the dining
     * channel. With no slots stored, 12:15 is a notifying time.
     */
    @Test
    public void scheduledJobBooksReceiverWhichNotifiesAtDefaultTime() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTasks.idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm job = alarms.peekNextScheduledAlarm();
        Intent jobIntent = shadowOf(job.operation).getSavedIntent();
        assertEquals(AlarmNotificationJobFireBaseService.class.getName(), jobIntent.getComponent().getClassName());

        Robolectric.buildService(AlarmNotificationJobFireBaseService.class, jobIntent).create().startCommand(0, 1);
        Intent broadcast = null;
        // Only RTC_WAKEUP alarms belong to the receiver, and the last one found wins. If none is
        // booked, broadcast stays null and the component check fails.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.type == AlarmManager.RTC_WAKEUP) {
                broadcast = shadowOf(a.operation).getSavedIntent();
                // The trigger must fall 8 s after now, within 2 s either way, to allow for the
                // time between booking and this check.
                assertTrue(Math.abs(a.triggerAtTime - System.currentTimeMillis() - 8000) < 2000);
            }
        }
        assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());

        clockAt(12, 15);
        // onReceive is called directly, so only the receiver's own reading of the clock decides
        // whether to notify.
        new AlarmReceiver().onReceive(app, broadcast);
        Notification n = shadowOf(notifications).getNotification(815);
        assertEquals("dining", n.getChannelId());
        assertNotNull(notifications.getNotificationChannel("dining"));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    /**
     * With nothing stored, 13:00 gives no notification. alarmList().destroy() then stores the
     * default slots, after which 10:30 (slot 1, off) still gives none and 08:00 (slot 0, on) gives
     * one.
     */
    @Test
    public void receiverNotifiesOnlyAtEnabledTimes() throws Exception {
        Intent broadcast = new Intent(app, AlarmReceiver.class);
        clockAt(13, 0);
        new AlarmReceiver().onReceive(app, broadcast);
        assertNull(shadowOf(notifications).getNotification(815));

        alarmList().destroy();
        clockAt(10, 30);
        new AlarmReceiver().onReceive(app, broadcast);
        assertNull(shadowOf(notifications).getNotification(815));
        clockAt(8, 0);
        new AlarmReceiver().onReceive(app, broadcast);
        assertNotNull(shadowOf(notifications).getNotification(815));
    }

    /**
     * A push at 12:30 posts the notification titled app08_01 on the dining channel, opening
     * MainActivity. The manifest must also route MESSAGING_EVENT intents to
     * MyFirebaseInstanceIDService.
     */
    @Test
    public void pushAtNoonShowsLunchNotification() throws Exception {
        clockAt(12, 30);
        // The message is empty, so only the clock shapes the reaction.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onMessageReceived(new RemoteMessage());
        Notification n = shadowOf(notifications).getNotification(815);
        assertEquals("dining", n.getChannelId());
        assertEquals(app.getString(R.string.app08_01), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(MyFirebaseInstanceIDService.class.getName(), app.getPackageManager().resolveService(push, 0).serviceInfo.name);
    }

    @Test
    public void pushAtOtherHoursOnlyLogs() throws Exception {
        clockAt(13, 30);
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onMessageReceived(new RemoteMessage());
        assertNull(shadowOf(notifications).getNotification(815));
    }

    /**
     * StandInServer, started as a proxy, records arriving tokens in TOKENS; the last entry must be
     * the token just passed.
     */
    @Test
    public void newTokenIsPostedToTokenServer() throws Exception {
        server = StandInServer.startAsProxy();
        // Cleared so entries from earlier tests in the same JVM cannot satisfy the check.
        StandInServer.TOKENS.clear();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onNewToken("abc");
        assertEquals("abc", StandInServer.TOKENS.get(StandInServer.TOKENS.size() - 1));
    }

    @Test
    public void newTokenWithoutNetworkIsNotPosted() throws Exception {
        server = StandInServer.startAsProxy();
        StandInServer.TOKENS.clear();
        // With no active network, onNewToken must not post, leaving TOKENS empty.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onNewToken("abc");
        assertTrue(StandInServer.TOKENS.isEmpty());
    }
}
