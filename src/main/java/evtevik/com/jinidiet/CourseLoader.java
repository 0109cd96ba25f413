/*
 * Builds the course list from the "JiniDiet" preferences. A JSON array of keys under
 * "choice_course" sets which courses appear and in what order. Each key's optional "<key>_name"
 * entry supplies the course's display name. The title read in the constructor is the base for the
 * fallback names.
 */
package evtevik.com.jinidiet;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CourseLoader {
    private Context context;
    private ArrayList<String> choices;
    private ArrayList<CourseItem> courseList;
    private String title;
    private CourseItem[] courses;
    private SharedPreferences prefs;

    public CourseLoader(Context context) {
        courseList = new ArrayList<>();
        this.context = context;
        prefs = context.getSharedPreferences("JiniDiet", Context.MODE_PRIVATE);
        // If no "title" was ever stored, the exercise string resource is used.
        title = prefs.getString("title", context.getString(R.string.exercise));
    }

    private String readString(String key, String value) {
        return prefs.getString(key, value);
    }

    /**
     * Returns an empty list when the key is missing or its text cannot be parsed as a JSON array.
     * optString turns each element into text.
     */
    private ArrayList<String> readStringList(SharedPreferences prefs, String key) {
        String json = prefs.getString(key, null);
        ArrayList<String> values = new ArrayList<>();

        if (json != null) {
            JSONArray array;
            try {
                array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    String value = array.optString(i);
                    values.add(value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return values;
    }

    public ArrayList<CourseItem> loadCourses() {
        choices = readStringList(prefs, "choice_course");
        courses = new CourseItem[choices.size()];
        for (int i = 0; i < choices.size(); i++) {
            // Example: with a stored title of "Workout", the third key with no "<key>_name" entry
            // gets the name "Workout 3". The time is always "30".
            courses[i] = new CourseItem(readString(choices.get(i)+"_name", title + " " + (i+1)), "30", choices.get(i));
            // courseList lasts as long as the loader and is only appended to, so each call adds to
            // the items from earlier calls.
            courseList.add(courses[i]);
        }

        return courseList;
    }
}
