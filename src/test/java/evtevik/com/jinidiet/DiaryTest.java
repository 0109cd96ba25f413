/*
 * Robolectric tests for the diary screen Plan and the screens it opens: the add chooser, the water
 * and weight editors, the month calendar, the colour picker and the quit dialog. Each test seeds
 * the app's own jiniDiet.db, which setUp fills with the same per-meal, water and weight tables,
 * then drives activities through click, fling and start. AppTasks.idle runs after each step so
 * that background work has finished before the asserts read views, the database or the JiniDiet
 * preferences. Dates come from day(offset) in the yyyy.MM.dd form the tables key on, so the tests
 * follow the real clock.
 */
package evtevik.com.jinidiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import standin.StandInServer;

/** The diary day (Plan) and its pop-ups. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    /**
     * This is the application context the activities under test share, so the database and
     * preferences opened through it are the same files they read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;
    private HttpServer server;

    @Before
    public void setUp() {
        // Called first in every test so that an AsyncTask executor replaced by onAWorkerThread
        // does not carry over into the next test.
        AppTasks.inline();
        // Opening the database by name through the context gives the same file Plan and the
        // editors use, so rows inserted here are the rows they read.
        db = context.openOrCreateDatabase("jiniDiet.db", Context.MODE_PRIVATE, null);
        // the tables as MainActivity's first start creates them
        for (String meal : new String[]{"breakfast", "lunch", "dinner", "snack", "snack1", "snack2", "drink", "exercise"}) {
            // Each meal table keeps one row per day: because today is UNIQUE, a second insert for
            // the same day fails instead of adding a row.
            db.execSQL("CREATE TABLE if not exists " + meal + "(number integer PRIMARY KEY autoincrement, today text UNIQUE, image text, contents text, person text, map text, pill integer, time text DEFAULT no)");
        }
        db.execSQL("CREATE TABLE if not exists water_table(number integer PRIMARY KEY autoincrement, today text UNIQUE, water text )");
        db.execSQL("CREATE TABLE if not exists weight(number integer PRIMARY KEY autoincrement, today text UNIQUE, weight text )");
    }

    @After
    public void tearDown() {
        // Closing the handle and stopping any proxy server a test started keeps them from leaking
        // into the next test; stop(0) does not wait for exchanges still in progress.
        db.close();
        if (server != null) server.stop(0);
        // These proxy properties are JVM-wide, so clearing them keeps a later test's HTTP requests
        // from following a proxy set during an earlier one.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Returns today shifted by offset days, in the yyyy.MM.dd key form. add carries across months
     * and years, so day(1) on the last day of a month gives the first day of the next month.
     */
    private static String day(int offset) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.add(java.util.Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy.MM.dd").format(calendar.getTime());
    }

    /**
     * Inserts a bare entry with 'no' for image, person, map and time and 0 pills. The card then
     * shows its contents while those icons stay unset, as the exercise card does in
     * showsTheDayFromTheTables.
     */
    private void meal(String table, String today, String contents) {
        db.execSQL("INSERT INTO " + table + " (today, image, contents, person, map, pill, time) VALUES (?, 'no', ?, 'no', 'no', 0, 'no')", new Object[]{today, contents});
    }

    /**
     * Returns the first column of the first matching row, or null when the day has no row;
     * try-with-resources closes the cursor even if getString throws.
     */
    private String stored(String sql, String today) {
        try (Cursor c = db.rawQuery(sql, new String[]{today})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * setup() runs create, start and resume; idling afterwards lets any loads the activity started
     * finish before the caller inspects it.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppTasks.idle();
        return activity;
    }

    /**
     * Returns the controller rather than the activity, so tests can pause and resume Plan to make
     * it reload after another screen saves.
     */
    private static ActivityController<Plan> plan() {
        ActivityController<Plan> plan = Robolectric.buildActivity(Plan.class).setup();
        AppTasks.idle();
        return plan;
    }

    /**
     * The chooser and the editors read the day they work on from the getToday extra.
     */
    private static Intent forDay(Class<?> type, String today) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("getToday", today);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Robolectric's shadow records which resource the drawable was created from, so assertions can
     * compare the result against R.drawable ids.
     */
    private static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * This works only for plain colour backgrounds; any other drawable makes the cast throw
     * ClassCastException.
     */
    private static int background(Activity a, int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The helper idles after the click because handlers may start database tasks whose results
     * update the views.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppTasks.idle();
    }

    /**
     * Returns the next intent the activity started, or null if the click started none.
     */
    private static Intent opens(Activity a, int id) {
        click(a, id);
        return shadowOf(a).getNextStartedActivity();
    }

    // job 1
    @Test
    public void showsTheDayFromTheTables() {
        // A fully filled breakfast row: the image, person and map values that are not 'no',
        // together with 2 pills, should switch each icon to its filled drawable.
        db.execSQL("INSERT INTO breakfast (today, image, contents, person, map, pill, time) VALUES (?, 'content://pic', 'rice', 'Mia', 'Park', 2, '07:30')", new Object[]{day(0)});
        String[] tables = {"lunch", "snack", "snack1", "snack2", "drink", "exercise"};
        int[] cards = {R.id.lunchLayout, R.id.snackLayout, R.id.snack1Layout, R.id.snack2Layout, R.id.drinkLayout, R.id.exerciseLayout};
        int[] contents = {R.id.setLunchContents, R.id.setSnackContents, R.id.setSnack1Contents, R.id.setSnack2Contents, R.id.setDrinkContents, R.id.setExerciseContents};
        // Every other table except dinner gets a row for today, so the dinner card is the one
        // expected to be hidden.
        for (String table : tables) meal(table, day(0), table + " of the day");
        // The 1250 stored here should appear both as the water text and through the three water
        // images checked below.
        db.execSQL("INSERT INTO water_table (today, water) VALUES (?, '1250')", new Object[]{day(0)});
        // Plan reads the colour index from the JiniDiet preferences; index 3 is expected to give
        // color9 for the header background.
        context.getSharedPreferences("JiniDiet", Context.MODE_PRIVATE).edit().putInt("color", 3).commit();

        Plan plan = plan().get();

        // The header shows the date, a newline and the weekday name in the default locale.
        assertEquals(day(0) + "\n" + new SimpleDateFormat("EEEE").format(new Date()), text(plan, R.id.today));
        assertTrue(shown(plan, R.id.breakfastLayout));
        assertEquals("rice", text(plan, R.id.setBreakfastContents));
        assertEquals("07:30", text(plan, R.id.setBreakfastTime));
        assertEquals(R.drawable.ic_pic_after, image(plan, R.id.setBreakfastImg));
        assertEquals(R.drawable.ic_person_after, image(plan, R.id.setBreakfastPerson));
        assertEquals(R.drawable.ic_map_after, image(plan, R.id.setBreakfastMap));
        assertEquals(R.drawable.ic_pill_after1, image(plan, R.id.setBreakfastPill));
        for (int i = 0; i < tables.length; i++) {
            assertTrue(shown(plan, cards[i]));
            assertEquals(tables[i] + " of the day", text(plan, contents[i]));
        }
        assertEquals(R.drawable.ic_pic_before, image(plan, R.id.setExerciseImg));
        assertEquals(R.drawable.ic_pill_before, image(plan, R.id.setExercisePill));
        assertFalse(shown(plan, R.id.dinnerLayout));
        assertTrue(shown(plan, R.id.waterLayout));
        assertEquals("1250", text(plan, R.id.setWater));
        assertEquals(R.drawable.ic_water5, image(plan, R.id.setWaterImg0));
        assertEquals(R.drawable.ic_water2, image(plan, R.id.setWaterImg1));
        assertEquals(R.drawable.ic_water, image(plan, R.id.setWaterImg2));
        assertEquals(context.getColor(R.color.color9), background(plan, R.id.plan_change_color));
    }

    /**
     * Synthesises a horizontal swipe on the scroll view: down, a move halfway, then up 100 ms
     * later at the same height. Going from a larger x to a smaller one (right to left) is expected
     * to advance one day, and the reverse to go back one day.
     */
    private static void fling(Plan plan, float fromX, float toX) {
        View view = plan.findViewById(R.id.scroll_layout);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
        AppTasks.idle();
    }

    /**
     * The header starts with the ten-character yyyy.MM.dd date, so cutting at 10 drops the newline
     * and the weekday.
     */
    private static String shownDay(Plan plan) {
        return text(plan, R.id.today).substring(0, 10);
    }

    // job 2
    @Test
    public void movesBetweenDays() {
        // Lunch exists only tomorrow and dinner only on a fixed past day, so the cards that show
        // reveal which day is loaded.
        meal("lunch", day(1), "soup");
        meal("dinner", "2024.03.01", "fish");
        ActivityController<Plan> controller = plan();
        Plan plan = controller.get();
        assertFalse(shown(plan, R.id.lunchLayout));

        // post_today is labelled with the next day and pre_today with the previous one; after a
        // move, both labels shift by one day.
        click(plan, R.id.post_today);
        assertEquals(day(1), shownDay(plan));
        assertEquals(day(0), text(plan, R.id.pre_today));
        assertEquals(day(2), text(plan, R.id.post_today));
        assertEquals("soup", text(plan, R.id.setLunchContents));
        click(plan, R.id.pre_today);
        assertEquals(day(0), shownDay(plan));
        assertFalse(shown(plan, R.id.lunchLayout));

        // A swipe from 800 to 100 moves forward one day; the two back swipes that follow go from
        // day(1) to day(-1).
        fling(plan, 800, 100);
        assertEquals(day(1), shownDay(plan));
        assertTrue(shown(plan, R.id.lunchLayout));
        fling(plan, 100, 800);
        fling(plan, 100, 800);
        assertEquals(day(-1), shownDay(plan));

        // The calendar is opened for a result and seeded with the month and day currently shown.
        click(plan, R.id.today_calendar);
        ShadowActivity.IntentForResult calendar = shadowOf(plan).getNextStartedActivityForResult();
        // Plan matches the calendar's reply by this request code.
        assertEquals(815, calendar.requestCode);
        assertEquals(Calendar.class.getName(), calendar.intent.getComponent().getClassName());
        assertEquals(Integer.parseInt(day(-1).substring(5, 7)), calendar.intent.getIntExtra("sendMonth", 0));
        assertEquals(Integer.parseInt(day(-1).substring(8)), calendar.intent.getIntExtra("sendDay", 0));
        // Pausing before the result is delivered and resuming afterwards follows the order Android
        // uses when a started activity returns.
        controller.pause();
        shadowOf(plan).receiveResult(calendar.intent, Activity.RESULT_OK, new Intent().putExtra("choiceDate", "2024.03.01"));
        controller.resume();
        AppTasks.idle();
        // 2024-03-01 fell on a Friday, and because 2024 is a leap year the previous day is 02.29.
        assertEquals("2024.03.01\nFriday", text(plan, R.id.today));
        assertEquals("2024.02.29", text(plan, R.id.pre_today));
        assertEquals("fish", text(plan, R.id.setDinnerContents));

        // after a calendar choice the moves go from the chosen day
        click(plan, R.id.post_today);
        assertEquals("2024.03.02", shownDay(plan));
        assertFalse(shown(plan, R.id.dinnerLayout));
        fling(plan, 100, 800);
        assertEquals("2024.03.01", shownDay(plan));
        assertTrue(shown(plan, R.id.dinnerLayout));

        // plan_set_today jumps back to the real current day, whatever day was chosen before.
        click(plan, R.id.plan_set_today);
        assertEquals(day(0), shownDay(plan));
        assertEquals(day(1), text(plan, R.id.post_today));
        assertFalse(shown(plan, R.id.dinnerLayout));
    }

    // job 3
    @Test
    public void addChooserOpensTheEditorsForTheDay() {
        meal("breakfast", day(0), "egg");
        meal("snack1", day(0), "nuts");
        // Breakfast and snack1 already have rows today, so the chooser should hide their buttons.
        Intent chooser = opens(plan().get(), R.id.plan_add_btn);
        assertEquals(PlanAddDialog.class.getName(), chooser.getComponent().getClassName());

        PlanAddDialog dialog = start(PlanAddDialog.class, chooser);
        assertFalse(shown(dialog, R.id.add_breakfast));
        assertFalse(shown(dialog, R.id.add_snack1));
        assertTrue(shown(dialog, R.id.add_lunch));
        // Picking an entry starts AddContents with the meal title and the day, then finishes the
        // chooser.
        Intent editor = opens(dialog, R.id.add_lunch);
        assertEquals(AddContents.class.getName(), editor.getComponent().getClassName());
        assertEquals("점심", editor.getStringExtra("title"));
        assertEquals(day(0), editor.getStringExtra("getToday"));
        assertTrue(dialog.isFinishing());

        int[] buttons = {R.id.add_breakfast, R.id.add_dinner, R.id.add_snack, R.id.add_snack1, R.id.add_snack2, R.id.add_drink, R.id.add_exercise};
        String[] titles = {"아침", "저녁", "간식", "간식1", "간식2", "음주", "운동"};
        // Each pass starts a fresh chooser, because choosing an entry finishes it; with no rows on
        // 2024.05.06, every button is visible.
        for (int i = 0; i < buttons.length; i++) {
            editor = opens(start(PlanAddDialog.class, forDay(PlanAddDialog.class, "2024.05.06")), buttons[i]);
            assertEquals(titles[i] + " 2024.05.06", editor.getStringExtra("title") + " " + editor.getStringExtra("getToday"));
        }
        // Water and weight open their own screens instead of AddContents, but still pass the day
        // along.
        Intent water = opens(start(PlanAddDialog.class, forDay(PlanAddDialog.class, "2024.05.06")), R.id.add_water);
        assertEquals(Water.class.getName(), water.getComponent().getClassName());
        assertEquals("2024.05.06", water.getStringExtra("getToday"));
        Intent weight = opens(start(PlanAddDialog.class, forDay(PlanAddDialog.class, "2024.05.06")), R.id.add_weight);
        assertEquals(Weight.class.getName(), weight.getComponent().getClassName());
        assertEquals("2024.05.06", weight.getStringExtra("getToday"));
    }

    // job 4
    @Test
    public void waterSavesTheDayAndPlanShowsIt() {
        ActivityController<Plan> plan = plan();
        PlanAddDialog chooser = start(PlanAddDialog.class, opens(plan.get(), R.id.plan_add_btn));
        Water water = start(Water.class, opens(chooser, R.id.add_water));
        // A decimal is accepted, but only its whole part is stored: 450.8 is saved as "450".
        type(water, R.id.water_size, "450.8");
        click(water, R.id.water_save);
        assertEquals("450", stored("SELECT water FROM water_table WHERE today = ?", day(0)));
        assertTrue(water.isFinishing());

        // Pausing and resuming Plan makes it reload today's water; a value of 450 gives the
        // ic_water3 image in the first slot.
        plan.pause().resume();
        AppTasks.idle();
        assertTrue(shown(plan.get(), R.id.waterLayout));
        assertEquals("450", text(plan.get(), R.id.setWater));
        assertEquals(R.drawable.ic_water3, image(plan.get(), R.id.setWaterImg0));
    }

    // job 5
    @Test
    public void weightSavesOnePerDay() {
        // Here Weight gets its day directly from the intent rather than through the chooser.
        Weight weight = start(Weight.class, forDay(Weight.class, "2024.05.06"));
        type(weight, R.id.weight_weight, "61.5");
        click(weight, R.id.weight_save);
        assertEquals("61.5", stored("SELECT weight FROM weight WHERE today = ?", "2024.05.06"));
        assertTrue(weight.isFinishing());

        // Reopening the same day shows the stored value, and saving again replaces it; the count
        // query proves the day still has exactly one row.
        weight = start(Weight.class, forDay(Weight.class, "2024.05.06"));
        assertEquals("61.5", text(weight, R.id.weight_weight));
        type(weight, R.id.weight_weight, "60");
        click(weight, R.id.weight_save);
        assertEquals("60", stored("SELECT weight FROM weight WHERE today = ?", "2024.05.06"));
        assertEquals("1", stored("SELECT count(*) FROM weight WHERE today = ?", "2024.05.06"));
    }

    @Test
    public void waterAndWeightRefuseBadInput() {
        // A whitespace-only entry is refused: nothing is stored and the screen stays open.
        Water water = start(Water.class, forDay(Water.class, day(0)).putExtra("waterValue", "0"));
        type(water, R.id.water_size, " ");
        click(water, R.id.water_save);
        assertNull(stored("SELECT water FROM water_table WHERE today = ?", day(0)));
        assertFalse(water.isFinishing());
        Weight weight = start(Weight.class, forDay(Weight.class, day(0)));
        // Empty text and non-numeric text are each refused in turn on the same weight screen.
        for (String input : new String[]{"", "abc"}) {
            type(weight, R.id.weight_weight, input);
            click(weight, R.id.weight_save);
        }
        assertNull(stored("SELECT weight FROM weight WHERE today = ?", day(0)));
        assertFalse(weight.isFinishing());
    }

    @Test
    public void waterRefusesTextThatIsNotANumber() {
        Water water = start(Water.class, forDay(Water.class, day(0)).putExtra("waterValue", "0"));
        // A lone sign or point is refused just as letters are, even though it looks like the start
        // of a number.
        for (String input : new String[]{"-", ".", "abc"}) {
            type(water, R.id.water_size, input);
            click(water, R.id.water_save);
        }
        assertNull(stored("SELECT water FROM water_table WHERE today = ?", day(0)));
        assertFalse(water.isFinishing());
    }

    /** Runs the app's AsyncTasks on a worker thread without a looper, as a device does. */
    private static void onAWorkerThread() {
        // Each task runs on a new thread that is joined at once, so the test still waits for the
        // whole task while the work happens away from the main thread. Code that needs a Looper on
        // that thread therefore behaves as it does on a device.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread worker = new Thread(task);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                // An interrupted join fails the test, rather than letting it continue with the
                // task unfinished.
                throw new AssertionError(e);
            }
        });
    }

    /** Makes each insert into the table fail, as a full disk does. */
    private void writesFail(String table) {
        // A BEFORE INSERT trigger that raises FAIL aborts every insert into the table with that
        // message; the trigger name includes the table name, so triggers on different tables do
        // not clash.
        db.execSQL("CREATE TRIGGER full_" + table + " BEFORE INSERT ON " + table + " BEGIN SELECT RAISE(FAIL, 'database or disk is full'); END");
    }

    @Test
    public void aFailedWaterSaveShowsTheMessage() {
        // With inserts failing and the save running off the main thread, the editor must still
        // show the app10_01 message as a toast and leave no row.
        writesFail("water_table");
        onAWorkerThread();
        Water water = start(Water.class, forDay(Water.class, day(0)).putExtra("waterValue", "0"));
        type(water, R.id.water_size, "450");
        click(water, R.id.water_save);
        assertEquals(context.getString(R.string.app10_01), ShadowToast.getTextOfLatestToast());
        assertNull(stored("SELECT water FROM water_table WHERE today = ?", day(0)));
    }

    @Test
    public void aFailedWeightSaveShowsTheMessage() {
        writesFail("weight");
        onAWorkerThread();
        Weight weight = start(Weight.class, forDay(Weight.class, "2024.05.06"));
        type(weight, R.id.weight_weight, "61.5");
        click(weight, R.id.weight_save);
        assertEquals(context.getString(R.string.app10_01), ShadowToast.getTextOfLatestToast());
        assertNull(stored("SELECT weight FROM weight WHERE today = ?", "2024.05.06"));
    }

    @Test
    public void weightUnitTogglesAndIsKept() {
        Weight weight = start(Weight.class, forDay(Weight.class, "2024.05.06"));
        assertEquals("kg", text(weight, R.id.weight_unit));
        // The unit switches from kg to lbs, and the choice is kept in the JiniDiet preferences, so
        // a new Weight screen also opens showing lbs.
        click(weight, R.id.change_unit);
        assertEquals("lbs", text(weight, R.id.weight_unit));
        assertEquals("lbs", text(start(Weight.class, forDay(Weight.class, "2024.05.06")), R.id.weight_unit));
        // Switching back shows "Kg" with a capital K, which is also the value stored under
        // change_weight_unit, not the initial "kg".
        click(weight, R.id.change_unit);
        assertEquals("Kg", text(weight, R.id.weight_unit));
        assertEquals("Kg", context.getSharedPreferences("JiniDiet", Context.MODE_PRIVATE).getString("change_weight_unit", null));
    }

    /**
     * Depth-first search for a day cell: a TextView tagged with a CalendarDay whose day of month
     * matches. It returns the first match found, or null when the tree has none.
     */
    private static TextView dayView(View view, int day) {
        if (view instanceof TextView && view.getTag() instanceof CalendarDay && ((CalendarDay) view.getTag()).getDay() == day) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = dayView(((ViewGroup) view).getChildAt(i), day);
            if (found != null) return found;
        }
        return null;
    }

    // job 6
    @Test
    public void calendarMarksDaysAndReturnsTheTappedOne() {
        // The rows fall on two March days and one April day; the calendar should give every day
        // that has any entry a background.
        meal("lunch", "2024.03.05", "soup");
        meal("exercise", "2024.03.05", "run");
        meal("snack2", "2024.03.28", "cake");
        meal("drink", "2024.04.02", "tea");
        // The calendar opens on the month given by sendYear and sendMonth, where the month counts
        // from 1.
        Intent intent = new Intent(context, Calendar.class).putExtra("sendYear", 2024).putExtra("sendMonth", 3).putExtra("sendDay", 15);
        Calendar calendar = start(Calendar.class, intent);
        View month = calendar.findViewById(R.id.calendar_view);
        assertNotNull(dayView(month, 5).getBackground());
        assertNotNull(dayView(month, 28).getBackground());
        assertNull(dayView(month, 15).getBackground());

        // The next-month arrow is found by its content description; after tapping it, April's
        // entry is marked and March's days are not.
        ArrayList<View> next = new ArrayList<>();
        month.findViewsWithText(next, "Next month", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        next.get(0).performClick();
        AppTasks.idle();
        assertNotNull(dayView(month, 2).getBackground());
        assertNull(dayView(month, 5).getBackground());

        // Tapping a day finishes the calendar with RESULT_OK and returns that day as choiceDate in
        // yyyy.MM.dd form.
        dayView(month, 20).performClick();
        assertTrue(calendar.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        assertEquals("2024.04.20", shadowOf(calendar).getResultIntent().getStringExtra("choiceDate"));
    }

    // job 7
    @Test
    public void colourChoiceIsStoredAndShownOnPlan() {
        ActivityController<Plan> plan = plan();
        ChangeColor changeColor = start(ChangeColor.class, opens(plan.get(), R.id.color_settings));
        // Tapping a swatch stores its index under color and finishes the picker; on resume, Plan
        // paints its header in the swatch's own colour.
        click(changeColor, R.id.color4);
        assertEquals(4, context.getSharedPreferences("JiniDiet", Context.MODE_PRIVATE).getInt("color", 0));
        assertTrue(changeColor.isFinishing());
        plan.pause().resume();
        assertEquals(context.getColor(R.color.color4_8), background(plan.get(), R.id.plan_change_color));
        assertEquals(background(changeColor, R.id.color4), background(plan.get(), R.id.plan_change_color));
    }

    /**
     * Pressing back on Plan does not close it but starts CustomQuit; this helper checks that, then
     * starts and returns the quit screen.
     */
    private static CustomQuit quit(Plan plan) {
        plan.onBackPressed();
        Intent intent = shadowOf(plan).getNextStartedActivity();
        assertEquals(CustomQuit.class.getName(), intent.getComponent().getClassName());
        return start(CustomQuit.class, intent);
    }

    // job 8
    @Test
    public void quitShowsOtherAppsFromTheFlagServer() throws Exception {
        server = StandInServer.startAsProxy();
        Plan plan = plan().get();
        CustomQuit quit = quit(plan);
        ViewGroup icons = quit.findViewById(R.id.quit_add_image);
        assertTrue(shown(quit, R.id.quit_another_app));
        assertEquals(4, icons.getChildCount()); // an icon and a spacer per entry
        // Child 2 is the second entry's icon; tapping it opens that app's store page and closes
        // the quit screen but not Plan.
        assertNotNull(((ImageView) icons.getChildAt(2)).getDrawable());
        icons.getChildAt(2).performClick();
        Intent market = shadowOf(quit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=example.other.app2", market.getDataString());
        assertTrue(quit.isFinishing());
        assertFalse(plan.isFinishing());
    }

    @Test
    public void quitButtonsAndAFailedRequest() throws Exception {
        server = StandInServer.startAsProxy();
        // Stopping the server straight away makes the request fail; the other-apps section must
        // then stay hidden while the buttons still work.
        server.stop(0);
        Plan plan = plan().get();
        CustomQuit quit = quit(plan);
        assertFalse(shown(quit, R.id.quit_another_app));
        // quit_no and the rating button close only the quit screen, while quit_yes and back on the
        // quit screen also close Plan.
        click(quit, R.id.quit_no);
        assertTrue(quit.isFinishing());
        assertFalse(plan.isFinishing());

        quit = quit(plan);
        assertEquals("market://details?id=" + context.getPackageName(), opens(quit, R.id.quit_rating).getDataString());
        assertTrue(quit.isFinishing());
        assertFalse(plan.isFinishing());

        quit = quit(plan);
        click(quit, R.id.quit_yes);
        assertTrue(quit.isFinishing());
        assertTrue(plan.isFinishing());

        // A new Plan is needed here because quit_yes finished the previous one.
        plan = plan().get();
        quit = quit(plan);
        quit.onBackPressed();
        assertTrue(quit.isFinishing());
        assertTrue(plan.isFinishing());
    }
}
