/*
 * Shows every exercise in a three-column grid, lets the user tick exercises, and when the next
 * button is pressed stores the ticked raw names in shared preferences and opens CourseSort. The
 * exercise list comes from AllExerciseListBuilder and is handed to the adapter once in onCreate.
 * The selection is read back from the adapter only on that button press. A banner ad is also
 * loaded.
 */
package evtevik.com.jinidiet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import org.json.JSONArray;

public class MyCourseLayout extends AppCompatActivity {

    /**
     * Built with this before onCreate runs; the adapter only uses the context's resources while
     * binding, which happens after the activity is attached.
     */
    private MyCourseAdapter adapter = new MyCourseAdapter(this);
    /**
     * After the first press this points at the adapter's own list, not a copy.
     */
    private ArrayList<String> selectedCourses = new ArrayList<>();
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private TextView nextButton;
    private AdView adView;
    private AdRequest adRequest;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Uses the inflated layout as the toast's whole view, centred on screen for a short time.
     */
    private void showCustomToast(int layout) {
        View view = View.inflate(this, layout, null);
        Toast toast = new Toast(this);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Writes the names as a JSON array string, for example ["ex3","ex16"], under key in the
     * private "JiniDiet" file; an empty list writes null, which SharedPreferences treats as
     * removing the key, and apply saves without blocking.
     */
    private void saveCourseList(String key, ArrayList<String> exerciseName){
        preferences = getSharedPreferences("JiniDiet", MODE_PRIVATE);
        editor = preferences.edit();

        JSONArray array = new JSONArray();
        for (int i=0; i<exerciseName.size(); i++){
            array.put(exerciseName.get(i));
        }
        if (!exerciseName.isEmpty()) {
            editor.putString(key, array.toString());
        } else {
            editor.putString(key,null);
        }
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_course);

        recyclerView = findViewById(R.id.course_recycler_view);
        nextButton = findViewById(R.id.course_next);
        // Three columns per grid row.
        layoutManager = new GridLayoutManager(getApplicationContext(),3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        AllExerciseListBuilder listBuilder = new AllExerciseListBuilder(getApplicationContext());
        adapter.setItems(listBuilder.getExercises());
        // Needed because setItems itself sends no change notice.
        adapter.notifyDataSetChanged();

        // Admob 배너
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        // banner
        adView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCourses = adapter.getSelectedNames();
                // With nothing ticked, only a toast is shown and the screen stays open.
                if (selectedCourses.size() == 0){
                    showCustomToast(R.layout.toast_no_select);
                } else {
                    // Saved before the next screen starts so it can read "choice_course".
                    saveCourseList("choice_course",selectedCourses);

                    Intent intent = new Intent(MyCourseLayout.this, CourseSort.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a CourseSort already on the back stack
                    // instead of stacking a new one, and finish drops this screen so Back does not
                    // return to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
