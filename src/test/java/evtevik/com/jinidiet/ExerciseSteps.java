package evtevik.com.jinidiet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Steps the exercise, course and face-yoga tests share. */
final class ExerciseSteps {

    /**
     * Static steps only; not to be instantiated.
     */
    private ExerciseSteps() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("JiniDiet", Context.MODE_PRIVATE);
    }

    /** Taps a MoreMenu entry, as the user does, and starts the screen it opens. */
    static <T extends Activity> T fromMoreMenu(int entry, Class<T> next) {
        // A fresh MoreMenu on every call, so no intent left over from an earlier tap is picked up.
        MoreMenu more = Robolectric.buildActivity(MoreMenu.class).setup().get();
        return click(more, entry, next);
    }

    /** Exercise1 as MoreMenu opens it the first time, after seeding the names, times and daily table. */
    static Exercise1 exercise1() {
        return fromMoreMenu(R.id.menu_information3, Exercise1.class);
    }

    static <T extends Activity> T click(Activity from, int id, Class<T> next) {
        return screen(from, id, next).get();
    }

    /** Taps the view and starts the screen it opens, returning its controller. */
    static <T extends Activity> ActivityController<T> screen(Activity from, int id, Class<T> next) {
        from.findViewById(id).performClick();
        AppTasks.idle();
        // started() checks the class and removes the intent, so each tap's intent is used once.
        return Robolectric.buildActivity(next, started(from, next)).setup();
    }

    static <T extends Activity> T follow(Activity from, Class<T> next) {
        return Robolectric.buildActivity(next, started(from, next)).setup().get();
    }

    /**
     * Fails on a null intent when nothing was started.
     */
    static Intent started(Activity from, Class<?> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list laid out on a tall screen, so that its rows are bound. */
    static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // 8000 px is tall enough that every row is laid out. Rows off screen have no bound holder,
        // and row() would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // Null for a row that is not laid out, so list() has to come first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the main looper's clock run on, firing the timers due meanwhile. */
    static void seconds(int seconds) {
        // Moves the main looper's clock forward; timers posted with delays fire in due order.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** The text of the app's own toast layout that was shown last. */
    static String toast() {
        // Expects the app's own toast layout with a TextView as its first child, and throws if no
        // toast was shown.
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
    }

    /**
     * Presses start on a workout screen and runs its 3-2-1 countdown; returns the numbers shown.
     * Each step waits a second with Thread.sleep in doInBackground; the steps run inline with the
     * thread interrupted, so those waits end at once (their printed stack traces are dropped).
     */
    static List<String> countdown(Activity workout) {
        List<String> shown = new ArrayList<>();
        TextView count = workout.findViewById(R.id.start_count);
        // Records every value written to the counter, in order, including any blank value between
        // the numbers.
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        };
        count.addTextChangedListener(watcher);
        PrintStream err = System.err;
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        // The flag is set before each step runs, so its Thread.sleep throws at once.
        // Thread.interrupted clears the flag afterwards, because these steps run on the test
        // thread itself.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            Thread.currentThread().interrupt();
            r.run();
            Thread.interrupted();
        });
        try {
            workout.findViewById(R.id.start_start).performClick();
            AppTasks.idle();
        } finally {
            // Restores the inline executor, stderr and the watcher even when the click throws, so
            // later steps are not left interrupted or silenced.
            AppTasks.inline();
            System.setErr(err);
            count.removeTextChangedListener(watcher);
        }
        return shown;
    }
}
