/*
 * Robolectric tests for the exercise part of the app: the Exercise1 menu, the ExerciseLayout list,
 * the ExciseContent editor, the StartEx workout timer, the daily result and the ShowReport chart
 * and calendar. Tests reach each screen as a user does, through the ExerciseSteps helpers, which
 * tap a view and start the activity it launched. The workout is driven by running its countdown
 * and then advancing the main looper's clock. State passes between screens through the JiniDiet
 * preferences and the daily table of jiniDiet.db, which the tests seed directly or read back.
 */
package evtevik.com.jinidiet;

import static evtevik.com.jinidiet.ExerciseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExerciseTest {

    @Before
    public void setUp() {
        // Restores the AsyncTask executor that countdown and
        // leavingDuringTheCountdownStartsNoTimer replace, so no test inherits another's setting.
        AppTasks.inline();
    }

    /**
     * Each call opens a new handle to the database file the app writes to.
     */
    private static SQLiteDatabase db() {
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("jiniDiet.db", Context.MODE_PRIVATE, null);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date());
    }

    /** A course of the user's own, stored as CourseSort stores it. */
    private static void myCourse(String ids) {
        // The ids are a JSON array string such as ["ex1","ex2"], and create_my_menu 1 marks that a
        // course exists; the menu0 entry is hidden without it.
        prefs().edit().putString("my_exercise_menu", ids).putInt("create_my_menu", 1).apply();
    }

    /**
     * Each exercise needs its 3-2-1 countdown and then 31 seconds on the clock, one more than the
     * default 30-second exercise time, so its end has fired before the next exercise starts.
     */
    private static void play(StartEx workout, int exercises) {
        for (int i = 0; i < exercises; i++) {
            countdown(workout);
            seconds(31);
        }
    }

    @Test
    public void menuStoresItsChoiceAndOpensTheList() {
        // Choosing menu72 stores the menu number and its title string for the list screen to read.
        Exercise1 menus = exercise1();
        click(menus, R.id.menu72, ExerciseLayout.class);
        assertEquals(72, prefs().getInt("exercise_menu", 0));
        assertEquals(menus.getString(R.string.add16_2), prefs().getString("exercise_title", null));
    }

    @Test
    public void reportWaitsForAFinishedWorkoutAndMyExerciseOpensThePicker() {
        Exercise1 menus = exercise1();
        // With no course of the user's own, that course's menu entry is hidden.
        assertEquals(View.GONE, menus.findViewById(R.id.menu0_layout).getVisibility());
        menus.findViewById(R.id.show_report1).performClick();
        // Until a finished workout sets exercise_first_finish, the report button shows a toast and
        // starts nothing.
        assertEquals("Nothing to show yet", toast());
        assertNull(shadowOf(menus).getNextStartedActivity());
        click(menus, R.id.make_my_exercise, MyCourseLayout.class);
        prefs().edit().putInt("exercise_first_finish", 1).apply();
        click(menus, R.id.show_report1, ShowReport.class);
    }

    @Test
    public void listShowsTheMenuAndOpensEditorAndWorkout() {
        ExerciseLayout list = click(exercise1(), R.id.menu7, ExerciseLayout.class);
        assertEquals(list.getString(R.string.add16), text(list, R.id.face_title));
        // Menu 7 holds ten exercises at the default 30 seconds each, 300 seconds in all, shown as
        // 05:00.
        assertEquals("10 exercises", text(list, R.id.face_content1));
        assertEquals("Total time: 05:00", text(list, R.id.face_content2));
        assertEquals("48.14", text(list, R.id.face_cal)); // 300 s x 0.1783 x 0.9
        RecyclerView rows = list(list, R.id.face_recycler_view);
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals("Exercise 83", text(row(rows, 1), R.id.face_item_name));
        assertEquals("00:30", text(row(rows, 1), R.id.face_item_time));
        // Tapping a row opens the editor, passing that exercise's id in the choice extra.
        row(rows, 1).performClick();
        assertEquals("ex83", started(list, ExciseContent.class).getStringExtra("choice"));
        click(list, R.id.face_start, StartEx.class);
    }

    @Test
    public void myCourseTakesItsOwnCalorieFactor() {
        myCourse("[\"ex1\",\"ex2\"]");
        ExerciseLayout list = click(exercise1(), R.id.menu0, ExerciseLayout.class);
        assertEquals("2 exercises", text(list, R.id.face_content1));
        assertEquals("8.56", text(list, R.id.face_cal)); // 60 s x 0.1783 x 0.8
    }

    @Test
    public void editorSavesNameAndTimeAndTheListShowsThem() {
        // The controller is kept so the list can be paused and resumed to reread the edited
        // values.
        ActivityController<ExerciseLayout> list = screen(exercise1(), R.id.menu7, ExerciseLayout.class);
        row(list(list.get(), R.id.face_recycler_view), 0).performClick();
        ExciseContent edit = follow(list.get(), ExciseContent.class);
        assertEquals("Exercise 66", text(edit, R.id.content_title));
        edit.findViewById(R.id.content_title_btn).performClick();
        ((EditText) edit.findViewById(R.id.content_title_edit)).setText("Squat");
        // Each plus adds one second and each minus takes one away: 30 + 1 + 1 − 1 = 31, shown as
        // 00:31.
        edit.findViewById(R.id.content_plus).performClick();
        edit.findViewById(R.id.content_plus).performClick();
        edit.findViewById(R.id.content_minus).performClick();
        assertEquals("00:31", text(edit, R.id.content_time));
        // Saving writes the name and time under ex66_name and ex66_time, then finishes the editor.
        edit.findViewById(R.id.content_save).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("Squat", prefs().getString("ex66_name", null));
        assertEquals(31, prefs().getInt("ex66_time", 0));
        list.pause().resume();
        View row = row(list(list.get(), R.id.face_recycler_view), 0);
        assertEquals("Squat", text(row, R.id.face_item_name));
        assertEquals("00:31", text(row, R.id.face_item_time));
        // The total grows by the one extra second: 300 + 1 = 301 seconds, shown as 05:01.
        assertEquals("Total time: 05:01", text(list.get(), R.id.face_content2));
    }

    @Test
    public void editorStopsAtTwentySecondsAndResetOrBlankNameKeepTheStoredValues() {
        exercise1();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExciseContent.class).putExtra("choice", "ex5");
        ExciseContent edit = Robolectric.buildActivity(ExciseContent.class, intent).setup().get();
        // Twelve minus taps from 30 would reach 18, but the time stops at 20.
        for (int i = 0; i < 12; i++) edit.findViewById(R.id.content_minus).performClick();
        assertEquals("00:20", text(edit, R.id.content_time));
        edit.findViewById(R.id.content_title_btn).performClick();
        ((EditText) edit.findViewById(R.id.content_title_edit)).setText("Plank");
        // Reset puts back the default name and 30 seconds, discarding both the typed name and the
        // lowered time; saving then stores those defaults.
        edit.findViewById(R.id.content_init).performClick();
        assertEquals("Exercise 5", text(edit, R.id.content_title));
        assertEquals("00:30", text(edit, R.id.content_time));
        edit.findViewById(R.id.content_save).performClick();
        assertEquals("Exercise 5", prefs().getString("ex5_name", null));
        assertEquals(30, prefs().getInt("ex5_time", 0));

        edit = Robolectric.buildActivity(ExciseContent.class, intent).setup().get();
        edit.findViewById(R.id.content_title_btn).performClick();
        ((EditText) edit.findViewById(R.id.content_title_edit)).setText("");
        edit.findViewById(R.id.content_save).performClick();
        assertEquals("Exercise 5", prefs().getString("ex5_name", null));
    }

    @Test
    public void workoutTimesEachExerciseAndSavesTheDay() {
        StartEx workout = click(click(exercise1(), R.id.menu7, ExerciseLayout.class), R.id.face_start, StartEx.class);
        assertEquals("Exercise 66", text(workout, R.id.start_game_title));
        assertEquals("10", text(workout, R.id.start_total_scene_count));
        assertEquals("48.14", text(workout, R.id.start_total_cal));
        assertEquals(Arrays.asList("3", "2", "1"), countdown(workout));
        // After 10 seconds the burned figure is 10 × 0.1783 × 0.9 = 1.6047, shown to two decimals
        // as 1.60.
        seconds(10);
        assertEquals("1.60", text(workout, R.id.start_cal));
        // At 31 seconds the first exercise's 30 seconds are over (30 × 0.1783 × 0.9 = 4.81), and
        // the next exercise waits for start to be pressed again.
        seconds(21);
        assertEquals("4.81", text(workout, R.id.start_cal));
        assertEquals("Exercise 83", text(workout, R.id.start_game_title));
        assertEquals("2", text(workout, R.id.start_scene_count));
        assertEquals(View.VISIBLE, workout.findViewById(R.id.start_start).getVisibility());
        // These are the other nine exercises; the last one ends the workout with a toast, sets
        // exercise_first_finish and starts the daily result.
        play(workout, 9);
        assertEquals("Exercise finished!", toast());
        assertTrue(workout.isFinishing());
        assertEquals(1, prefs().getInt("exercise_first_finish", 0));
        ShowDailyResult day = follow(workout, ShowDailyResult.class);
        assertEquals(today(), text(day, R.id.daily_today));
        assertEquals("10", text(day, R.id.daily_count));
        assertEquals("00:05:00\"", text(day, R.id.daily_time));
        assertEquals("48.14 cal", text(day, R.id.daily_cal));
        // The day's totals are also stored in the daily table, keyed by today's date.
        Cursor c = db().rawQuery("SELECT ex_count, ex_time, ex_cal FROM daily WHERE today = ?", new String[]{today()});
        assertTrue(c.moveToFirst());
        assertEquals(10, c.getInt(0));
        assertEquals(300, c.getInt(1));
        assertEquals(48.14, c.getDouble(2), 0.001);
    }

    @Test
    public void stretchingWorkoutCounterEndsAtItsTotal() {
        // Menu 71 has sixteen exercises; after all of them, the running calories must equal the
        // total shown at the start, with no rounding drift.
        StartEx workout = click(click(exercise1(), R.id.menu71, ExerciseLayout.class), R.id.face_start, StartEx.class);
        play(workout, 16);
        assertEquals(text(workout, R.id.start_total_cal), text(workout, R.id.start_cal));
    }

    @Test
    public void laterWorkoutOfTheDayAddsToItsRow() {
        myCourse("[\"ex1\"]");
        StartEx workout = click(click(exercise1(), R.id.menu0, ExerciseLayout.class), R.id.face_start, StartEx.class);
        // A row for today exists before the workout ends, so finishing adds to it instead of
        // inserting a new row: 3 + 1 = 4 exercises and 90 + 30 = 120 seconds.
        db().execSQL("INSERT INTO daily (today, ex_count, ex_time, ex_cal) VALUES (?, 3, 90, 10.5)", new Object[]{today()});
        play(workout, 1);
        Intent result = started(workout, ShowDailyResult.class);
        assertEquals(4, result.getIntExtra("ex_count", 0));
        assertEquals(120, result.getIntExtra("ex_time", 0));
        assertEquals(14.78, result.getDoubleExtra("ex_cal", 0), 0.001); // 10.5 + 30 s x 0.1783 x 0.8
        // There is still one row for the day, and it holds the summed figures.
        Cursor c = db().rawQuery("SELECT count(*), sum(ex_count), sum(ex_time), sum(ex_cal) FROM daily", null);
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        assertEquals(4, c.getInt(1));
        assertEquals(120, c.getInt(2));
        assertEquals(14.78, c.getDouble(3), 0.001);
    }

    @Test
    public void workoutEndsWhenTheDayCannotBeRead() {
        myCourse("[\"ex1\"]");
        StartEx workout = click(click(exercise1(), R.id.menu0, ExerciseLayout.class), R.id.face_start, StartEx.class);
        // With the daily table gone, the day cannot be read, but the workout still ends and passes
        // its own count of 1 to the result.
        db().execSQL("DROP TABLE daily");
        play(workout, 1);
        assertEquals(1, started(workout, ShowDailyResult.class).getIntExtra("ex_count", 0));
    }

    @Test
    public void lastExerciseEndsWhileTheScreenIsStopped() {
        myCourse("[\"ex1\"]");
        ActivityController<StartEx> workout = screen(click(exercise1(), R.id.menu0, ExerciseLayout.class), R.id.face_start, StartEx.class);
        countdown(workout.get());
        // The timer keeps running while the screen is stopped, so the last exercise still ends and
        // the result screen is started.
        workout.pause().stop();
        seconds(31);
        assertEquals("Exercise finished!", toast());
        started(workout.get(), ShowDailyResult.class);
    }

    /** Leaving while the countdown waits: its steps, held here, find the task cancelled. */
    @Test
    public void leavingDuringTheCountdownStartsNoTimer() {
        myCourse("[\"ex1\"]");
        ActivityController<StartEx> workout = screen(click(exercise1(), R.id.menu0, ExerciseLayout.class), R.id.face_start, StartEx.class);
        List<Runnable> held = new ArrayList<>();
        // This executor only queues the countdown task, so it has not run when the screen is
        // destroyed; running it afterwards must start no timer and, even after 31 seconds, no
        // result screen.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        workout.get().findViewById(R.id.start_start).performClick();
        workout.pause().stop().destroy();
        AppTasks.inline();
        held.get(0).run();
        AppTasks.idle();
        seconds(31);
        assertNull(shadowOf(workout.get()).getNextStartedActivity());
    }

    @Test
    public void dailyResultShowsItsFiguresAndOpensTheReport() {
        exercise1();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowDailyResult.class)
                .putExtra("getToday", "2024.03.05").putExtra("ex_count", 12).putExtra("ex_time", 3725).putExtra("ex_cal", 99.5);
        ShowDailyResult day = Robolectric.buildActivity(ShowDailyResult.class, intent).setup().get();
        assertEquals("2024.03.05", text(day, R.id.daily_today));
        assertEquals("12", text(day, R.id.daily_count));
        // 3725 seconds is 1 h, 2 min and 5 s, shown as 01:02:05 followed by a quote mark.
        assertEquals("01:02:05\"", text(day, R.id.daily_time));
        assertEquals("99.5 cal", text(day, R.id.daily_cal));
        // Opening the report also finishes the daily result.
        click(day, R.id.show_report, ShowReport.class);
        assertTrue(day.isFinishing());
    }

    /**
     * Depth-first search over the children for the view tagged with that day of month, returning
     * null when there is none; a match inside a subgroup is searched for twice, once to test it
     * and once to return it.
     */
    private static TextView dayView(ViewGroup group, int day) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getTag() instanceof CalendarDay && ((CalendarDay) child.getTag()).getDay() == day) return (TextView) child;
            if (child instanceof ViewGroup && dayView((ViewGroup) child, day) != null) return dayView((ViewGroup) child, day);
        }
        return null;
    }

    @Test
    public void reportOpensBeforeTheDailyTableExistsAndADayShowsNothingYet() {
        // No daily table yet, so each of the report's queries fails.
        ShowReport report = Robolectric.buildActivity(ShowReport.class).setup().get();
        AppTasks.idle();
        // When the queries have failed, tapping a day shows the nothing-to-show toast and starts
        // nothing.
        dayView(report.findViewById(R.id.calendar_view), 1).performClick();
        AppTasks.idle();
        assertEquals("Nothing to show yet", toast());
        assertNull(shadowOf(report).getNextStartedActivity());
    }

    @Test
    public void reportChartsTheDaysAndTheCalendarOpensAMarkedDay() {
        exercise1();
        String today = today();
        int day = Integer.parseInt(today.substring(8));
        // other is a day of this month that is not today, and plain differs from both: today 1
        // gives 2 and 3, today 3 gives 1 and 4, and any other day gives 1 and 3.
        int other = day == 1 ? 2 : 1;
        int plain = day == 3 ? 4 : 3;
        // The day number is zero-padded to two digits to match the yyyy.MM.dd key.
        db().execSQL("INSERT INTO daily (today, ex_count, ex_time, ex_cal) VALUES (?, 3, 90, 12.5)",
                new Object[]{today.substring(0, 8) + (other < 10 ? "0" : "") + other});
        db().execSQL("INSERT INTO daily (today, ex_count, ex_time, ex_cal) VALUES (?, 10, 300, 48.14)", new Object[]{today});
        ShowReport report = Robolectric.buildActivity(ShowReport.class).setup().get();
        AppTasks.idle();

        // The chart's data is read from its field by reflection; with two stored days the largest
        // x is 2, the line holds the exercise counts 3 and 10, and the bars hold the calories up
        // to 48.14.
        CombinedData data = ReflectionHelpers.getField(report.findViewById(R.id.chart1), "data");
        assertEquals(2f, data.getXMax(), 0f);
        assertEquals(3f, data.getLineData().getYMin(YAxis.AxisDependency.LEFT), 0f);
        assertEquals(10f, data.getLineData().getYMax(YAxis.AxisDependency.LEFT), 0f);
        assertEquals(48.14f, data.getBarData().getYMax(YAxis.AxisDependency.LEFT), 0.001f);

        ViewGroup calendar = report.findViewById(R.id.calendar_view);
        // Only days that have a row are marked with a background.
        assertNotNull(dayView(calendar, other).getBackground());
        assertNull(dayView(calendar, plain).getBackground());
        dayView(calendar, plain).performClick();
        AppTasks.idle();
        assertEquals("Nothing to show yet", toast());
        assertNull(shadowOf(report).getNextStartedActivity());
        // Tapping a marked day opens ShowCalendarResult with that day's count, time and calories.
        dayView(calendar, day).performClick();
        AppTasks.idle();
        ShowCalendarResult result = follow(report, ShowCalendarResult.class);
        assertEquals(today, text(result, R.id.calendar_result_today));
        assertEquals("10", text(result, R.id.calendar_result_count));
        assertEquals("00:05:00\"", text(result, R.id.calendar_result_time));
        assertEquals("48.14 cal", text(result, R.id.calendar_result_cal));
    }
}
