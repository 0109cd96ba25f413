/*
 * Lets the user reorder the loaded courses and save that order as their own exercise menu. The
 * courses fill a RecyclerView whose adapter is also handed to a drag helper. When the done button
 * is clicked, the names are read in the adapter's current order. They are stored as a JSON array
 * string in the "JiniDiet" preferences, along with a flag saying a menu was made. With no items,
 * nothing is saved; a toast is shown either way and the activity closes.
 */
package evtevik.com.jinidiet;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;

public class CourseSort extends androidx.appcompat.app.AppCompatActivity {

    //광고
    private AdView adView;
    private com.google.android.gms.ads.AdRequest adRequest;

    // recycler view
    private RecyclerView recyclerView;
    private androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper;
    /**
     * One adapter instance serves three places: the recycler view, the drag callback and the click
     * handler, which reads names back from it.
     */
    private CourseSortAdapter adapter = new CourseSortAdapter(this);

    // 완료 버튼
    private TextView nextButton;

    // 선택된 운동들
    private ArrayList<String> selectedItems = new ArrayList<>();

    // shared preferences
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 각종 레퍼런스들
        setContentView(R.layout.course_sort);

        // 광고
        com.google.android.gms.ads.MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        adView = (AdView) findViewById(R.id.adView);
        adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);

        recyclerView = (RecyclerView) findViewById(R.id.course_sort_recycler_view);
        nextButton = (TextView) findViewById(R.id.course_sort_next);

        // recycler view 처리
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // 드래그 처리
        itemTouchHelper = new androidx.recyclerview.widget.ItemTouchHelper(new ItemMoveCallback(adapter));
        // The helper must be attached to the same recycler view that shows the adapter, or drags
        // would not reach it.
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // 운동 로드
        CourseLoader courseLoader = new CourseLoader(getApplicationContext());
        // The adapter is already attached at this point, so the list shows whatever loadCourses
        // returns, in that order.
        adapter.setCourses(courseLoader.loadCourses());

        // 완료 버튼 클릭 처리
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty list skips saving entirely and only shows the no-choice toast; finish()
                // below still runs in both branches.
                if (adapter.getItemCount() < 1) {
                    showToast(R.layout.toast_no_choice);
                } else {
                    // Names are taken by position 0 to n-1, so the saved order is the on-screen
                    // order at click time; e.g. items shown as B, A, C are saved as ["B","A","C"].
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        selectedItems.add(adapter.getCourseName(i));
                    }

                    saveMenu("my_exercise_menu", selectedItems);

                    showToast(R.layout.toast_make_success);
                }

                finish();
            }
        });
    }

    // 토스트
    private void showToast(int layout) {
        // The toast uses a custom inflated layout instead of a text message, and is centred with
        // zero offset.
        View toastView = View.inflate(this, layout, null);
        Toast toast = new Toast(this);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    private void saveMenu(String key, ArrayList<String> names) {

        prefs = getSharedPreferences("JiniDiet", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Each name becomes one JSON string element, so names holding commas or quotes survive as
        // single entries.
        JSONArray array = new JSONArray();
        for (int i = 0; i < names.size(); i++) {
            array.put(names.get(i));
        }

        if (!names.isEmpty()) {
            prefsEditor.putString(key, array.toString());
        } else {
            prefsEditor.putString(key, null);
        }

        // 메뉴를 만들었다는 flag 설정
        prefsEditor.putInt("create_my_menu", 1);

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the finish() that follows does not wait on storage.
        prefsEditor.apply();
    }

}
