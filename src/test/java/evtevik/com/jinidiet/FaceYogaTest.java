/*
 * Robolectric tests that drive the face-yoga screens from the more-menu entry through the pose
 * list, pose editing and a timed session, checking stored preferences and shown text. Each test
 * first opens the list through faceYoga(), so the first visit seeds the pose preferences before
 * the editor or the session reads them. The statically imported ExerciseSteps helpers perform the
 * clicks, text reads and clock steps. AppTasks.inline runs in setUp, before any activity is built.
 */
package evtevik.com.jinidiet;

import static evtevik.com.jinidiet.ExerciseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceYogaTest {

    @Before
    public void setUp() {
        AppTasks.inline();
    }

    /**
     * Opens FaceYoga the way a user does, from a fully set-up MoreMenu and its face-yoga item, and
     * returns the controller so tests can pause and resume it.
     */
    private static ActivityController<FaceYoga> faceYoga() {
        MoreMenu more = Robolectric.buildActivity(MoreMenu.class).setup().get();
        return screen(more, R.id.menu_information2_and_3, FaceYoga.class);
    }

    @Test
    public void firstVisitSeedsThePosesAndListsThem() {
        ActivityController<FaceYoga> face = faceYoga();
        assertEquals(1, prefs().getInt("face_first", 0));
        assertEquals("Face Yoga 3", prefs().getString("face_03_name", null));
        assertEquals(30, prefs().getInt("face_03_time", 0));
        // Fourteen poses at 30 seconds each give 420 seconds, shown as 07:00.
        assertEquals("14 poses", text(face.get(), R.id.face_content1));
        assertEquals("Total time: 07:00", text(face.get(), R.id.face_content2));
        assertEquals("7.49", text(face.get(), R.id.face_cal)); // 420 s x 0.1783 x 0.1
        // The adapter is read only after a pause and resume, the same step the edit test uses to
        // see a saved change in the list.
        face.pause().resume();
        RecyclerView rows = list(face.get(), R.id.face_recycler_view);
        assertEquals(14, rows.getAdapter().getItemCount());
        // Row 3 holds "Face Yoga 3", so rows are indexed from pose 0, which is also the first
        // title the session shows.
        assertEquals("Face Yoga 3", text(row(rows, 3), R.id.face_item_name));
        assertEquals("00:30", text(row(rows, 3), R.id.face_item_time));
        click(face.get(), R.id.face_start, FaceStartExcise.class);
        face.get().findViewById(R.id.face_back_btn).performClick();
        assertTrue(face.get().isFinishing());
    }

    @Test
    public void commentShowsOnlyAtTheTopOfTheList() {
        FaceYoga face = faceYoga().get();
        // Pending posted work runs before scrolling, so the scroll acts on a laid-out list.
        AppTasks.idle();
        RecyclerView rows = face.findViewById(R.id.face_recycler_view);
        View comment = face.findViewById(R.id.comment_layout);
        // Scrolling 300 down hides the comment, and scrolling back 3000 passes the top and shows
        // it again. Each seconds(2) gives the smooth scroll time to finish before visibility is
        // checked.
        rows.smoothScrollBy(0, 300);
        seconds(2);
        assertEquals(View.GONE, comment.getVisibility());
        rows.smoothScrollBy(0, -3000);
        seconds(2);
        assertEquals(View.VISIBLE, comment.getVisibility());
    }

    @Test
    public void editedPoseIsSavedAndListed() {
        ActivityController<FaceYoga> face = faceYoga();
        // Tapping row 2 opens the editor for that pose, and follow picks up the activity that the
        // tap started.
        row(list(face.get(), R.id.face_recycler_view), 2).performClick();
        FaceExciseContent edit = follow(face.get(), FaceExciseContent.class);
        assertEquals("Face Yoga 2", text(edit, R.id.content_title));
        edit.findViewById(R.id.content_title_btn).performClick();
        ((EditText) edit.findViewById(R.id.content_title_edit)).setText("Cheeks");
        // Plus adds one second, so 30 becomes 31, shown as 00:31.
        edit.findViewById(R.id.content_plus).performClick();
        assertEquals("00:31", text(edit, R.id.content_time));
        edit.findViewById(R.id.content_save).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("Cheeks", prefs().getString("face_02_name", null));
        assertEquals(31, prefs().getInt("face_02_time", 0));
        face.pause().resume();
        View row = row(list(face.get(), R.id.face_recycler_view), 2);
        assertEquals("Cheeks", text(row, R.id.face_item_name));
        assertEquals("00:31", text(row, R.id.face_item_time));
        // The total grows by the one added second: 420 + 1 = 421 s, or 07:01.
        assertEquals("Total time: 07:01", text(face.get(), R.id.face_content2));
    }

    @Test
    public void poseTimeStopsAtTwentyAndResetOrBlankNameKeepTheStoredValues() {
        faceYoga();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceExciseContent.class).putExtra("choice", "face_05");
        FaceExciseContent edit = Robolectric.buildActivity(FaceExciseContent.class, intent).setup().get();
        // Twelve presses from 30 would reach 18 if each removed one second, as plus adds one, but
        // the time stops at 00:20.
        for (int i = 0; i < 12; i++) edit.findViewById(R.id.content_minus).performClick();
        assertEquals("00:20", text(edit, R.id.content_time));
        edit.findViewById(R.id.content_title_btn).performClick();
        ((EditText) edit.findViewById(R.id.content_title_edit)).setText("Jaw");
        // Reset restores the seeded name and 30 seconds, discarding both the typed name and the
        // lowered time before the save.
        edit.findViewById(R.id.content_init).performClick();
        assertEquals("Face Yoga 5", text(edit, R.id.content_title));
        assertEquals("00:30", text(edit, R.id.content_time));
        edit.findViewById(R.id.content_save).performClick();
        assertEquals("Face Yoga 5", prefs().getString("face_05_name", null));
        assertEquals(30, prefs().getInt("face_05_time", 0));

        // A fresh editor for the same pose: saving a blank name leaves the stored name as it was.
        edit = Robolectric.buildActivity(FaceExciseContent.class, intent).setup().get();
        edit.findViewById(R.id.content_title_btn).performClick();
        ((EditText) edit.findViewById(R.id.content_title_edit)).setText("");
        edit.findViewById(R.id.content_save).performClick();
        assertEquals("Face Yoga 5", prefs().getString("face_05_name", null));
    }

    @Test
    public void sessionTimesEachPoseAndEndsWithTheFinishToast() {
        FaceStartExcise session = click(faceYoga().get(), R.id.face_start, FaceStartExcise.class);
        assertEquals("14", text(session, R.id.start_total_scene_count));
        // The session shows the same calorie total as the list screen.
        assertEquals("7.49", text(session, R.id.start_total_cal));
        assertEquals("Face Yoga 0", text(session, R.id.start_game_title));
        assertEquals(Arrays.asList("3", "2", "1"), countdown(session));
        seconds(10);
        // After 10 s: 10 × 0.1783 × 0.1 = 0.178, shown as 0.18.
        assertEquals("0.18", text(session, R.id.start_cal));
        seconds(21);
        // After 31 s only the 30-second pose counts: 30 × 0.01783 = 0.535, shown as 0.53. The
        // title and counter have moved on to the second pose.
        assertEquals("0.53", text(session, R.id.start_cal));
        assertEquals("Face Yoga 1", text(session, R.id.start_game_title));
        assertEquals("2", text(session, R.id.start_scene_count));
        assertEquals(View.VISIBLE, session.findViewById(R.id.start_start).getVisibility());
        // Each remaining pose gets a countdown and then 31 seconds, one more than its length.
        for (int i = 1; i < 14; i++) {
            countdown(session);
            seconds(31);
        }
        assertEquals("Face yoga finished!", toast());
        assertTrue(session.isFinishing());
    }

    @Test
    public void lastPoseEndingWhileTheSessionIsHiddenStillFinishesIt() {
        faceYoga();
        // The session list is narrowed to the single pose face_13, so one pose ending is enough to
        // end the session.
        prefs().edit().putString("exerciseList", "[\"face_13\"]").apply();
        ActivityController<FaceStartExcise> session = Robolectric.buildActivity(FaceStartExcise.class).setup();
        countdown(session.get());
        // The activity is paused and stopped before the pose runs out, yet the finish toast and
        // finishing still happen.
        session.pause().stop();
        seconds(31);
        assertEquals("Face yoga finished!", toast());
        assertTrue(session.get().isFinishing());
    }

    @Test
    public void leavingDuringTheCountdownStartsNoTimer() {
        ActivityController<FaceStartExcise> session = screen(faceYoga().get(), R.id.face_start, FaceStartExcise.class);
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is caught in a list instead of running, so the countdown steps run only
        // after the activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        session.get().findViewById(R.id.start_start).performClick();
        session.pause().stop().destroy();
        while (!background.isEmpty()) { // each countdown step, as the pool would run it
            background.remove(0).run();
            AppTasks.idle();
        }
        seconds(31);
        // Zero calories and an unchanged title show that no pose timer started after the late
        // countdown.
        assertEquals("0", text(session.get(), R.id.start_cal));
        assertEquals("Face Yoga 0", text(session.get(), R.id.start_game_title));
    }
}
