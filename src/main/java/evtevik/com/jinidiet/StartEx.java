/*
 * Runs a timed workout session: it reads the planned exercises and their names and durations from
 * shared preferences, and waits for the start button before each one. It then counts down 3-2-1
 * through chained one-second background tasks and runs a CountDownTimer that shows the remaining
 * time and a running calorie figure. When a timer ends, exerciseIndex advances and
 * showNextExercise either prepares the next exercise or, after the last one, shows a finish toast
 * and starts SaveDailyTask. That task adds today's stored totals from the daily SQLite table to
 * this session's totals, writes the sum back and opens ShowDailyResult with it. Sound clips live
 * in a SoundPool that is built in onStart and released in onStop, and onDestroy cancels any
 * pending countdown step or running timer.
 */
package evtevik.com.jinidiet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class StartEx extends AppCompatActivity {
    private AdView adView;
    private AdRequest adRequest;
    private SQLiteDatabase database;
    /**
     * The water screen opens the same database file name, so both screens write tables into one
     * database.
     */
    private String dbName = "jiniDiet.db";

    private SharedPreferences prefs;
    private ArrayList<String> exerciseList;
    /**
     * Menu number from the "exercise_menu" preference, 1 when the key is missing. Both the timer
     * labels and calcCalories use it to pick the calorie factor.
     */
    private int exerciseMenu;

    private TextView sceneCountText, totalSceneCountText;
    private TextView calText, totalCalText;
    private TextView countText, timeText, titleText, startButton;
    private ImageView exImage, nextExImage;
    private LinearLayout countLayout, endPageLayout, bottomLayout;

    private CountThreeTask countThreeTask;
    private CountTwoTask countTwoTask;
    private CountOneTask countOneTask;

    //카운트다운돌리면서 갱신 용 변수들
    private String[] exerciseNames;
    /**
     * Parallel to exerciseNames and exerciseList, this holds the duration in seconds of each
     * exercise, as read in setupViews.
     */
    private int[] exerciseTimes;
    private CountDownTimer countDownTimer;
    private String nameKey, timeKey;
    /**
     * timerState is 1 while a CountDownTimer runs and 0 otherwise, and onDestroy checks it before
     * cancelling. exerciseIndex is the exercise shown or running, and it advances once per
     * finished timer.
     */
    private int totalSeconds, exerciseIndex, timerState;
    /**
     * elapsedSeconds counts whole seconds into the current exercise and currentSeconds is that
     * exercise's length. totalElapsed sums the finished exercises, so the running calorie label
     * covers the whole session, not just one exercise.
     */
    private long elapsedSeconds, currentSeconds, totalElapsed;

    //for daily save
    private String today;
    /**
     * Totals written to the daily table: this session's exercise count and planned seconds, with
     * today's stored totals added once loadDailyResult has read them.
     */
    private int rowCount, totalExCount, totalExTime;
    /**
     * Set first by calcCalories from the planned total seconds. Today's stored calories are then
     * added before the row is saved.
     */
    private double totalCalories;
    private String exCountValue, exTimeValue, exCalValue;

    private SoundPool soundPool;
    /**
     * Pool ids of the countdown, whistle and finish clips, in that order. An id of 0 means the
     * clip is not loaded, and the play methods then load it instead of playing it.
     */
    private int[] soundIds;
    /**
     * Left and right volume for every play call, set to 0.1 in setupViews.
     */
    private Float soundVolume;

    /**
     * Plays the finishing chime; if its sound id was cleared, it only reloads the clip and that
     * call stays silent, so the chime plays from the next call on. After onStop released the pool
     * (the last exercise can end in the background) it plays nothing.
     */
    private void playMagicSound() {
        if (soundPool == null) {
            return;
        }
        if (soundIds[2] == 0) {
            soundIds[2] = soundPool.load(StartEx.this, R.raw.magic1, 2);
        } else {
            soundPool.play(soundIds[2], soundVolume, soundVolume, 0, 0, 1.0f);
        }
    }

    /**
     * Builds a pool of up to five streams, using notification audio attributes on Lollipop and
     * later and the older constructor below that, and queues the three clips. SoundPool loads
     * asynchronously, so each id exists at once but its clip may not play until loading has
     * finished. onStart calls this, so every return to the foreground gets a new pool after onStop
     * released the old one.
     */
    private void loadSounds() {
        soundIds = new int[3];

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(attributes)
                    .setMaxStreams(5)
                    .build();
        } else {
            soundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 0);
        }

        soundIds[0] = soundPool.load(StartEx.this, R.raw.count_down2, 0);
        soundIds[1] = soundPool.load(StartEx.this, R.raw.count_whistle_end, 1);
        soundIds[2] = soundPool.load(StartEx.this, R.raw.magic1, 1);
    }

    /**
     * Runs the timer for the current exercise and ticks every 100 ms. Each tick shows the
     * remaining seconds with two decimals and derives the whole elapsed seconds by integer
     * division. Example: on a 30 s exercise with 12,350 ms left, (30,000 - 12,350) / 1000 = 17.
     */
    private void startCountdown () {
        timerState = 1;
        currentSeconds = exerciseTimes[exerciseIndex];
        countDownTimer = new CountDownTimer(currentSeconds * 1000L, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeText.setText(String.format(Locale.getDefault(), "%.2f", (float) millisUntilFinished / 1000));
                elapsedSeconds = (currentSeconds * 1000L - millisUntilFinished) / 1000;
                // The calorie rate is 0.1783 per second times a factor set by exerciseMenu: 0.7
                // for 22, 0.1 for 24 and 26, 0.2 for the other menus from 23 to 29, 0.8 for 0 and
                // 0.9 for the rest, as in calcCalories. Example: 60 s on menu 0 gives
                // 60 * 0.1783 * 0.8 = 8.56.
                if (exerciseMenu > 21 && exerciseMenu < 30) {
                    switch (exerciseMenu) {
                        case 22:
                            calText.setText(String.format(Locale.getDefault(), "%.2f", (double) (totalElapsed + elapsedSeconds) * 0.1783 * 0.7));
                            break;
                        case 24:
                        case 26:
                            calText.setText(String.format(Locale.getDefault(), "%.2f", (double) (totalElapsed + elapsedSeconds) * 0.1783 * 0.1));
                            break;
                        default:
                            calText.setText(String.format(Locale.getDefault(), "%.2f", (double) (totalElapsed + elapsedSeconds) * 0.1783 * 0.2));
                    }
                } else {
                    if (exerciseMenu == 0) {
                        calText.setText(String.format(Locale.getDefault(), "%.2f", (double) (totalElapsed + elapsedSeconds) * 0.1783 * 0.8));
                    } else {
                        calText.setText(String.format(Locale.getDefault(), "%.2f", (double) (totalElapsed + elapsedSeconds) * 0.1783 * 0.9));
                    }
                }
            }

            @Override
            public void onFinish() {
                timeText.setText("00:00");
                timerState = 0;
                // The last tick arrives with some time still left, so its floored count falls
                // short of the full length. Example: 150 ms left of 30 s gives 29, and adding one
                // makes it 30 before it joins totalElapsed.
                elapsedSeconds += 1L;
                totalElapsed += elapsedSeconds;
                if (exerciseMenu > 21 && exerciseMenu < 30) {
                    switch (exerciseMenu) {
                        case 22:
                            calText.setText(String.format(Locale.getDefault(), "%.2f", (double) totalElapsed * 0.1783 * 0.7));
                        break;
                        case 24:
                        case 26:
                            calText.setText(String.format(Locale.getDefault(), "%.2f", (double) totalElapsed * 0.1783 * 0.1));
                            break;
                        default:
                            calText.setText(String.format(Locale.getDefault(), "%.2f", (double) totalElapsed * 0.1783 * 0.2));
                    }
                } else {
                    if (exerciseMenu == 0) {
                        calText.setText(String.format(Locale.getDefault(), "%.2f", (double) totalElapsed * 0.1783 * 0.8));
                    } else {
                        calText.setText(String.format(Locale.getDefault(), "%.2f", (double) totalElapsed * 0.1783 * 0.9));
                    }
                }
                // The index must advance before showNextExercise runs, so that it detects the end
                // of the workout once the index reaches the list size.
                exerciseIndex++;
                showNextExercise();
            }
        }.start();
    }

    /**
     * Works out calories for a number of seconds, stores the figure in totalCalories and returns
     * it with two decimals, with the same factors as the timer's per-tick display.
     */
    private String calcCalories(int second) {
        if (exerciseMenu > 21 && exerciseMenu < 30) {
            switch (exerciseMenu) {
                case 22:
                    totalCalories = second * 0.1783 * 0.7;
                break;
                case 24:
                case 26:
                    totalCalories = second * 0.1783 * 0.1;
                    break;
                default:
                    totalCalories = second * 0.1783 * 0.2;
            }
        } else {
            if (exerciseMenu == 0) {
                totalCalories = second * 0.1783 * 0.8;
            } else {
                totalCalories = second * 0.1783 * 0.9;
            }
        }
        Log.d("tester", String.format(Locale.getDefault(), "%.2f", totalCalories));
        return String.format(Locale.getDefault(), "%.2f", totalCalories);
    }

    /**
     * Formats seconds as zero-padded minutes and seconds: 75 gives "01:15" and 5 gives "00:05".
     * Minutes are not wrapped into hours, so 3,725 gives "62:05".
     */
    private String formatTime(int second) {
        String minute, sec;
        int min = 0, se;

        if (second > 59) {
            min = second / 60;
            second %= 60;
        }
        se = second;
        if (min < 10) {
            minute = "0" + String.valueOf(min);
        } else {
            minute = String.valueOf(min);
        }
        if (se < 10) {
            sec = "0" + String.valueOf(se);
        } else {
            sec = String.valueOf(se);
        }
        return minute + ":" + sec;
    }

    /**
     * Runs on SaveDailyTask's background thread. It reads today's row, matched on the "yyyy.MM.dd"
     * string from getToday. When a row exists, its count, time and calories are added to this
     * session's totals, so several workouts on one day accumulate. It then calls saveDailyResult
     * to write the sums back for the same date.
     */
    private void loadDailyResult(String tableName) {
        Cursor cursor = null;

        try {
            database = openOrCreateDatabase(dbName, MODE_PRIVATE, null);

            if (database != null) {
                cursor = database.rawQuery("SELECT number, today, ex_count, ex_time, ex_cal FROM " + tableName + " WHERE today = " + "'" + today + "'", null);
                rowCount = cursor.getCount();
                if (rowCount != 0) {
                    cursor.moveToFirst();
                    exCountValue = cursor.getString(2);
                    exTimeValue = cursor.getString(3);
                    exCalValue = cursor.getString(4);

                    // The stored columns come back as strings and are parsed here. A value that
                    // does not parse throws before saveDailyResult is reached, and the catch below
                    // only logs it.
                    totalExCount += Integer.valueOf(exCountValue);
                    totalExTime += Integer.valueOf(exTimeValue);
                    totalCalories += Double.valueOf(exCalValue);
                    // Rounds to two decimals with Locale.US, so the formatted text always has a
                    // dot that parseDouble accepts, whatever the device locale.
                    totalCalories =  Double.parseDouble(String.format(Locale.US, "%.2f", totalCalories));
                } else {
                    Log.d("value", "0");
                }
                saveDailyResult("daily");
            }
            database.close();
            cursor.close();

        } catch (Exception e) {
            if (database != null) {
                database.close();
            } else if (cursor != null) {
                cursor.close();
            }
            Log.d("database", "error");
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Shows the inflated layout as a short centred toast and plays the finish chime with it. Only
     * the end of the workout calls this.
     */
    private void showToast(int layoutId) {
        View toastView = View.inflate(this, layoutId, null);
        Toast toast = new Toast(this);

        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        playMagicSound();
    }

    /**
     * Reads a JSON array of strings stored under the key. A missing key gives an empty list. Text
     * that is not a JSON array is logged and also gives an empty list, because the array is parsed
     * before anything is added.
     */
    private ArrayList<String> loadStringList(SharedPreferences prefs, String key){
        String listJSON = prefs.getString(key,null);
        ArrayList<String> list = new ArrayList<>();
        if (listJSON != null) {
            try {
                JSONArray array = new JSONArray(listJSON);
                for(int q = 0; q < array.length(); q++) {
                    list.add(array.optString(q));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Seconds for an exercise, 30 when the key is missing.
     */
    private int getIntPref(String key){
        return prefs.getInt(key, 30);
    }
    /**
     * Exercise title, with a fixed fallback title when the key is missing.
     */
    private String getStringPref(String key){
        return prefs.getString(key, "Exercise 10");
    }

    /**
     * Today's date as "yyyy.MM.dd" in the device's time zone. It is the key of the day's row in
     * the daily table and the date passed on to ShowDailyResult.
     */
    private String getToday() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy.MM.dd");
        return sdfNow.format(date);
    }

    /**
     * Loads and saves the day's totals off the main thread, then opens ShowDailyResult with them.
     * onPostExecute runs on the main thread after doInBackground, so the extras already include
     * today's stored values.
     */
    private class SaveDailyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rowCount = 0;
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadDailyResult("daily");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Intent intent = new Intent(StartEx.this, ShowDailyResult.class);
            // CLEAR_TOP together with SINGLE_TOP reuses a ShowDailyResult already on the back
            // stack and drops the activities above it, rather than stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("getToday", today);
            intent.putExtra("ex_count", totalExCount);
            intent.putExtra("ex_time", totalExTime);
            intent.putExtra("ex_cal", totalCalories);

            // Marks the first finished workout only once; later finishes read 1 and skip the
            // write.
            if (prefs.getInt("exercise_first_finish", 0) == 0) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("exercise_first_finish", 1);
                editor.apply();
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Writes today's totals as one row. With INSERT OR REPLACE, a new row that clashes with an
     * existing one on a unique column replaces it instead of failing.
     */
    private void saveDailyResult(String tableName) {
        // When today has no stored row, loadDailyResult skips its own rounding, so this rounding
        // keeps the written value at two decimals in that case too.
        totalCalories =  Double.parseDouble(String.format(Locale.US, "%.2f", totalCalories));
        // A handle of its own, so the one loadDailyResult holds in the field is not overwritten
        // and is still closed there.
        SQLiteDatabase database = null;
        try {
            database = openOrCreateDatabase(dbName, MODE_PRIVATE, null);
            if (database != null) {
                String sql = "INSERT OR REPLACE INTO " + tableName + " (today, ex_count, ex_time, ex_cal) VALUES(" +
                        "'" + today + "', '" + totalExCount + "', '" + totalExTime + "', '" + totalCalories + "') ";
                database.execSQL(sql);
            }
            database.close();
        } catch (Exception e) {
            if (database != null) {
                database.close();
            }
            Log.d("database", "error");
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Builds the session from preferences. The list under "exerciseList1" names each exercise, and
     * each entry's "_name" and "_time" keys give its title and seconds. The list must hold at
     * least one entry, because the first image and the first duration are read straight away.
     */
    private void setupViews() {
        exerciseList = new ArrayList<>();
        prefs = getApplicationContext().getSharedPreferences("JiniDiet", Context.MODE_PRIVATE);
        exerciseList = loadStringList(prefs, "exerciseList1");
        exerciseMenu = prefs.getInt("exercise_menu", 1);

        //textview
        sceneCountText = (TextView) findViewById(R.id.start_scene_count);
        totalSceneCountText = (TextView) findViewById(R.id.start_total_scene_count);
        calText = (TextView) findViewById(R.id.start_cal);
        totalCalText = (TextView) findViewById(R.id.start_total_cal);
        countText = (TextView) findViewById(R.id.start_count);
        timeText = (TextView) findViewById(R.id.start_current_time);
        titleText = (TextView) findViewById(R.id.start_game_title);
        startButton = (TextView) findViewById(R.id.start_start);

        exImage = (ImageView) findViewById(R.id.start_ex_img);
        nextExImage = (ImageView) findViewById(R.id.start_next_ex);
        endPageLayout = (LinearLayout) findViewById(R.id.start_end_page);
        countLayout = (LinearLayout) findViewById(R.id.start_count_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.start_bottom_layout);

        totalSeconds = 0;
        exerciseIndex = 0;
        timerState = 0;
        elapsedSeconds = 0;
        totalElapsed = 0;
        soundVolume = 0.1f;
        today = getToday();

        exerciseNames = new String[exerciseList.size()];
        exerciseTimes = new int[exerciseList.size()];
        for (int i = 0; i < exerciseList.size(); i++) {
            nameKey = exerciseList.get(i) + "_name";
            timeKey = exerciseList.get(i) + "_time";
            exerciseNames[i] =  getStringPref(nameKey);
            exerciseTimes[i] =  getIntPref(timeKey);
        }

        for (int i = 0; i < exerciseTimes.length; i++) {
            totalSeconds += exerciseTimes[i];
        }

        sceneCountText.setText(String.valueOf((exerciseIndex + 1)));
        totalSceneCountText.setText(String.valueOf(exerciseList.size()));
        totalExCount = exerciseList.size();

        calText.setText("0");
        // calcCalories also leaves its figure in totalCalories, which SaveDailyTask later saves.
        // The saved calories therefore come from the planned time, not from the time actually run.
        totalCalText.setText(calcCalories(totalSeconds));
        totalExTime = totalSeconds;

        exImage.setVisibility(View.GONE);
        // The resource id is looked up by the entry's name among the raw resources; getIdentifier
        // returns 0 when no such resource exists. The first exercise is shown as the upcoming one
        // while exImage stays hidden.
        Glide.with(this).load(getApplicationContext().
                getResources().getIdentifier(exerciseList.get(0),
                "raw","evtevik.com.jinidiet")).into(nextExImage);

        countLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        timeText.setText(formatTime(exerciseTimes[exerciseIndex]));
        titleText.setText(exerciseNames[exerciseIndex]);
    }

    /**
     * Called after each timer ends, with exerciseIndex already advanced. Past the last exercise,
     * it shows the finish toast and starts SaveDailyTask. Otherwise it whistles, shows the next
     * exercise's number, image, time and title, and returns the screen to its waiting state so the
     * start button begins the next round. Any exception while updating the views finishes the
     * activity.
     */
    private void showNextExercise() {

        if (exerciseIndex >= exerciseList.size()) {
            showToast(R.layout.toast_exercise_finish);
            SaveDailyTask saveDailyTask = new SaveDailyTask();
            // Runs on the thread pool, so this task is not queued behind other AsyncTasks on the
            // serial executor.
            saveDailyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            try {
                playWhistleSound();
                sceneCountText.setText(String.valueOf((exerciseIndex + 1)));
                exImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(getApplicationContext().
                        getResources().getIdentifier(exerciseList.get(exerciseIndex),
                        "raw", "evtevik.com.jinidiet")).into(nextExImage);

                countLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);

                timeText.setText(formatTime(exerciseTimes[exerciseIndex]));
                titleText.setText(exerciseNames[exerciseIndex]);
            } catch (Exception e) {
                finish();
            }
            startButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            exImage.setVisibility(View.GONE);
            endPageLayout.setVisibility(View.VISIBLE);
            countLayout.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        }
    }

    /**
     * First of three chained one-second steps: it plays the countdown clip and shows 3, sleeps for
     * a second off the main thread, then shows 2 and starts CountTwoTask. Each step starts the
     * next one from onPostExecute, so the digits change on the main thread about one second apart.
     */
    private class CountThreeTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            playCountdownSound();
            countText.setText("3");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            countText.setText("2");
            countTwoTask = new CountTwoTask();
            // executeOnExecutor exists from Honeycomb on; older levels fall back to execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                countTwoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                countTwoTask.execute();
            }
        }
    }

    /**
     * Second step: it sleeps for a second, shows 1 and starts the last step. Its reference is kept
     * in a field so that onDestroy can cancel it.
     */
    private class CountTwoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            countText.setText("1");
            countOneTask = new CountOneTask();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                countOneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                countOneTask.execute();
            }
        }
    }

    /**
     * Last step: after its second it hides the countdown and starts the exercise timer. It then
     * clears all three task references, since no step is pending any more.
     */
    private class CountOneTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            countLayout.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            startCountdown();
            countThreeTask = null;
            countTwoTask = null;
            countOneTask = null;
        }
    }

    /**
     * Whistles at each change of exercise, and with a cleared id it loads the clip instead of
     * playing it. Once onStop has released the pool, the load call throws, and the catch lets the
     * timer's finish path continue without sound.
     */
    private void playWhistleSound() {
        try {
            if (soundIds[1] == 0) {
                soundIds[1] = soundPool.load(StartEx.this, R.raw.count_whistle_end, 1);
            } else {
                soundPool.play(soundIds[1], soundVolume, soundVolume, 0, 0, 1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the countdown clip, or reloads it when its id was cleared. Its one caller,
     * CountThreeTask.onPreExecute, runs inside the start button's click handler, which happens
     * while the activity is started and the pool from onStart exists.
     */
    private void playCountdownSound() {
        if (soundIds[0] == 0) {
            soundIds[0] = soundPool.load(StartEx.this, R.raw.count_down2, 0);
        } else {
            soundPool.play(soundIds[0], soundVolume, soundVolume, 0, 0, 1.0f);
        }
    }


    /**
     * Sets up the layout, the banner ad and the session. It then wires the back button to close
     * the screen and the start button to begin the 3-2-1 countdown for the current exercise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_ex);

        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        adView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        setupViews();

        ImageView backButton = (ImageView) findViewById(R.id.ex_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the screen from waiting to running: hides the start button and the end
                // page, and shows the current exercise's image and the countdown digits.
                startButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                exImage.setVisibility(View.VISIBLE);
                endPageLayout.setVisibility(View.GONE);

                Glide.with(StartEx.this).load(getApplicationContext().
                        getResources().getIdentifier(exerciseList.get(exerciseIndex),
                        "raw","evtevik.com.jinidiet")).into(exImage);
                countLayout.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);
                // Creates a new task on each click, since an AsyncTask can be executed only once.
                countThreeTask = new CountThreeTask();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    countThreeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    countThreeTask.execute();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // A running timer and any pending countdown step are cancelled, so their callbacks no
            // longer touch views of a destroyed activity nor start a timer after it.
            if (timerState ==  1) {
                countDownTimer.cancel();
            }
            if (countThreeTask != null) {
                countThreeTask.cancel(true);
            }
            if (countTwoTask != null) {
                countTwoTask.cancel(true);
            }
            if (countOneTask != null) {
                countOneTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        loadSounds();
    }

    /**
     * Clears the ids before releasing the pool, so play calls made while stopped see 0 and try to
     * load instead of playing a freed id. Nulling the pool lets playMagicSound return early.
     * onStart builds a fresh pool when the screen comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();

        for (int i = 0; i < soundIds.length; i++) {
            soundIds[i] = 0;
        }

        soundPool.release();
        soundPool = null;
    }
}
