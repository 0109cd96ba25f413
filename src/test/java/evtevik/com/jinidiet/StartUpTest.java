/*
 * Checks what MainActivity's start does and where its controls lead. That covers the database
 * migration driven by the table number in the JiniDiet preferences, the tip, the reminder booking,
 * the dining channel, the network-gated start buttons, the back dialog, the policy links and the
 * app-open ad log. start() builds the activity and runs AppTasks.idle() so start-up work is done
 * before the checks. Each test sets up preferences, database tables, network state or
 * package-manager entries before calling it.
 */
package evtevik.com.jinidiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Called before any activity is built in each test.
        AppTasks.inline();
    }

    /**
     * Runs create, start and resume, then AppTasks.idle(), so start-up work has finished when the
     * caller asserts.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTasks.idle();
        return activity;
    }

    private int count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        // count(*) always yields exactly one row, so reading column 0 of the first row is enough.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * On a fresh install the table number ends at 2 and all ten tables exist in jiniDiet.db.
     */
    @Test
    public void firstStartCreatesTheTenTables() {
        start();
        assertEquals(2, app.getSharedPreferences("JiniDiet", Context.MODE_PRIVATE).getInt("table", 0));
        SQLiteDatabase db = app.openOrCreateDatabase("jiniDiet.db", Context.MODE_PRIVATE, null);
        assertEquals(10, count(db, "SELECT count(*) FROM sqlite_master WHERE type='table' AND name IN ('breakfast','lunch','dinner','snack','snack1','snack2','drink','exercise','weight','water_table')"));
    }

    /**
     * Builds a state-1 database: six tables without the time column and no snack1 or snack2. Start
     * must raise the number to 2, add time to each table and create both snack tables, showing no
     * toast.
     */
    @Test
    public void stateOneStartAddsTheTimeColumnAndTheTwoSnackTables() {
        SQLiteDatabase db = app.openOrCreateDatabase("jiniDiet.db", Context.MODE_PRIVATE, null);
        // Same columns as the tables TimeLineTest.setUp creates, minus time.
        for (String t : new String[]{"breakfast", "lunch", "dinner", "snack", "drink", "exercise"}) {
            db.execSQL("CREATE TABLE " + t + "(number integer PRIMARY KEY autoincrement, today text UNIQUE, image text, contents text, person text, map text, pill integer)");
        }
        db.close();
        // commit() writes synchronously, so start() reads table = 1.
        app.getSharedPreferences("JiniDiet", Context.MODE_PRIVATE).edit().putInt("table", 1).commit();

        start();

        assertEquals(2, app.getSharedPreferences("JiniDiet", Context.MODE_PRIVATE).getInt("table", 0));
        assertNull(ShadowToast.getTextOfLatestToast());
        db = app.openOrCreateDatabase("jiniDiet.db", Context.MODE_PRIVATE, null);
        for (String t : new String[]{"breakfast", "lunch", "dinner", "snack", "drink", "exercise"}) {
            // The table name is the assertion message, so a failure names the table that missed
            // its time column.
            assertEquals(t, 1, count(db, "SELECT count(*) FROM pragma_table_info('" + t + "') WHERE name='time'"));
        }
        assertEquals(2, count(db, "SELECT count(*) FROM sqlite_master WHERE name IN ('snack1','snack2')"));
    }

    @Test
    public void startShowsATipBooksTheReminderAndMakesTheDiningChannel() {
        MainActivity activity = start();

        List<String> tips = Arrays.asList(app.getResources().getStringArray(R.array.app07array));
        // The tip is one of the app07array strings; which one is not fixed, so only membership is
        // checked.
        assertTrue(tips.contains(((TextView) activity.findViewById(R.id.main_text)).getText().toString()));

        // The next scheduled alarm must be a service PendingIntent aimed at
        // AlarmNotificationJobFireBaseService.
        PendingIntent operation = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm().operation;
        assertTrue(shadowOf(operation).isService());
        assertEquals(AlarmNotificationJobFireBaseService.class.getName(),
                shadowOf(operation).getSavedIntent().getComponent().getClassName());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("dining").getImportance());
    }

    /**
     * With Wi-Fi on the active network, both start buttons open Plan and finish MainActivity. With
     * the default network inactive, each shows one custom-view toast, starts nothing and stays
     * open.
     */
    @Test
    public void startButtonsOpenPlanOnlyWithANetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        // A fresh activity for each button, because a successful click finishes the previous one.
        for (int button : new int[]{R.id.main_btn, R.id.main_btn1}) {
            MainActivity activity = start();
            activity.findViewById(button).performClick();
            assertEquals(Plan.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }

        shadowOf(cm).setDefaultNetworkActive(false);
        for (int button : new int[]{R.id.main_btn, R.id.main_btn1}) {
            MainActivity activity = start();
            // Counting toasts before the click proves this click showed a new one, not an earlier
            // test step.
            int toasts = ShadowToast.shownToastCount();
            activity.findViewById(button).performClick();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertNotNull(ShadowToast.getLatestToast().getView());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
        }
    }

    private AlertDialog back(MainActivity activity) {
        activity.onBackPressed();
        // Returns the latest dialog shown; if onBackPressed showed none, this is null and the
        // caller fails on getButton.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The negative button only dismisses the dialog, while the neutral button finishes the
     * activity.
     */
    @Test
    public void backAsksBeforeQuitting() {
        MainActivity activity = start();
        AlertDialog dialog = back(activity);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTasks.idle();
        assertFalse(activity.isFinishing());
        assertFalse(dialog.isShowing());

        back(activity).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppTasks.idle();
        assertTrue(activity.isFinishing());
    }

    /** Installs an activity that views links of the given scheme. */
    private void viewerOf(String scheme, ComponentName activity) {
        // Filters on ACTION_VIEW, CATEGORY_DEFAULT and the scheme, so only links with that scheme
        // resolve to the added activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /**
     * The positive button of the back dialog opens the rate link. With only an https viewer it
     * opens the web page; once a market viewer exists it opens the market: link. In both cases
     * MainActivity finishes.
     */
    @Test
    public void rateOpensTheStoreOrElseItsWebPage() {
        // With this on, startActivity throws ActivityNotFoundException when nothing resolves the
        // intent, so only links a registered viewer answers can start.
        shadowOf(app).checkActivities(true);
        viewerOf("https", new ComponentName("web.browser", "web.browser.Main"));

        MainActivity activity = start();
        back(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTasks.idle();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=evtevik.com.jinidiet"),
                shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(activity.isFinishing());

        // The https viewer stays registered, so the market: link is chosen even though both
        // schemes now resolve.
        viewerOf("market", new ComponentName("play.store", "play.store.Main"));

        activity = start();
        back(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTasks.idle();
        assertEquals(Uri.parse("market://details?id=evtevik.com.jinidiet"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * The policy text holds two URLSpans. Each opens a content URI that resolves to Policy1 or
     * Policy2, whose window shows the link's text, and the page's close button finishes it.
     */
    @Test
    public void policyLinksOpenThePolicyPagesWhichClose() {
        MainActivity activity = start();
        TextView policy = activity.findViewById(R.id.policy);
        Spanned text = (Spanned) policy.getText();
        URLSpan[] links = text.getSpans(0, policy.length(), URLSpan.class);
        assertEquals(2, links.length);
        Class<?>[] pages = {Policy1.class, Policy2.class};
        int[] closes = {R.id.policy1_closed, R.id.policy2_closed};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(policy);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals("content://evtevik.com.jinidiet.policy" + (i + 1), intent.getDataString());
            // Resolving the intent's data through the package manager proves the manifest maps
            // each URI to its page.
            String page = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            assertEquals(pages[i].getName(), page);

            ActivityController<?> controller = Robolectric.buildActivity(pages[i].asSubclass(android.app.Activity.class), intent).setup();
            String name = text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString();
            ArrayList<View> titled = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches case-insensitively on contained text, so the page only
            // has to show the link's words somewhere.
            controller.get().getWindow().getDecorView().findViewsWithText(titled, name, View.FIND_VIEWS_WITH_TEXT);
            assertFalse(name, titled.isEmpty());
            controller.get().findViewById(closes[i]).performClick();
            assertTrue(controller.get().isFinishing());
        }
    }

    /**
     * Its own sandbox (a config no other test uses): ProcessLifecycleOwner and the observers that
     * earlier tests' AppOpenManagers added to it are static and would outlive those tests.
     */
    @Test
    @Config(instrumentedPackages = "androidx.lifecycle")
    public void appOpenAdIsFetchedAtProcessStartAndShownOnceAtTheNext() throws Exception {
        // The host's part: a device creates the manifest's providers when the process starts.
        ProviderInfo info = app.getPackageManager().resolveContentProvider("evtevik.com.jinidiet.lifecycle-process", 0);
        // Creating the lifecycle-process provider under its manifest authority is what lets
        // ProcessLifecycleOwner follow this process.
        Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppTasks.idle();
        // At first start no ad has loaded, so the manager logs that it cannot show one, then
        // onStart.
        assertEquals(Arrays.asList("Can not show ad.", "onStart"), messages());

        // Cleared so the next check sees only the messages from the return to the app.
        ShadowLog.clear();
        controller.pause().stop();
        // ProcessLifecycleOwner reports the app stopped only after a short delay; advancing the
        // looper 1 s lets that report fire before the restart.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        controller.start().resume();
        // The ad fetched at process start is now shown on the return.
        assertEquals(Arrays.asList("Will show ad.", "onStart"), messages());
    }

    private List<String> messages() {
        List<String> out = new java.util.ArrayList<>();
        // Collects log messages in logged order, for the AppOpenManager tag only.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppOpenManager")) {
            out.add(item.msg);
        }
        return out;
    }
}
