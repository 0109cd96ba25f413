/*
 * Robolectric tests that drive AddContents the way users reach it, from Plan and PlanAddDialog,
 * and check both the screen and the stored row. Each test goes through the real activities. A
 * click records the started intent, and that intent is then built into the next activity. Results
 * from the forms and the gallery are handed back with receiveResult. Rows are read straight from
 * jiniDiet.db by row, whose column order (image, contents, person, map, pill, time) is the order
 * of every expected array.
 */
package evtevik.com.jinidiet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AddContentsTest {

    /**
     * Passed as getToday by editor, so rows saved through it land under this day and not under
     * today's date.
     */
    private static final String DAY = "2024.05.01";
    /**
     * Base64 text whose decoded bytes the gallery test serves as the picked picture's stream.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Must run before MainActivity starts so that its AsyncTasks finish inline.
        AppTasks.inline();
        // The app's own first start creates the tables.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Drains the main looper so the first start's posted work is done before each test.
        AppTasks.idle();
    }

    /** PlanAddDialog, started with chooserIntent, opens the editor of the button's entry. */
    private AddContents editor(Intent chooserIntent, int button) {
        PlanAddDialog chooser = Robolectric.buildActivity(PlanAddDialog.class, chooserIntent).setup().get();
        chooser.findViewById(button).performClick();
        // The intent PlanAddDialog starts carries the title and the unset values. Building
        // AddContents from it tests that handover rather than a hand-made intent.
        return Robolectric.buildActivity(AddContents.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
    }

    private AddContents editor(int button) {
        return editor(new Intent(app, PlanAddDialog.class).putExtra("getToday", DAY), button);
    }

    private String[] row(String table, String day) {
        SQLiteDatabase db = app.openOrCreateDatabase("jiniDiet.db", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("SELECT image, contents, person, map, pill, time FROM " + table + " WHERE today = ?", new String[]{day});
        // Exactly one row per day is required; this is how the tests see that an edit replaces the
        // old row rather than adding one.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        String[] values = new String[6];
        for (int i = 0; i < 6; i++) {
            values[i] = c.getString(i);
        }
        c.close();
        db.close();
        return values;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void save(AddContents editor) {
        editor.findViewById(R.id.add_contents_save).performClick();
        // isFinishing shows that the save click closed the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void entryAddedFromPlanAddDialogShowsOnPlan() {
        ActivityController<Plan> plan = Robolectric.buildActivity(Plan.class).setup();
        AppTasks.idle();
        // Before any entry the lunch block is hidden, so its later VISIBLE state can only come
        // from the save.
        assertEquals(View.GONE, plan.get().findViewById(R.id.lunchLayout).getVisibility());

        plan.get().findViewById(R.id.plan_add_btn).performClick();
        AddContents editor = editor(shadowOf(plan.get()).getNextStartedActivity(), R.id.add_lunch);
        ((EditText) editor.findViewById(R.id.add_contents_text)).setText("Salad");
        save(editor);

        // Pausing and resuming reruns Plan's onResume, which reloads the entries.
        plan.pause().resume();
        AppTasks.idle();
        assertEquals(View.VISIBLE, plan.get().findViewById(R.id.lunchLayout).getVisibility());
        assertEquals("Salad", text(plan.get(), R.id.setLunchContents));
        // This flow starts from Plan with today's date in this format, so the row is looked up
        // under that date rather than under DAY.
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        // The untouched fields keep the unset marks "no" and pill "0" that the flow sends.
        assertArrayEquals(new String[]{"no", "Salad", "no", "no", "0", "no"}, row("lunch", today));
    }

    @Test
    public void entryEditedFromPlanShowsItsValuesAndKeepsOneRow() {
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        SQLiteDatabase db = app.openOrCreateDatabase("jiniDiet.db", Context.MODE_PRIVATE, null);
        // pill is inserted as the number 1. The editor still treats it as set, because the single
        // toggle below turns it into "0".
        db.execSQL("INSERT INTO dinner (today, image, contents, person, map, pill, time) VALUES (?, 'no', 'Soup', 'Mia', 'Home', 1, '19:30')", new Object[]{today});
        db.close();
        Plan plan = Robolectric.buildActivity(Plan.class).setup().get();
        AppTasks.idle();

        plan.findViewById(R.id.dinnerLayout).performClick();
        // Tapping the dinner block starts the editor with the stored values as extras.
        AddContents editor = Robolectric.buildActivity(AddContents.class, shadowOf(plan).getNextStartedActivity()).setup().get();
        assertEquals("Soup", text(editor, R.id.add_contents_text));
        assertEquals("Mia", text(editor, R.id.add_contents_person));
        assertEquals("Home", text(editor, R.id.add_contents_map));
        assertEquals("19:30", text(editor, R.id.add_contents_time));

        ((EditText) editor.findViewById(R.id.add_contents_text)).setText("Stew");
        // One tap turns the stored 1 into "0", which the saved row then shows.
        editor.findViewById(R.id.add_contents_pill).performClick();
        save(editor);
        // The other columns come back as they were loaded, and row's count check shows that the
        // edit replaced the old row.
        assertArrayEquals(new String[]{"no", "Stew", "Mia", "Home", "0", "19:30"}, row("dinner", today));
    }

    /** Opens the form behind the editor's view, fills it and hands its result back. */
    private void fill(AddContents editor, int field, Class<? extends Activity> form, int input, String value, int button) {
        editor.findViewById(field).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // Checks that the click opened the right form before filling it in.
        assertEquals(form.getName(), request.intent.getComponent().getClassName());
        Activity formActivity = Robolectric.buildActivity(form, request.intent).setup().get();
        ((EditText) formActivity.findViewById(input)).setText(value);
        formActivity.findViewById(button).performClick();
        assertTrue(formActivity.isFinishing());
        // Hands the form's result code and intent to the editor as the system would, which reaches
        // onActivityResult.
        shadowOf(editor).receiveResult(request.intent, shadowOf(formActivity).getResultCode(), shadowOf(formActivity).getResultIntent());
    }

    @Test
    public void personAndPlaceComeFromTheirFormsAClosedFormChangesNothingAnEmptyOneClears() {
        AddContents editor = editor(R.id.add_snack1);
        fill(editor, R.id.add_contents_person, AddPerson.class, R.id.add_person_who, "Mia", R.id.add_person_save);
        fill(editor, R.id.add_contents_map, AddMap.class, R.id.add_map_where, "Park", R.id.add_map_save);
        assertEquals("Mia", text(editor, R.id.add_contents_person));
        assertEquals("Park", text(editor, R.id.add_contents_map));

        // The close button does not give RESULT_OK with data, so onActivityResult returns early
        // and "Mia" stays.
        fill(editor, R.id.add_contents_person, AddPerson.class, R.id.add_person_who, "Tom", R.id.add_person_close);
        assertEquals("Mia", text(editor, R.id.add_contents_person));
        // A place saved empty is unset again.
        fill(editor, R.id.add_contents_map, AddMap.class, R.id.add_map_where, "", R.id.add_map_save);

        save(editor);
        // contents is "no" because the text box was left blank; map is "no" because the place form
        // was saved empty.
        assertArrayEquals(new String[]{"no", "no", "Mia", "no", "0", "no"}, row("snack1", DAY));
    }

    @Test
    public void photoFromTheGalleryIsStoredAsBase64() {
        AddContents editor = editor(R.id.add_exercise);
        editor.findViewById(R.id.add_contents_photo).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());

        // Any content Uri works once the shadow resolver has a stream for it.
        Uri picture = Uri.parse(ContentResolver.SCHEME_CONTENT + "://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(Base64.decode(PNG, Base64.DEFAULT)));
        // RESULT_OK with the Uri makes onActivityResult read, decode and re-encode the picture.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
        save(editor);

        String image = row("exercise", DAY)[0];
        assertNotEquals("no", image);
        byte[] bytes = Base64.decode(image, Base64.DEFAULT);
        // The stored text must decode back into a bitmap, not merely differ from "no".
        assertNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    @Test
    public void timeIsSetByThePickerZeroPadded() {
        AddContents editor = editor(R.id.add_drink);
        editor.findViewById(R.id.add_contents_time).performClick();
        // The picker is the latest dialog; updateTime sets 7:05 as if the user had turned the
        // dials.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's posted callbacks run before the label is read.
        AppTasks.idle();
        assertEquals("07:05", text(editor, R.id.add_contents_time));

        save(editor);
        // Index 5 is the time column, so 7 and 5 were stored padded.
        assertEquals("07:05", row("drink", DAY)[5]);
    }
}
