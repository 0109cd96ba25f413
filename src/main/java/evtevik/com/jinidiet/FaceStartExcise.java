/*
 * Runs a face-exercise session over the ordered exercise keys stored as a JSON array under
 * "exerciseList", taking each one's name and seconds from the same preferences. Each press of
 * start runs a 3-2-1 countdown, built from three chained one-second AsyncTasks, and then a
 * CountDownTimer for the current exercise. When the timer finishes it adds the elapsed seconds to
 * the total, advances currentIndex and calls showNextExercise, which either waits for the next
 * press or, after the last exercise, shows a finish toast and closes. Sound ids live in a
 * SoundPool created in onStart and released in onStop, while onDestroy cancels any pending
 * countdown and running timer.
 */
package evtevik.com.jinidiet;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class FaceStartExcise extends AppCompatActivity {
    private TextView sceneCountText, totalSceneCountText, calText, totalCalText, countText, currentTimeText, gameTitleText, startButton;
    private ImageView exerciseImage, nextExerciseImage;
    private LinearLayout endPage, countLayout, bottomLayout;
    private Countdown3Task countdown3Task;
    private Countdown2Task countdown2Task;
    private Countdown1Task countdown1Task;
    private ArrayList<String> exerciseList;
    private String[] exerciseNames;
    private String nameKey, timeKey;
    private int[] exerciseTimes;
    /**
     * timerRunning is a 0/1 flag: startTimer sets it, and the timer's finish clears it, so
     * onDestroy cancels only a timer that is running.
     */
    private int totalTime, currentIndex, timerRunning;
    /**
     * currentDuration is the running exercise's length in seconds, currentElapsed the whole
     * seconds done in it, and totalElapsed the sum over finished exercises.
     */
    private long currentDuration, currentElapsed, totalElapsed;
    private AdView adView;
    private AdRequest adRequest;
    private SharedPreferences prefs;
    private CountDownTimer countDownTimer;
    private SoundPool soundPool;
    /**
     * Slot 0 is the countdown sound, 1 the end whistle and 2 the finish sound; a 0 marks a slot as
     * not loaded.
     */
    private int[] soundIds;
    private Float volume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_start_excise);

        initViews();

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        adView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                exerciseImage.setVisibility(View.VISIBLE);
                endPage.setVisibility(View.GONE);
                // The current exercise's animation is loaded into the main image, which stays
                // hidden until start is pressed.
                Glide.with(FaceStartExcise.this).load(getApplicationContext().getResources().getIdentifier(exerciseList.get(currentIndex), "raw", "evtevik.com.jinidiet")).into(exerciseImage);
                countLayout.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);

                countdown3Task = new Countdown3Task();
                // From Honeycomb on, executeOnExecutor runs the task on the thread pool rather
                // than the serial default; older versions use plain execute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    countdown3Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    countdown3Task.execute();
                }
            }
        });
    }

    private void initViews() {
        exerciseList = new ArrayList<>();
        prefs = getApplicationContext().getSharedPreferences("JiniDiet", Context.MODE_PRIVATE);
        // Absent or malformed JSON gives an empty list, but the code below reads entry 0, so at
        // least one key must be stored.
        exerciseList = loadExerciseList(prefs, "exerciseList");
        int menu = prefs.getInt("menu", 1);
        sceneCountText = (TextView) findViewById(R.id.start_scene_count);
        totalSceneCountText = (TextView) findViewById(R.id.start_total_scene_count);
        calText = (TextView) findViewById(R.id.start_cal);
        totalCalText = (TextView) findViewById(R.id.start_total_cal);
        countText = (TextView) findViewById(R.id.start_count);
        currentTimeText = (TextView) findViewById(R.id.start_current_time);
        gameTitleText = (TextView) findViewById(R.id.start_game_title);
        startButton = (TextView) findViewById(R.id.start_start);
        exerciseImage = (ImageView) findViewById(R.id.start_ex_img);
        nextExerciseImage = (ImageView) findViewById(R.id.start_next_ex);
        endPage = (LinearLayout) findViewById(R.id.start_end_page);
        countLayout = (LinearLayout) findViewById(R.id.start_count_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.start_bottom_layout);

        totalTime = 0;
        currentIndex = 0;
        timerRunning = 0;
        currentElapsed = 0;
        totalElapsed = 0;
        volume = 0.1f;

        exerciseNames = new String[exerciseList.size()];
        exerciseTimes = new int[exerciseList.size()];

        // Each key yields its own name and time keys; absent values fall back to "Exercise 10" and
        // 30 seconds.
        for (int i = 0; i < exerciseList.size(); i++) {
            nameKey = exerciseList.get(i) + "_name";
            timeKey = exerciseList.get(i) + "_time";

            exerciseNames[i] = getSavedName(nameKey);
            exerciseTimes[i] = getSavedTime(timeKey);
        }

        // totalTime is the session length in seconds, used for the total calorie figure.
        for (int j = 0; j < exerciseTimes.length; j++) {
            totalTime += exerciseTimes[j];
        }

        sceneCountText.setText(String.valueOf(currentIndex + 1));
        totalSceneCountText.setText(String.valueOf(exerciseList.size()));
        calText.setText("0");
        // For example, three 30-second exercises total 90 seconds, and 90 × 0.1783 × 0.1 = 1.6047,
        // shown as "1.60".
        totalCalText.setText(formatCalories(totalTime));
        exerciseImage.setVisibility(View.GONE);
        Glide.with(FaceStartExcise.this).load(getApplicationContext().getResources().getIdentifier(exerciseList.get(0), "raw", "evtevik.com.jinidiet")).into(nextExerciseImage);
        countLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        currentTimeText.setText(formatTime(exerciseTimes[currentIndex]));
        gameTitleText.setText(exerciseNames[currentIndex]);
    }

    private String formatCalories(int time) {
        // Calories are seconds × 0.01783 to two decimals: 30 seconds gives 0.5349, shown as
        // "0.53"; the default locale picks the decimal mark.
        return String.format(Locale.getDefault(), "%.2f", (time * 0.1783 * 0.1));
    }

    private String formatTime(int time) {
        int minute;
        int second;

        if (time > 59) {
            minute = (time / 60);
            second = (time % 60);
        } else {
            minute = 0;
            second = time;
        }

        String minuteString;
        String secondString;

        if (minute < 10) {
            minuteString = "0" + String.valueOf(minute);
        } else {
            minuteString = String.valueOf(minute);
        }

        if (second < 10) {
            secondString = "0" + String.valueOf(second);
        } else {
            secondString = String.valueOf(second);
        }

        return minuteString + ":" + secondString;
    }

    private void showNextExercise() {
        // The timer's finish has already advanced currentIndex, so reaching the list size means
        // every exercise is done.
        if (currentIndex >= exerciseList.size()) {
            showToast(R.layout.toast_layout_face_finish);
            finish();
        } else {
            // The whistle marks the end of every exercise except the last, which gets the finish
            // sound instead.
            playWhistleEnd();

            sceneCountText.setText(String.valueOf(currentIndex + 1));
            exerciseImage.setVisibility(View.VISIBLE);
            Glide.with(FaceStartExcise.this).load(getApplicationContext().getResources().getIdentifier(exerciseList.get(currentIndex), "raw", "evtevik.com.jinidiet")).into(nextExerciseImage);
            countLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            currentTimeText.setText(formatTime(exerciseTimes[currentIndex]));
            gameTitleText.setText(exerciseNames[currentIndex]);

            // These settings override the earlier ones for the same views, leaving start and the
            // end page visible and the exercise image, counter and bottom bar hidden until the
            // next press.
            startButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            exerciseImage.setVisibility(View.GONE);
            endPage.setVisibility(View.VISIBLE);
            countLayout.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        }
    }

    private void playWhistleEnd() {
        try {
            // A zeroed id means the sample is not loaded, so the call loads it instead of playing
            // it.
            if (soundIds[1] == 0) {
                soundIds[1] = soundPool.load(FaceStartExcise.this, R.raw.count_whistle_end, 1);
            } else {
                // Rate 1 is normal speed; the priority and loop arguments of 0 mean play once.
                soundPool.play(soundIds[1], volume, volume, 0, 0, 1f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playCountDown() {
        // Follows the same load-or-play rule as the whistle, for the countdown sound.
        if (soundIds[0] == 0) {
            soundIds[0] = soundPool.load(FaceStartExcise.this, R.raw.count_down2, 0);
        } else {
            soundPool.play(soundIds[0], volume, volume, 0, 0, 1f);
        }
    }

    private void playMagic() {
        // The last timer can end after onStop released the pool; then nothing is played.
        if (soundPool == null) {
            return;
        }
        if (soundIds[2] == 0) {
            soundIds[2] = soundPool.load(FaceStartExcise.this, R.raw.magic1, 2);
        } else {
            soundPool.play(soundIds[2], volume, volume, 0, 0, 1f);
        }
    }

    private void loadSounds() {
        // A new array on each start, so ids from a released pool are never reused.
        soundIds = new int[3];

        // Lollipop and later build the pool from audio attributes; older versions use the
        // stream-type constructor. Both allow five streams at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(5)
                    .build();
        } else {
            soundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 0);
        }

        // Loading all three samples up front lets later calls play them.
        soundIds[0] = soundPool.load(FaceStartExcise.this, R.raw.count_down2, 0);
        soundIds[1] = soundPool.load(FaceStartExcise.this, R.raw.count_whistle_end, 1);
        soundIds[2] = soundPool.load(FaceStartExcise.this, R.raw.magic1, 2);
    }

    private int getSavedTime(String key) {
        return prefs.getInt(key, 30);
    }

    private String getSavedName(String key) {
        return prefs.getString(key, "Exercise 10");
    }

    private ArrayList<String> loadExerciseList(SharedPreferences prefs, String key) {
        // A missing key yields null and thus an empty list.
        String jsonString = prefs.getString(key, null);
        ArrayList<String> list = new ArrayList<>();
        if (jsonString != null) {
            try {
                JSONArray array = new JSONArray(jsonString);
                for (int i = 0; i < array.length(); i++) {
                    // optString returns non-string entries as their text.
                    list.add(array.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    private void startTimer() {
        timerRunning = 1;
        currentDuration = exerciseTimes[currentIndex];
        // The duration converts to milliseconds, and the timer ticks every 100 ms.
        countDownTimer = new CountDownTimer(currentDuration * 1000L, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // While running, the label shows seconds left to two decimals (12,500 ms shows
                // "12.50") instead of the mm:ss used between exercises.
                currentTimeText.setText(String.format(Locale.getDefault(), "%.2f", millisUntilFinished / 1000f));
                // Integer division truncates to whole seconds: with 30 seconds and 17,400 ms left,
                // (30000 − 17400) / 1000 = 12.
                currentElapsed = ((currentDuration * 1000) - millisUntilFinished) / 1000;
                // The live figure adds the seconds done in earlier exercises to those done in this
                // one.
                calText.setText(String.format(Locale.getDefault(), "%.2f", ((totalElapsed + currentElapsed) * 0.1783 * 0.1)));
            }

            @Override
            public void onFinish() {
                currentTimeText.setText("00:00");
                timerRunning = 0;
                // Ticks truncate, so the last one seen usually reads one second short; adding 1
                // brings a 30-second exercise from 29 to 30 before it joins the total.
                currentElapsed = currentElapsed + 1;
                totalElapsed = totalElapsed + currentElapsed;
                calText.setText(String.format(Locale.getDefault(), "%.2f", (totalElapsed * 0.1783 * 0.1)));
                // The index must move before showNextExercise, which reads it to pick the next
                // exercise or detect the end.
                currentIndex = currentIndex + 1;
                showNextExercise();
            }
        }.start();
    }

    private void showToast(int layout) {
        // The toast shows the given layout as a custom view, centred on screen.
        View toastView = View.inflate(FaceStartExcise.this, layout, null);
        Toast toast = new Toast(FaceStartExcise.this);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        playMagic();
    }

    /**
     * The final countdown step waits one more second, hides the counter and starts the exercise
     * timer. It then clears all three task references, so onDestroy cancels none of the finished
     * tasks.
     */
    private class Countdown1Task extends AsyncTask<Void, Void, Void> {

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
            startTimer();
            countdown3Task = null;
            countdown2Task = null;
            countdown1Task = null;
        }
    }

    /**
     * The middle countdown step shows "1" and then hands off to the final step.
     */
    private class Countdown2Task extends AsyncTask<Void, Void, Void> {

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
            countdown1Task = new Countdown1Task();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                countdown1Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                countdown1Task.execute();
            }
        }
    }

    /**
     * The first countdown step plays the countdown sound and shows "3" on the UI thread before its
     * one-second sleep, then shows "2" and starts the middle step. This gives one second for each
     * digit.
     */
    private class Countdown3Task extends AsyncTask<Void, Void, Void> {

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
            countdown2Task = new Countdown2Task();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                countdown2Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                countdown2Task.execute();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            playCountDown();
            countText.setText("3");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // A countdown still running is cancelled too, so it starts no timer after this.
            if (countdown3Task != null) countdown3Task.cancel(true);
            if (countdown2Task != null) countdown2Task.cancel(true);
            if (countdown1Task != null) countdown1Task.cancel(true);
            // The flag is checked first, since countDownTimer is set only once a timer has been
            // started.
            if (timerRunning == 1) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Creating the pool here pairs with its release in onStop, so it exists while the screen
        // is visible.
        loadSounds();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Zeroed ids mark every sample as not loaded.
        for (int i=0; i<soundIds.length; i++) {
            soundIds[i] = 0;
        }
        soundPool.release();
        soundPool = null;
    }
}
