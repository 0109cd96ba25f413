/*
 * Builds the fixed list of fourteen face exercises and records them as the current routine in the
 * "JiniDiet" preferences. getFaces sums each id's stored "_time" seconds and writes that total,
 * the count and the id list. It then creates a FaceItem per id with its stored or default name and
 * mm:ss time. The id list goes under "exerciseList", the key ExerciseAdapter reads on a tap, in
 * the same order as the returned items.
 */
package evtevik.com.jinidiet;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class FaceListBuilder {

    /**
     * Accumulates across calls; getFaces never clears it.
     */
    private ArrayList<FaceItem> items = new ArrayList<>();
    private Context context;
    private SharedPreferences preferences;
    private String title;
    private String[] faceIds;
    private SharedPreferences.Editor editor;
    private FaceItem[] faces;
    private ArrayList<String> faceList;

    public FaceListBuilder(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("JiniDiet", Context.MODE_PRIVATE);
        // Prefix for default names, taken from the stored "title" or else the face yoga resource
        // string.
        title = preferences.getString("title", this.context.getString(R.string.face_yoga));
    }

    private String formatTime(int time) {
        int min = 0;
        int sec = 0;
        if(time > 59) {
            min = time / 60;
            sec = time % 60;
        } else {
            sec = time;
        }

        return ((min < 10) ? "0" + String.valueOf(min) : String.valueOf(min)) + ":"
                + ((sec < 10) ? "0" + String.valueOf(sec) : String.valueOf(sec));
    }

    private int readInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    private String readString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }


    /**
     * An empty list is stored as null, which removes the key; otherwise the key holds the JSON
     * text of the array.
     */
    private void saveStringList(String key, ArrayList<String> values) {
        editor = preferences.edit();
        JSONArray array = new JSONArray();

        for (int i = 0; i < values.size(); i++) {
            array.put(values.get(i));
        }
        if (!values.isEmpty()) {
            editor.putString(key, array.toString());
        } else {
            editor.putString(key, null);
        }
        editor.apply();
    }

    private void saveInt(String key, int value) {
        editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private void saveString(String key, String name) {
        editor = preferences.edit();
        editor.putString(key, name);
        editor.apply();
    }


    public ArrayList<FaceItem> getFaces() {
        faceIds = new String[] { "face_00", "face_01", "face_02", "face_03", "face_04", "face_05", "face_06", "face_07", "face_08", "face_09", "face_10", "face_11", "face_12", "face_13"};

        int total = 0;
        // With no stored times this totals 14 × 30 = 420 seconds.
        for (int i = 0; i < faceIds.length; i++) {
            total += readInt(faceIds[i] + "_time", 30);
        }

        saveInt("total_time", total);
        // Shares "total_time" and "exercise_count" with ExerciseListBuilder, so the later call
        // overwrites the earlier one's values.
        saveString("exercise_count", String.valueOf(faceIds.length));
        faceList = new ArrayList<String>(Arrays.asList(faceIds));
        saveStringList("exerciseList", faceList);
        faces = new FaceItem[faceIds.length];

        for (int i = 0; i < faceIds.length; i++) {
            // face_00 at index 0 defaults to the title plus " 1", and each missing "_time" shows
            // as "00:30".
            faces[i] = new FaceItem(readString(faceIds[i] + "_name", title + " " + String.valueOf(i + 1)),
                        formatTime(readInt(faceIds[i] + "_time", 30)),
                        faceIds[i]);

            items.add(faces[i]);
        }

        return items;
    }
}
