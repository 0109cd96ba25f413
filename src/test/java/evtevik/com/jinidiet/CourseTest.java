/*
 * Robolectric tests of the custom course: checking exercises in the MyCourseLayout grid, ordering
 * them in CourseSort, and playing the saved course as menu 0 of Exercise1. The screens are driven
 * with the shared ExerciseSteps helpers, and results are read from the preference keys
 * choice_course, my_exercise_menu and create_my_menu. Drag and swipe go straight to the list's
 * ItemTouchHelper callback, so reordering is tested without touch events.
 */
package evtevik.com.jinidiet;

import static evtevik.com.jinidiet.ExerciseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    @Before
    public void setUp() {
        // Runs AsyncTasks inline so that lists have loaded before they are read.
        AppTasks.inline();
    }

    /** Checks the exercises at these grid positions and presses next. */
    private static MyCourseLayout pick(Exercise1 menus, int... positions) {
        MyCourseLayout pick = click(menus, R.id.make_my_exercise, MyCourseLayout.class);
        RecyclerView grid = list(pick, R.id.course_recycler_view);
        // Each click toggles its cell, so a position given twice ends up unchecked.
        for (int position : positions) row(grid, position).findViewById(R.id.course_item_check).performClick();
        pick.findViewById(R.id.course_next).performClick();
        return pick;
    }

    /** The gesture callback CourseSort wires to its list through an ItemTouchHelper. */
    private static ItemTouchHelper.Callback gestures(RecyclerView list) {
        // The ItemTouchHelper attached to the list is its first item decoration, and mCallback is
        // the private field that holds its callback.
        return ReflectionHelpers.getField(list.getItemDecorationAt(0), "mCallback");
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void pickStoresTheCheckedExercisesAndOpensTheOrder() {
        MyCourseLayout pick = click(exercise1(), R.id.make_my_exercise, MyCourseLayout.class);
        RecyclerView grid = list(pick, R.id.course_recycler_view);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // 163 exercises laid out in 3 columns.
        assertEquals(163, grid.getAdapter().getItemCount());
        assertEquals("Exercise 4", text(row(grid, 4), R.id.course_item_name));
        assertEquals("00:30", text(row(grid, 4), R.id.course_item_time));
        row(grid, 4).findViewById(R.id.course_item_check).performClick();
        row(grid, 1).findViewById(R.id.course_item_check).performClick();
        click(pick, R.id.course_next, CourseSort.class);
        // Stored as a JSON array of ids in check order, not grid order: 4 was checked before 1.
        assertEquals("[\"ex4\",\"ex1\"]", prefs().getString("choice_course", null));
        assertTrue(pick.isFinishing());
    }

    @Test
    public void nextWithNothingCheckedOnlyWarns() {
        // Position 2 is checked and then unchecked, so next finds nothing checked.
        MyCourseLayout pick = pick(exercise1(), 2, 2);
        assertEquals("Select at least one exercise", toast());
        assertNull(shadowOf(pick).getNextStartedActivity());
        assertNull(prefs().getString("choice_course", null));
    }

    @Test
    public void orderFollowsDragAndSwipeAndIsStoredAsMyMenu() {
        // The rows start as ex4, ex1, ex7, in check order.
        CourseSort sort = follow(pick(exercise1(), 4, 1, 7), CourseSort.class);
        RecyclerView rows = list(sort, R.id.course_sort_recycler_view);
        assertEquals("Exercise 4", text(row(rows, 0), R.id.course_sort_item_name));
        ItemTouchHelper.Callback gestures = gestures(rows);
        assertTrue(gestures.isLongPressDragEnabled());
        // Moving row 0 to position 2 gives ex1, ex7, ex4. The swipe below then removes ex1,
        // leaving ex7, ex4.
        gestures.onMove(rows, holder(rows, 0), holder(rows, 2));
        // Holders are looked up again after the move, so position 0 is the first row of the moved
        // order.
        rows = list(sort, R.id.course_sort_recycler_view);
        gestures.onSwiped(holder(rows, 0), ItemTouchHelper.START);
        list(sort, R.id.course_sort_recycler_view);
        sort.findViewById(R.id.course_sort_next).performClick();
        assertEquals("[\"ex7\",\"ex4\"]", prefs().getString("my_exercise_menu", null));
        assertEquals(1, prefs().getInt("create_my_menu", 0));
        assertEquals("Your course is saved", toast());
        assertTrue(sort.isFinishing());
    }

    @Test
    public void emptiedOrderSavesNothing() {
        CourseSort sort = follow(pick(exercise1(), 3), CourseSort.class);
        RecyclerView rows = list(sort, R.id.course_sort_recycler_view);
        gestures(rows).onSwiped(holder(rows, 0), ItemTouchHelper.END);
        // With its only row swiped away, next warns, stores nothing and still closes.
        sort.findViewById(R.id.course_sort_next).performClick();
        assertEquals("Nothing to show yet", toast());
        assertNull(prefs().getString("my_exercise_menu", null));
        assertEquals(0, prefs().getInt("create_my_menu", 0));
        assertTrue(sort.isFinishing());
    }

    @Test
    public void myCourseIsMenuZeroAndPlays() {
        MoreMenu more = Robolectric.buildActivity(MoreMenu.class).setup().get();
        ActivityController<Exercise1> menus = screen(more, R.id.menu_information3, Exercise1.class);
        View menu0 = menus.get().findViewById(R.id.menu0_layout);
        // Menu 0 stays hidden until a course is saved.
        assertEquals(View.GONE, menu0.getVisibility());
        CourseSort sort = follow(pick(menus.get(), 4, 1), CourseSort.class);
        sort.findViewById(R.id.course_sort_next).performClick();
        // Pausing and resuming reruns onResume, which then shows menu 0.
        menus.pause().resume();
        assertEquals(View.VISIBLE, menu0.getVisibility());

        ExerciseLayout list = click(menus.get(), R.id.menu0, ExerciseLayout.class);
        assertEquals(list.getString(R.string.a2), text(list, R.id.face_title));
        assertEquals("2 exercises", text(list, R.id.face_content1));
        assertEquals("Exercise 1", text(row(list(list, R.id.face_recycler_view), 1), R.id.face_item_name));
        StartEx workout = click(list, R.id.face_start, StartEx.class);
        assertEquals("2", text(workout, R.id.start_total_scene_count));
        assertEquals("Exercise 4", text(workout, R.id.start_game_title));
        countdown(workout);
        // 31 seconds passes the 00:30 the grid showed for Exercise 4, so the workout has moved on
        // to the second exercise.
        seconds(31);
        assertEquals("Exercise 1", text(workout, R.id.start_game_title));
    }
}
