/*
 * Covers the day timeline. setUp creates the app's tables in jiniDiet.db, entry() inserts one row,
 * and timeline() opens TimeLine1 for DAY. Tests check which rows Plan and TimeLine1 accept and in
 * what order, how TimeLineAdapter rebinds a row, and how sharing renders the rows into one image
 * sent through a chooser. Network state and the AsyncTask executor are changed per test to reach
 * the refusal and failure toasts.
 */
package evtevik.com.jinidiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeLineTest {

    /**
     * A fixed day in the yyyy.MM.dd form that rows and the getToday extra use.
     */
    private static final String DAY = "2024.03.05";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTasks.inline();
        SQLiteDatabase db = app.openOrCreateDatabase("jiniDiet.db", Context.MODE_PRIVATE, null);
        // Same layout as the app's diet tables, including the time column; "if not exists" leaves
        // tables that are already there unchanged.
        for (String t : new String[]{"breakfast", "lunch", "dinner", "snack", "snack1", "snack2", "drink", "exercise"}) {
            db.execSQL("CREATE TABLE if not exists " + t + "(number integer PRIMARY KEY autoincrement, today text UNIQUE, image text, contents text, person text, map text, pill integer, time text DEFAULT no)");
        }
        db.execSQL("CREATE TABLE if not exists water_table(number integer PRIMARY KEY autoincrement, today text UNIQUE, water text )");
        db.execSQL("CREATE TABLE if not exists weight(number integer PRIMARY KEY autoincrement, today text UNIQUE, weight text )");
        db.close();
    }

    /**
     * today is UNIQUE, so a second row for the same table and day makes insertOrThrow throw.
     * contents becomes "<table> food", which tests use to recognise rows.
     */
    private void entry(String table, String day, String time, String image, String pill) {
        ContentValues v = new ContentValues();
        v.put("today", day);
        v.put("image", image);
        v.put("contents", table + " food");
        v.put("person", "no");
        v.put("map", "Home");
        v.put("pill", pill);
        v.put("time", time);
        SQLiteDatabase db = app.openOrCreateDatabase("jiniDiet.db", Context.MODE_PRIVATE, null);
        db.insertOrThrow(table, null, v);
        db.close();
    }

    private TimeLine1 timeline() {
        TimeLine1 a = Robolectric.buildActivity(TimeLine1.class, new Intent().putExtra("getToday", DAY)).setup().get();
        AppTasks.idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // past the one-second double-tap guards
        return a;
    }

    private static String text(View view, int id) {
        // An id of 0 means the view's first child, which must then be a ViewGroup; otherwise the
        // view is looked up by id.
        View v = id == 0 ? ((ViewGroup) view).getChildAt(0) : view.findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private void network(boolean up) {
        // Switches the default network's active state; the app's network checks read this shadow.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(up);
    }

    /**
     * A timed lunch row for today lets Plan's timeline button open TimeLine1, carrying today in
     * the same format as getToday.
     */
    @Test
    public void planTimelineButtonOpensTheDaysTimeline() {
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        entry("lunch", today, "12:30", "no", "0");
        Plan plan = Robolectric.buildActivity(Plan.class).setup().get();
        AppTasks.idle();
        plan.findViewById(R.id.plan_timeline_btn).performClick();
        Intent next = shadowOf(plan).getNextStartedActivity();
        assertEquals(TimeLine1.class.getName(), next.getComponent().getClassName());
        assertEquals(today, next.getStringExtra("getToday"));
    }

    /**
     * With no rows, the button shows the no-records toast and starts nothing. With the network
     * also down, the no-internet toast is the one shown.
     */
    @Test
    public void planRefusesTimelineWithoutTimedEntryOrNetwork() {
        Plan plan = Robolectric.buildActivity(Plan.class).setup().get();
        AppTasks.idle();
        View button = plan.findViewById(R.id.plan_timeline_btn);
        button.performClick();
        assertEquals(null, shadowOf(plan).getNextStartedActivity());
        assertTrue(toastText().startsWith("There are no records"));
        network(false);
        button.performClick();
        assertEquals(null, shadowOf(plan).getNextStartedActivity());
        assertTrue(toastText().startsWith("No internet"));
    }

    /** The text of the latest toast's custom layout (no_contents_page, no_internet_page). */
    private static String toastText() {
        return text(ShadowToast.getLatestToast().getView(), 0);
    }

    /**
     * Of four rows, only the three dated DAY are listed, ordered by time: exercise 07:30,
     * breakfast 08:00, dinner 19:00. Person "no" hides item_who, an image other than "no" shows
     * item_pic, and pill "1" shows item_pill. Tapping the row shows the decoded photo in a toast.
     */
    @Test
    public void timelineListsTheDaysRowsByTimeAndShowsThePhotoOnTap() {
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        entry("dinner", DAY, "19:00", "no", "0");
        // The 4x4 PNG is stored as Base64 with flags 0 (DEFAULT), so the toast's bitmap width of 4
        // proves the stored string was decoded.
        entry("breakfast", DAY, "08:00", Base64.encodeToString(png.toByteArray(), 0), "1");
        entry("exercise", DAY, "07:30", "no", "0");
        // Dated the day before DAY, so it must not be listed.
        entry("lunch", "2024.03.04", "12:00", "no", "0");
        TimeLine1 a = timeline();
        RecyclerView list = a.findViewById(R.id.timeline_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        View exercise = list.getChildAt(0), breakfast = list.getChildAt(1), dinner = list.getChildAt(2);
        assertEquals("Exercise", text(exercise, R.id.item_title));
        assertEquals("07:30", text(exercise, R.id.item_time));
        assertEquals("Breakfast", text(breakfast, R.id.item_title));
        assertEquals("Dinner", text(dinner, R.id.item_title));
        assertEquals("Home", text(breakfast, R.id.item_where));
        assertEquals("breakfast food", text(breakfast, R.id.item_contents));
        assertEquals(View.GONE, breakfast.findViewById(R.id.item_who).getVisibility());
        assertEquals(View.VISIBLE, breakfast.findViewById(R.id.item_pic).getVisibility());
        assertEquals(View.VISIBLE, breakfast.findViewById(R.id.item_pill).getVisibility());
        assertEquals(View.GONE, dinner.findViewById(R.id.item_pic).getVisibility());
        assertEquals(View.GONE, dinner.findViewById(R.id.item_pill).getVisibility());

        breakfast.performClick();
        ImageView shown = (ImageView) ShadowToast.getLatestToast().getView();
        // Only a 4-pixel width shows the image came from the stored row.
        assertEquals(4, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        a.findViewById(R.id.time_line_close_btn).performClick();
        assertTrue(a.isFinishing());
    }

    private static TimeLineItem item(String where, String who, String contents) {
        TimeLineItem item = new TimeLineItem();
        item.setTime("08:00");
        item.setTitleResName("breakfast");
        item.setPill("0");
        item.setPic("no");
        item.setWhere(where);
        item.setWho(who);
        item.setContents(contents);
        return item;
    }

    /**
     * Binds an all-"no" item and then a full item to the same holder. The place, person and
     * contents views hidden by the first bind must be visible again, with the new person's text.
     */
    @Test
    public void aRecycledRowShowsThePlacePersonAndContentsOfItsNewItem() {
        entry("breakfast", DAY, "08:00", "no", "0");
        TimeLine1 a = timeline();
        TimeLineAdapter adapter = new TimeLineAdapter(new ArrayList<>(List.of(item("no", "no", "no"), item("Home", "Mom", "rice"))));
        // The timeline's RecyclerView serves only as the parent and context for inflating the row.
        TimeLineAdapter.TimeLineViewHolder holder = adapter.createViewHolder(a.findViewById(R.id.timeline_recycler_view), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        for (int id : new int[]{R.id.item_where, R.id.item_who, R.id.item_contents}) {
            assertEquals(View.VISIBLE, holder.itemView.findViewById(id).getVisibility());
        }
        assertEquals("Mom", text(holder.itemView, R.id.item_who));
    }

    @Test
    public void shareDrawsEveryRowIntoOnePictureAndOpensTheChooser() {
        entry("breakfast", DAY, "08:00", "no", "0");
        entry("dinner", DAY, "19:00", "no", "0");
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.ContactPicker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), whatsapp);
        TimeLine1 a = timeline();
        // No media provider runs here: the resolver's first insert answers row 1, whose bytes we keep.
        ShadowContentResolver store = shadowOf(a.getContentResolver());
        Uri picture = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Captures whatever TimeLine1 writes to row 1, so the shared image can be decoded below.
        store.registerOutputStream(picture, bytes);
        a.findViewById(R.id.time_line_share_btn).performClick();
        AppTasks.idle();
        Bitmap shared = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
        RecyclerView list = a.findViewById(R.id.timeline_recycler_view);
        // The image is as wide as the list and as tall as its two rows stacked, so every row is
        // drawn once.
        assertEquals(list.getWidth(), shared.getWidth());
        assertEquals(list.getChildAt(0).getHeight() + list.getChildAt(1).getHeight(), shared.getHeight());

        // The first insert into the resolver carries the image's display name.
        assertEquals("My JiniDiet diary", store.getInsertStatements().get(0).getContentValues().getAsString("_display_name"));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent, restricted to the registered package,
        // with the stored image as EXTRA_STREAM and text holding the app's web link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(picture, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("JiniDiet: https://play.google.com/store/apps/details?id=evtevik.com.jinidiet"));
    }

    /**
     * With the network down, share shows the no-internet toast. With it up but no ACTION_SEND
     * target registered, share shows a plain text toast and starts nothing.
     */
    @Test
    public void shareWithoutNetworkOrTargetAppShowsItsToast() {
        entry("lunch", DAY, "12:00", "no", "0");
        TimeLine1 a = timeline();
        View share = a.findViewById(R.id.time_line_share_btn);
        network(false);
        share.performClick();
        assertTrue(toastText().startsWith("No internet"));
        network(true);
        share.performClick();
        AppTasks.idle();
        assertEquals("No app is available to share the image.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /**
     * Background steps are collected and not run, so the rows never load. Tapping share and
     * running only the capture step's background part yields the capture-failure toast.
     */
    @Test
    public void shareTappedBeforeTheRowsLoadShowsTheCaptureFailure() {
        entry("lunch", DAY, "12:00", "no", "0");
        List<Runnable> background = new ArrayList<>();
        // Each AsyncTask's background step is queued in the list instead of running, so the test
        // chooses what runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // No AppTasks.idle() here, so the timeline has not filled its rows when share is tapped.
        TimeLine1 a = Robolectric.buildActivity(TimeLine1.class, new Intent().putExtra("getToday", DAY)).setup().get();
        // Moves past the one-second double-tap guard so the share tap counts.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        a.findViewById(R.id.time_line_share_btn).performClick();
        background.get(background.size() - 1).run(); // the capture task's background step
        AppTasks.idle();
        assertEquals("Could not capture your diary. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
