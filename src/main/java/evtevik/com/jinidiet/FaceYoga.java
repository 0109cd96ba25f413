/*
 * Shows the face yoga overview screen: a pose list, a banner ad, and totals read from the
 * "JiniDiet" shared preferences (exercise count, total time as mm:ss, estimated calories). Views
 * and click listeners are set up once in onCreate. The list and preference values are reloaded in
 * every onResume, so returning from the exercise screen shows fresh totals. The first time the
 * "face_first" flag is 0, a background task writes default names and 30-second times for 14 poses,
 * then sets the flag to 1 so later resumes skip it.
 */
package evtevik.com.jinidiet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class FaceYoga extends AppCompatActivity {

    private LinearLayout commentLayout;
    private RecyclerView recyclerView;
    private TextView startButton;
    private TextView titleText;
    private ImageView backButton;
    /**
     * Copy of the "face_first" preference; 0 means the default pose entries have not been written
     * yet.
     */
    private int faceFirst;
    /**
     * Accumulated exercise time in seconds, read from "total_time"; it feeds both the mm:ss text
     * and the calorie figure.
     */
    private int totalTime;
    private TextView contentText1;
    private TextView contentText2;
    private TextView calText;
    /**
     * Kept as a String because "exercise_count" is stored as a string preference and shown with a
     * suffix.
     */
    private String exerciseCount;
    private ExerciseAdapter adapter = new ExerciseAdapter(this);

    private AdView adView;
    private AdRequest adRequest;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Estimates calories as seconds × 0.01783, rounded to two decimals by the format; for example
     * 600 seconds gives 600 × 0.1783 × 0.1 = 10.698, shown as "10.70". The decimal separator
     * follows the default locale.
     */
    private String calculateCalories(int duration) {
        return String.format("%.2f", duration * 0.1783 * 0.1);
    }

    /**
     * Formats a second count as zero-padded mm:ss, for example 125 → 2 minutes 5 seconds →
     * "02:05", and 45 → "00:45". Minutes are not capped at 59, so 3600 gives "60:00", and 100
     * minutes or more give three digits.
     */
    private String convertTimeFormat(int time) {
        int sec;
        int minutes = 0;
        if (time > 59) {
            minutes = time / 60;
            sec = time % 60;
        } else {
            sec = time;
        }
        String min_time = "";
        if (minutes < 10)
            min_time += "0" + String.valueOf(minutes);
        else
            min_time += String.valueOf(minutes);
        min_time += ":";
        if (sec < 10)
            min_time += "0" + String.valueOf(sec);
        else
            min_time += String.valueOf(sec);
        return min_time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_yoga);
        recyclerView = (RecyclerView) findViewById(R.id.face_recycler_view);
        startButton = (TextView) findViewById(R.id.face_start);
        titleText = (TextView) findViewById(R.id.face_title);
        backButton = (ImageView) findViewById(R.id.face_back_btn);
        contentText1 = (TextView) findViewById(R.id.face_content1);
        contentText2 = (TextView) findViewById(R.id.face_content2);
        calText = (TextView) findViewById(R.id.face_cal);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);

        // Initializes the ads SDK before the banner requests its first ad.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        this.adView = (AdView) findViewById(R.id.adView);
        this.adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(this.adRequest);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FaceYoga.this, FaceStartExcise.class);
                // CLEAR_TOP with SINGLE_TOP reuses an exercise screen already in the task and
                // clears activities above it, rather than stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Checked whenever scrolling changes state: canScrollVertically(-1) is false only at the
        // top of the list, and both other branches hide the layout.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // Show the comment only while the list is scrolled to the top
                if (!view.canScrollVertically(-1)) {
                    commentLayout.setVisibility(View.VISIBLE);
                } else if (!view.canScrollVertically(1)) {
                    commentLayout.setVisibility(View.GONE);
                } else {
                    commentLayout.setVisibility(View.GONE);
                }
            }


        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout manager and adapter are attached again on each resume, and the items are
        // rebuilt from FaceListBuilder, so pose data changed elsewhere appears here.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        FaceListBuilder faceListBuilder = new FaceListBuilder(getApplicationContext());
        adapter.setItems(faceListBuilder.getFaces());

        // Same preference file the defaults task writes to; its defaults cover a first launch with
        // no stored values.
        prefs = getApplicationContext().getSharedPreferences("JiniDiet", MODE_PRIVATE);
        titleText.setText(prefs.getString("title", getString(R.string.face_yoga)));
        exerciseCount = prefs.getString("exercise_count", "0");
        String countText = exerciseCount + getString(R.string.face_01);
        contentText1.setText(countText);

        totalTime = prefs.getInt("total_time", 0);
        prefs.getInt("menu", 1);
        faceFirst = prefs.getInt("face_first", 0);
        // The defaults task runs asynchronously, so the texts below are set from the values
        // already read here, not from what the task writes.
        if (faceFirst == 0) {
            // First run: fill in the default pose names and times
            AsyncTask<Void, Void, Void> fillInitialPositions = new LoadDefaultsTask();
            // On Honeycomb and later, plain execute() runs tasks one at a time; the thread pool
            // lets this one run alongside other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                fillInitialPositions.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                fillInitialPositions.execute();
            }
        }

        contentText2.setText(getString(R.string.face_02) + convertTimeFormat(totalTime));


        // The calorie text uses the same total seconds as the time text above it.
        calText.setText(calculateCalories(totalTime));

    }

    /**
     * Writes the defaults in one editor batch. onPreExecute creates the editor on the UI thread,
     * and the background step fills it through the outer put helpers.
     */
    private class LoadDefaultsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Parallel to posesTime: entry i of each array names the preference keys for the same
         * pose, so both arrays must keep the same length and order.
         */
        String[] posesNames = {
                "face_00_name"
                , "face_01_name"
                , "face_02_name"
                , "face_03_name"
                , "face_04_name"
                , "face_05_name"
                , "face_06_name"
                , "face_07_name"
                , "face_08_name"
                , "face_09_name"
                , "face_10_name"
                , "face_11_name"
                , "face_12_name"
                , "face_13_name"
        };
        String[] posesTime = {
                "face_00_time"
                , "face_01_time"
                , "face_02_time"
                , "face_03_time"
                , "face_04_time"
                , "face_05_time"
                , "face_06_time"
                , "face_07_time"
                , "face_08_time"
                , "face_09_time"
                , "face_10_time"
                , "face_11_time"
                , "face_12_time"
                , "face_13_time"
        };

        @Override
        protected void onPreExecute() { // Before doInBackground
            super.onPreExecute();
            // Stored in the outer editor field because putIntPref and putStringPref write through
            // it.
            editor = prefs.edit();
        }

        @Override
        protected Void doInBackground(Void... arg0) { // can't create any UI here

            for (int i = 0; i < posesNames.length; i++) {
                // Each pose name is the face_yoga string plus its index, so "face_03_name" gets
                // that title followed by " 3"; every time key is set to 30.
                putStringPref(posesNames[i], getString(R.string.face_yoga) + " " + String.valueOf(i));
                putIntPref(posesTime[i], 30);
            }

            // The flag goes into the same batch as the pose values, so it is stored together with
            // them and the next onResume skips this task.
            putIntPref("face_first", 1);
            // apply() updates the in-memory preferences at once and writes to disk asynchronously.
            editor.apply();

            return null;
        }

    }

    /**
     * Only stages the value on the current editor; nothing is stored until apply() runs, and the
     * editor must exist first (set in onPreExecute).
     */
    private void putIntPref(String name, int value) {
        editor.putInt(name, value);
    }

    /**
     * Same staging rule as putIntPref, for string values.
     */
    private void putStringPref(String name, String value) {
        editor.putString(name, value);
    }
}
