/*
 * Robolectric tests of the more-menu: where each item leads, the preferences some items seed on
 * first use only, the "new" badges, and backup and restore of the diary database. setUp points at
 * the "JiniDiet" preferences and the external storage root, which the assertions compare against.
 * writeDiary and breakfastIn read and write a breakfast table directly with SQLite, independent of
 * the app's own code. tapRow and rows drive the FindFile screen by laying out its ListView rows
 * and matching their text.
 */
package evtevik.com.jinidiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

    private Application app;
    private SharedPreferences prefs;
    /**
     * The storage root under which backups are expected at jiniDiet/jiniDiet.db.
     */
    private File ext;

    @Before
    public void setUp() {
        AppTasks.inline();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("JiniDiet", Context.MODE_PRIVATE);
        ext = Environment.getExternalStorageDirectory();
    }

    private MoreMenu menu() {
        return Robolectric.buildActivity(MoreMenu.class).setup().get();
    }

    /**
     * Clicks, runs pending tasks, then returns the next started intent, or null when the click
     * opened nothing, which the coming-soon check relies on.
     */
    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppTasks.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A database file holding a meal table with today's breakfast. */
    private static void writeDiary(File file, String breakfast) {
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // today is UNIQUE, so the table holds at most one row per date.
        db.execSQL("CREATE TABLE if not exists breakfast(number integer PRIMARY KEY autoincrement, today text UNIQUE, image text, contents text, person text, map text, pill integer, time text DEFAULT no)");
        // The date is written in the yyyy.MM.dd form, so after a restore the row is today's entry
        // that the Plan screen is expected to show.
        db.execSQL("INSERT INTO breakfast(today, image, contents, person, map, pill, time) VALUES (?, 'no', ?, 'no', 'no', 0, '08:10')",
                new Object[]{new SimpleDateFormat("yyyy.MM.dd").format(new Date()), breakfast});
        db.close();
    }

    private static String breakfastIn(File file) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT contents FROM breakfast", null);
        // Only the first row is read. An empty table makes getString fail rather than return null.
        c.moveToFirst();
        String contents = c.getString(0);
        c.close();
        db.close();
        return contents;
    }

    /** Clicks the name of the FindFile row that shows the given text. */
    private static void tapRow(FindFile finder, String name) {
        ListView list = finder.findViewById(R.id.list1);
        // populateItems lays out the adapter rows. Without it the list has no children to count or
        // click.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.name_saved);
            if (row.getText().toString().equals(name)) {
                row.performClick();
                AppTasks.idle();
                return;
            }
        }
        // A missing row fails the test instead of passing silently.
        throw new AssertionError("no row " + name);
    }

    private static String rows(FindFile finder) {
        ListView list = finder.findViewById(R.id.list1);
        shadowOf(list).populateItems();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(((TextView) list.getChildAt(i).findViewById(R.id.name_saved)).getText()).append(' ');
        }
        // trim drops the trailing separator, so "a b " becomes "a b".
        return sb.toString().trim();
    }

    private FindFile finder(Intent intent) {
        // The read permission is granted before the activity is built, so FindFile can list
        // storage from its first pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FindFile finder = Robolectric.buildActivity(FindFile.class, intent).setup().get();
        AppTasks.idle();
        return finder;
    }

    @Test
    public void planOpensMenuWhichSeedsAlarmDefaultsOnceAndOpensAlarm() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTasks.idle();
        Plan plan = Robolectric.buildActivity(Plan.class).setup().get();
        AppTasks.idle();
        assertEquals(MoreMenu.class.getName(), click(plan, R.id.more_menu).getComponent().getClassName());
        Intent open = click(plan, R.id.more_menu_new);
        assertEquals(MoreMenu.class.getName(), open.getComponent().getClassName());

        MoreMenu menu = Robolectric.buildActivity(MoreMenu.class, open).setup().get();
        Intent alarm = click(menu, R.id.menu_information2);
        assertEquals(Alarm.class.getName(), alarm.getComponent().getClassName());
        assertTrue(menu.isFinishing());
        assertEquals("[\"08:00\",\"10:30\",\"12:00\",\"19:00\",\"20:00\"]", prefs.getString("alarmTimeArray", null));
        assertEquals("[\"1\",\"0\",\"0\",\"0\",\"0\"]", prefs.getString("alarmUseArray", null));
        assertEquals(5, prefs.getString("alarmNameArray", "").split(",").length);
        assertEquals(1, prefs.getInt("alarm_first", 0));
        // After the alarm item, new1 is 4 and the alarm defaults are stored with alarm_first set
        // to 1.
        assertEquals(4, prefs.getInt("new1", 0));

        // A later visit leaves a changed alarmTimeArray alone, so the defaults are seeded only
        // once.
        prefs.edit().putString("alarmTimeArray", "[\"07:00\"]").commit();
        click(menu(), R.id.menu_information2);
        assertEquals("[\"07:00\"]", prefs.getString("alarmTimeArray", null));
    }

    @Test
    public void newBadgesFollowNew1() {
        int[] badges = {R.id.menu_information2_and_3_new, R.id.menu_information2_new, R.id.menu_information4_and_5_new};
        // Each pair is {new1, badges shown}, and the last level[1] badges are visible. For
        // example, new1 = 3 gives i >= 1, so badges 1 and 2 are shown and badge 0 is hidden.
        int[][] levels = {{0, 3}, {3, 2}, {4, 1}, {5, 0}};
        for (int[] level : levels) {
            prefs.edit().putInt("new1", level[0]).commit();
            MoreMenu menu = menu();
            for (int i = 0; i < 3; i++) {
                assertEquals("new1=" + level[0] + " badge " + i, i >= 3 - level[1] ? View.VISIBLE : View.GONE,
                        menu.findViewById(badges[i]).getVisibility());
            }
        }
    }

    @Test
    public void comingSoonItemsToastAndFaceYogaOpens() {
        for (int id : new int[]{R.id.menu_information1, R.id.menu_information4, R.id.menu_information7}) {
            ShadowToast.reset();
            MoreMenu menu = menu();
            assertNull(click(menu, id));
            // The toast text is read from the first child of the toast's view.
            TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
            assertEquals("Coming soon.", toast.getText().toString());
            assertFalse(menu.isFinishing());
        }
        MoreMenu menu = menu();
        assertEquals(FaceYoga.class.getName(), click(menu, R.id.menu_information2_and_3).getComponent().getClassName());
        assertTrue(menu.isFinishing());
        // Opening face yoga sets new1 to 3, matching the badge levels above.
        assertEquals(3, prefs.getInt("new1", 0));
    }

    @Test
    public void exerciseSeedsNamesTimesAndDailyTableOnFirstUseOnly() {
        MoreMenu menu = menu();
        Intent it = click(menu, R.id.menu_information3);
        assertEquals(Exercise1.class.getName(), it.getComponent().getClassName());
        assertTrue(menu.isFinishing());
        assertEquals(1, prefs.getInt("first_exercise", 0));
        // Opening exercise sets new1 to 5, the level at which no badge shows.
        assertEquals(5, prefs.getInt("new1", 0));
        assertEquals(app.getString(R.string.exercise) + " 168", prefs.getString("ex168_name", null));
        assertEquals(30, prefs.getInt("ex7_time", 0));
        assertEquals(30, prefs.getInt("ex7_time_my", 0));
        assertTrue(prefs.getString("my_course_total", "").startsWith("[\"ex0\",\"ex1\","));
        // The same database file that the backup copies now has a daily table.
        SQLiteDatabase db = app.openOrCreateDatabase("jiniDiet.db", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE name='daily'", null);
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
        db.close();

        // With a seeded key removed, a second visit does not restore it, because first_exercise is
        // already set.
        prefs.edit().remove("ex168_name").commit();
        assertEquals(Exercise1.class.getName(), click(menu(), R.id.menu_information3).getComponent().getClassName());
        assertNull(prefs.getString("ex168_name", null));
    }

    @Test
    public void closeEmptyAreaAndBackLeave() {
        // The close layout, the empty area and the close button each finish the menu.
        for (int id : new int[]{R.id.menu_close_layout, R.id.menu_remain_layout, R.id.menu_close_btn}) {
            MoreMenu menu = menu();
            click(menu, id);
            assertTrue(menu.isFinishing());
        }
        MoreMenu menu = menu();
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void backupCopiesDatabaseScansItAndSharesItByEmail() {
        writeDiary(app.getDatabasePath("jiniDiet.db"), "oatmeal");
        MoreMenu menu = menu();
        click(menu, R.id.menu_information5);
        File backup = new File(ext, "jiniDiet/jiniDiet.db");
        // The backup is proven a copy by reading the original breakfast back out of the external
        // file.
        assertEquals("oatmeal", breakfastIn(backup));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(backup.getPath()));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog starts a chooser that wraps a send intent carrying the backup
        // file.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTasks.idle();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared as a content uri under the app's provider authority, not as a raw
        // path.
        assertEquals("evtevik.com.jinidiet.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/jiniDiet/jiniDiet.db"));
    }

    @Test
    public void backupWithoutDatabaseFailsWithoutDialog() {
        // With no database file, the backup shows the moreMenu3 toast and opens no dialog.
        click(menu(), R.id.menu_information5);
        assertEquals(app.getString(R.string.moreMenu3), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void restorePicksBackupInFindFileAndPlanShowsIt() {
        writeDiary(new File(ext, "jiniDiet/jiniDiet.db"), "restored oatmeal");
        // MainActivity is set up before the menu, as in the first test.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTasks.idle();
        MoreMenu menu = menu();
        menu.findViewById(R.id.menu_information6).performClick();
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        // Restore asks FindFile for a result with request code 123.
        assertEquals(123, started.requestCode);
        Intent pick = started.intent;
        assertEquals(FindFile.class.getName(), pick.getComponent().getClassName());

        FindFile finder = finder(pick);
        // Entering the folder and then tapping the database file returns the folder path, not the
        // file path.
        tapRow(finder, "jiniDiet/");
        tapRow(finder, "jiniDiet.db");
        assertTrue(finder.isFinishing());
        Intent result = shadowOf(finder).getResultIntent();
        assertEquals(new File(ext, "jiniDiet").getPath(), result.getStringExtra("filePath"));

        // The result is handed to the menu by hand, as the system would deliver it.
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, result);
        AppTasks.idle();
        assertEquals("restored oatmeal", breakfastIn(app.getDatabasePath("jiniDiet.db")));

        // A newly built Plan shows the restored breakfast, so the restore replaced the live
        // database.
        Plan plan = Robolectric.buildActivity(Plan.class).setup().get();
        AppTasks.idle();
        assertEquals(View.VISIBLE, plan.findViewById(R.id.breakfastLayout).getVisibility());
        assertEquals("restored oatmeal", ((TextView) plan.findViewById(R.id.setBreakfastContents)).getText().toString());
    }

    @Test
    public void findFileGoesUpFiltersRefusesOtherFilesAndCloses() throws Exception {
        new File(ext, "jiniDiet").mkdirs();
        new File(ext, "notes").mkdirs();
        new File(ext, "notes/diet.txt").createNewFile();
        FindFile finder = finder(new Intent());
        // Directories end with "/", and the storage root has no "../" row.
        assertEquals("jiniDiet/ notes/", rows(finder));
        tapRow(finder, "notes/");
        // Inside a subfolder, "../" is listed first.
        assertEquals("../ diet.txt", rows(finder));
        tapRow(finder, "diet.txt");
        // A file that isn't a database shows the findFile1 toast and keeps the picker open.
        assertEquals(app.getString(R.string.findFile1), ShadowToast.getTextOfLatestToast());
        assertFalse(finder.isFinishing());
        tapRow(finder, "../");
        ((EditText) finder.findViewById(R.id.savedfilter)).setText("jini");
        assertEquals("jiniDiet/", rows(finder));
        finder.findViewById(R.id.find_file_close).performClick();
        assertTrue(finder.isFinishing());
    }

    @Test
    public void findFileKeepsTheShownRowsUntilTheScanResultIsDelivered() throws Exception {
        new File(ext, "notes").mkdirs();
        new File(ext, "notes/a.txt").createNewFile();
        new File(ext, "notes/b.txt").createNewFile();
        FindFile finder = finder(new Intent());
        assertEquals("notes/", rows(finder));
        ListView list = finder.findViewById(R.id.list1);
        list.getChildAt(0).findViewById(R.id.name_saved).performClick();
        // The scan has run; the list is laid out again before its result reaches the UI thread.
        list.requestLayout();
        assertEquals("notes/", rows(finder));
        AppTasks.idle();
        // Only after pending tasks run does the list switch to the folder contents.
        assertEquals("../ a.txt b.txt", rows(finder));
    }
}
