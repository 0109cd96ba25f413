/*
 * Shows the course chosen in Exercise1: its title, count, total time and a calorie estimate, with
 * a scrolling list of its exercises above a start button that opens StartEx. Every value is read
 * from the "JiniDiet" shared preferences in onResume, so returning from another screen refreshes
 * the display. The same onResume rebuilds the list through ExerciseListBuilder and hands it to the
 * one FaceAdapter created in the constructor. The static activity field exposes the newest
 * instance to other code while that instance is alive.
 */
package evtevik.com.jinidiet;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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

import java.util.Locale;

public class ExerciseLayout extends AppCompatActivity {
    /**
     * Static reference to the latest instance, set in onCreate and cleared when that instance is
     * destroyed.
     */
    public static Activity activity;
    private RecyclerView recyclerView;
    /**
     * Created once in the constructor and reattached and refilled on every onResume rather than
     * rebuilt.
     */
    private FaceAdapter adapter;

    private TextView startButton;
    private TextView titleText;
    private TextView content1Text;
    private TextView content2Text;
    private TextView calText;
    private ImageView backButton;
    private SharedPreferences preferences;
    private String exerciseCount;
    private LinearLayout commentLayout;
    /**
     * totalTime is treated as seconds by formatTime. menu must be read from preferences before
     * calculateCalories runs, because that method reads the field, not a parameter.
     */
    private int totalTime, menu;


    private AdView adView;
    private AdRequest adRequest;

    public ExerciseLayout() {

        adapter = new FaceAdapter(this);
    }

    /**
     * Multiplies the time by a fixed rate of 0.1783 and a per-menu factor, then formats the result
     * to two decimals. Menus 22 to 29 use 0.7 (menu 22), 0.1 (menus 24 and 26) or 0.2 (the rest);
     * menu 0 uses 0.8 and every other menu uses 0.9. Example: 600 s on menu 22 gives 600 × 0.1783
     * × 0.7 = 74.886, returned as "74.89".
     */
    private String calculateCalories(int timePassed){
        double mets;
        double calories;
        if(menu > 21 && menu < 30){
            mets = 0.1783;
            if(menu == 22) calories = timePassed * mets * 0.7;
            else if(menu == 23) calories = timePassed * mets * 0.2;
            else if(menu == 24) calories = timePassed * mets * 0.1;
            else if(menu == 25) calories = timePassed * mets * 0.2;
            else if(menu == 26) calories = timePassed * mets * 0.1;
            else calories = timePassed * mets * 0.2;
        }else{
            mets = 0.1783;
            if(menu == 0){
                calories = timePassed * mets * 0.8;
            }else{
                calories = timePassed * mets * 0.9;
            }
        }

        // Uses the device locale, so the decimal separator can be a comma rather than a dot.
        return String.format(Locale.getDefault(), "%.2f", calories);
    }

    /**
     * Splits seconds into a zero-padded minutes:seconds string: 125 gives "02:05" and 45 gives
     * "00:45". Minutes are not capped, so 6000 gives "100:00".
     */
    private String formatTime(int time){
        int minute = 0;
        int second = time;

        if(time > 59) {
            minute = time / 60;
            second = time % 60;
        }

        String minuteResult = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        String secondResult = second < 10 ? "0" + String.valueOf(second) : String.valueOf(second);


        return   minuteResult + ":" + secondResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_layout);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        adView = (AdView) findViewById(R.id.adView);

        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Points the static field at this instance; onDestroy clears it only while it still refers
        // to this one.
        activity = this;
        recyclerView = (RecyclerView) findViewById(R.id.face_recycler_view);
        startButton = (TextView)findViewById(R.id.face_start);
        titleText = (TextView)findViewById(R.id.face_title);
        backButton = (ImageView)findViewById(R.id.face_back_btn);
        content1Text = (TextView)findViewById(R.id.face_content1);
        content2Text = (TextView)findViewById(R.id.face_content2);
        calText = (TextView)findViewById(R.id.face_cal);
        commentLayout = (LinearLayout)findViewById(R.id.comment_layout);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent startIntent = new Intent(ExerciseLayout.this, StartEx.class);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(startIntent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 맨 위에서만 안내 문구 보이기
                if(!recyclerView.canScrollVertically(-1)){
                    commentLayout.setVisibility(View.VISIBLE);
                }else {
                    commentLayout.setVisibility(View.GONE);
                }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


        // The exercise list is rebuilt from scratch on each resume and replaces whatever the
        // adapter held before.
        ExerciseListBuilder listBuilder = new ExerciseListBuilder(getApplicationContext());
        adapter.setFaces(listBuilder.getExercises());

        preferences = getApplicationContext().getSharedPreferences("JiniDiet", MODE_PRIVATE);
        //sharedPreference 에서 가져오기
        titleText.setText(preferences.getString("exercise_title", getString(R.string.exercise)));
        // Stored as a string, so it is appended as is, with "0" when the key is missing.
        exerciseCount = preferences.getString("exercise_count","0");
        String content1 = exerciseCount + getString(R.string.d6);
        content1Text.setText(content1);
        totalTime = preferences.getInt("total_time", 0);
        // The menu Exercise1 stored; a missing key falls back to 1, which uses the 0.9 factor.
        menu = preferences.getInt("exercise_menu", 1);
        String content2 = getString(R.string.add20) + formatTime(totalTime);
        content2Text.setText(content2);
        // Must come after menu is read above, or the factor from the previous resume (or the
        // field's default 0) would be used.
        String cal = calculateCalories(totalTime);
        calText.setText(cal);

        Log.d("menu", String.valueOf(menu));



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps an older instance's destruction from clearing a newer instance
        // that has already replaced it.
        if (activity == this) {
            activity = null;
        }
    }
}
