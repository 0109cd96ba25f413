/*
 * Robolectric tests of Chart, the weight graph and BMI screen, working on the weight table and the
 * JiniDiet preferences. setUp creates the weight table and weights fills it with one value per
 * consecutive day. Each test builds Chart and drains the looper before reading views, so the loads
 * it starts have finished. The BMI result is read through the arrow's rotation and the form's
 * visibility, and the saved settings through the keys bmi, bmi_type, bmi_sex, bmi_height and
 * bmi_unit.
 */
package evtevik.com.jinidiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("JiniDiet", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        AppTasks.inline();
        SQLiteDatabase db = app.openOrCreateDatabase("jiniDiet.db", Context.MODE_PRIVATE, null);
        // today is UNIQUE, so each day holds at most one weight, and insertOrThrow would throw on
        // a repeated day.
        db.execSQL("CREATE TABLE if not exists weight(number integer PRIMARY KEY autoincrement, today text UNIQUE, weight text )");
        db.close();
    }

    /** Weights on consecutive days from 2024.01.01, oldest first. */
    private void weights(String... kg) {
        SQLiteDatabase db = app.openOrCreateDatabase("jiniDiet.db", Context.MODE_PRIVATE, null);
        for (int i = 0; i < kg.length; i++) {
            ContentValues v = new ContentValues();
            // Zero-padded days such as 2024.01.09 keep text order the same as date order.
            v.put("today", String.format("2024.01.%02d", i + 1));
            v.put("weight", kg[i]);
            db.insertOrThrow("weight", null, v);
        }
        db.close();
    }

    private Chart chart() {
        Chart c = Robolectric.buildActivity(Chart.class).setup().get();
        AppTasks.idle();
        return c;
    }

    /** Types the height, picks the unit and taps save. */
    private static void save(Chart c, String height, int unit) {
        ((EditText) c.findViewById(R.id.height01)).setText(height);
        ((Spinner) c.findViewById(R.id.height02)).setSelection(unit);
        // Drains the looper so the spinner's selection is delivered before the save click.
        AppTasks.idle();
        c.findViewById(R.id.bmi_save).performClick();
    }

    private static float arrow(Chart c) {
        // The arrow's rotation stands for the BMI; 0 means no result was shown.
        return c.findViewById(R.id.bmi_arrow).getRotation();
    }

    private static int form(Chart c) {
        return c.findViewById(R.id.bmi_visible).getVisibility();
    }

    @Test
    public void planGraphButtonOpensTheChartOfTheNewest22Weights() {
        String[] kg = new String[25];
        // Twenty-five weights, 60 to 84 kg, so the three oldest fall outside the newest 22.
        for (int i = 0; i < kg.length; i++) kg[i] = String.valueOf(60 + i);
        weights(kg);
        Plan plan = Robolectric.buildActivity(Plan.class).setup().get();
        AppTasks.idle();
        plan.findViewById(R.id.today_graph).performClick();
        Intent next = shadowOf(plan).getNextStartedActivity();
        Chart c = Robolectric.buildActivity(Chart.class, next).setup().get();
        AppTasks.idle();

        LineDataSet set = ((LineChart) c.findViewById(R.id.line_chart)).getData().getDataSets().get(0);
        assertEquals(22, set.getEntryCount());
        assertEquals(63f, set.getEntryForIndex(0).getY(), 0f);   // 2024.01.04, the oldest of the newest 22
        assertEquals(84f, set.getEntryForIndex(21).getY(), 0f);  // 2024.01.25, the newest, on the right
        assertEquals(1f, set.getEntryForIndex(0).getX(), 0f);
        assertEquals(View.GONE, c.findViewById(R.id.null_chart).getVisibility());
    }

    @Test
    public void withoutWeightsTheNullChartPanelShows() {
        Chart c = chart();
        assertEquals(View.VISIBLE, c.findViewById(R.id.null_chart).getVisibility());
        assertNull(((LineChart) c.findViewById(R.id.line_chart)).getData());
    }

    @Test
    public void saveWorksOutBmiTurnsTheArrowHidesTheFormAndStoresTheSettings() {
        // The later day's 60 is the weight the BMI uses, as the formula below shows.
        weights("70", "60");
        Chart c = chart();
        c.findViewById(R.id.region02).performClick();
        c.findViewById(R.id.sex02).performClick();
        // Unit index 0 is centimetres, stored as "Cm".
        save(c, "160", 0);
        // 60 / 1.6² = 23.44 on the Asian scale: 126 + 0.44 × 27
        assertEquals(137.88f, arrow(c), 0.01f);
        assertEquals(View.GONE, form(c));
        assertEquals(1, prefs.getInt("bmi", 0));
        assertEquals("Asian", prefs.getString("bmi_type", null));
        assertEquals("Female", prefs.getString("bmi_sex", null));
        // The height is stored as float text, so "160" becomes "160.0".
        assertEquals("160.0", prefs.getString("bmi_height", null));
        assertEquals("Cm", prefs.getString("bmi_unit", null));
    }

    @Test
    public void lbsAndFeetAreConvertedAndEditReopensTheFormForInches() {
        weights("150");
        // With this preference set, the stored weights are read as pounds.
        prefs.edit().putString("change_weight_unit", "lbs").commit();
        Chart c = chart();
        save(c, "5.5", 1);
        // 150 lb = 68.04 kg over (5.5 ft = 1.6764 m)² = 24.21 on the Western scale: 54 + 5.71 × 11.077
        assertEquals(117.25f, arrow(c), 0.01f);
        assertEquals("ft", prefs.getString("bmi_unit", null));

        // Edit reopens the form, clears the bmi flag and refills the saved height.
        c.findViewById(R.id.bmi_edit).performClick();
        assertEquals(View.VISIBLE, form(c));
        assertEquals(0, prefs.getInt("bmi", 1));
        assertEquals("5.5", ((EditText) c.findViewById(R.id.height01)).getText().toString());
        // Index 2 is inches, stored as "in".
        save(c, "66", 2);
        // 66 in = 1.6764 m again
        assertEquals(117.25f, arrow(c), 0.01f);
        assertEquals("in", prefs.getString("bmi_unit", null));
    }

    @Test
    public void reopeningWithASavedBmiShowsTheResult() {
        weights("60");
        prefs.edit().putInt("bmi", 1).putString("bmi_type", "Western").putString("bmi_height", "160.0")
                .putString("bmi_unit", "Cm").commit();
        Chart c = chart();
        // A saved flag plus at least one weight skips the form and draws the arrow from the stored
        // height and the newest weight.
        assertEquals(View.GONE, form(c));
        // 23.44 on the Western scale: 54 + 4.94 × 11.077
        assertEquals(108.72f, arrow(c), 0.01f);
    }

    @Test
    public void reopeningWithASavedBmiButNoWeightsShowsTheForm() {
        prefs.edit().putInt("bmi", 1).putString("bmi_type", "Western").putString("bmi_height", "160.0")
                .putString("bmi_unit", "Cm").commit();
        Chart c = chart();
        assertEquals(View.VISIBLE, form(c));
        // Without weights the saved flag is ignored: the form shows and the arrow stays at rest.
        assertEquals(0f, arrow(c), 0f);
    }

    @Test
    public void saveWithoutWeightsKeepsTheForm() {
        Chart c = chart();
        save(c, "160", 0);
        // No weight means no BMI, so nothing is saved and the form stays open.
        assertEquals(View.VISIBLE, form(c));
        assertEquals(0, prefs.getInt("bmi", 0));
        assertEquals(0f, arrow(c), 0f);
    }

    @Test
    public void anEmptyOrZeroHeightIsRefused() {
        weights("60");
        Chart c = chart();
        save(c, "", 0);
        // Both an empty and a zero height leave the flag, the form and the arrow untouched.
        save(c, "0", 0);
        assertEquals(View.VISIBLE, form(c));
        assertEquals(0, prefs.getInt("bmi", 0));
        assertEquals(0f, arrow(c), 0f);
    }
}
