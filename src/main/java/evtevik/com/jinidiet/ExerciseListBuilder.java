/*
 * Builds the exercise routine for the menu chosen in the "JiniDiet" preferences and publishes
 * summary values for it. The constructor reads the menu number ("exercise_menu", default 1) and
 * the name prefix ("exercise_title"). getExercises picks the id array for that menu and sums each
 * id's stored "_time" seconds. It writes the total, the count and the id list back to preferences,
 * then builds one Exercise per id with its stored or default name and mm:ss time. FaceListBuilder
 * writes to the same keys, so whichever builder runs last decides "total_time" and
 * "exercise_count".
 */
package evtevik.com.jinidiet;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class ExerciseListBuilder {

    /**
     * Appended to and never cleared, so a second getExercises call on the same builder returns the
     * earlier entries followed by the new ones.
     */
    private ArrayList<Exercise> items = new ArrayList<>();
    private Context context;
    private SharedPreferences preferences;
    private String title;
    private String[] exerciseIds;
    /**
     * Replaced by a fresh editor on every save call; each is committed with apply, which writes
     * asynchronously.
     */
    private SharedPreferences.Editor editor;
    private Exercise[] exercises;
    private ArrayList<String> myExerciseIds;
    private ArrayList<String> exerciseList;
    /**
     * Read once in the constructor, so a later change to "exercise_menu" only takes effect in a
     * new builder.
     */
    private int menuType;


    public ExerciseListBuilder(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("JiniDiet", Context.MODE_PRIVATE);
        menuType = preferences.getInt("exercise_menu", 1);
        // Falls back to the resource string only when no "exercise_title" has been stored.
        title = preferences.getString("exercise_title", this.context.getString(R.string.exercise));
    }

    /**
     * Same mm:ss formatting as the other builders: 90 gives "01:30" and 30 gives "00:30".
     */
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

    /**
     * Parses a stored JSON array of strings. A missing key gives an empty list; malformed JSON
     * gives one too, after the stack trace is printed.
     */
    private ArrayList<String> loadStringList(SharedPreferences preferences, String key) {
        String json = preferences.getString(key, null);
        ArrayList<String> list = new ArrayList<>();

        if(json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for(int i = 0;i<array.length();i++) {
                    String value = array.optString(i);
                    list.add(value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }


    private int readInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    private String readString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }


    /**
     * An empty list is stored as null, which SharedPreferences treats as removing the key, so
     * readers find it absent rather than "[]". Otherwise the key holds the array's JSON text.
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

    public ArrayList<Exercise> getExercises() {
        // Menu 0 is the user's own list from "my_exercise_menu". If nothing is stored it yields
        // zero ids, so total_time becomes 0, exercise_count becomes "0" and the "exerciseList1"
        // key is removed.
        if(menuType == 0) {
            myExerciseIds = loadStringList(preferences, "my_exercise_menu");
            exerciseIds = new String[myExerciseIds.size()];
            // toArray fills the presized array, so exerciseIds holds the ids in their stored
            // order.
            exerciseIds = myExerciseIds.toArray(exerciseIds);
        } else if(menuType == 1) {
            // The fixed menus may list an id more than once; every occurrence becomes its own row
            // and adds its time to the total again.
            exerciseIds = new String[] { "ex100", "ex105", "ex135", "ex55", "ex163", "ex137", "ex67", "ex110", "ex96", "ex135", "ex55", "ex163", "ex137", "ex67", "ex110" , "ex72", "ex1", "ex31", "ex32"};
        } else if(menuType == 2) {
            exerciseIds = new String[] { "ex100", "ex105", "ex163", "ex165", "ex67", "ex154", "ex144", "ex155", "ex72", "ex96", "ex163", "ex165", "ex67", "ex154", "ex144", "ex155" , "ex72", "ex1", "ex31", "ex32"};
        } else if(menuType == 3) {
            exerciseIds = new String[] { "ex100", "ex105", "ex93", "ex92", "ex154", "ex79", "ex110", "ex141", "ex142", "ex155", "ex80", "ex72", "ex96", "ex93", "ex92", "ex154", "ex79", "ex110", "ex141", "ex142", "ex155", "ex80", "ex72", "ex1", "ex31", "ex32"};
        } else if(menuType == 4) {
            exerciseIds = new String[] { "ex105", "ex111", "ex129", "ex139", "ex138", "ex110", "ex163", "ex64", "ex65", "ex129", "ex139", "ex138", "ex110", "ex163", "ex64", "ex65" , "ex26", "ex27"};
        } else if(menuType == 5) {
            exerciseIds = new String[] { "ex105", "ex111", "ex54", "ex64", "ex65", "ex129", "ex110", "ex70", "ex71", "ex87", "ex89", "ex125", "ex127","ex64", "ex65", "ex129", "ex110", "ex70", "ex71", "ex54", "ex87", "ex89", "ex125", "ex127", "ex26", "ex27"};
        } else if(menuType == 6) {
            exerciseIds = new String[] { "ex105", "ex111", "ex129", "ex64", "ex65", "ex110", "ex94", "ex163", "ex52", "ex53", "ex137", "ex150", "ex151", "ex130", "ex50", "ex88", "ex101", "ex64", "ex65", "ex110", "ex94", "ex163", "ex52", "ex53", "ex137", "ex150", "ex151", "ex130", "ex50", "ex88" , "ex26", "ex27"};
        } else if(menuType == 7) {
            // Menus 71 and 72 start with menu 7's ten ids and append more, so menu numbers are not
            // consecutive. Any number without a branch, including negatives, falls through to the
            // final else.
            exerciseIds = new String[] { "ex66", "ex83", "ex100", "ex90", "ex148", "ex123", "ex156", "ex162", "ex73", "ex103"};
        } else if(menuType == 71) {
            exerciseIds = new String[] { "ex66", "ex83", "ex100", "ex90", "ex148", "ex123", "ex156", "ex162", "ex73", "ex103", "ex78", "ex117", "ex90", "ex148", "ex123", "ex156"};
        } else if(menuType == 72) {
            exerciseIds = new String[] { "ex66", "ex83", "ex100", "ex90", "ex148", "ex123", "ex156", "ex162", "ex73", "ex103", "ex78", "ex117", "ex90", "ex148", "ex123", "ex156", "ex162", "ex73", "ex103", "ex78", "ex20", "ex21", "ex6", "ex7"};
        } else if(menuType == 8) {
            exerciseIds = new String[] { "ex105", "ex100", "ex129", "ex64", "ex65", "ex60", "ex106", "ex107", "ex132", "ex129", "ex64", "ex65", "ex60", "ex106", "ex107" , "ex22", "ex23", "ex24", "ex25"};
        } else if(menuType == 9) {
            exerciseIds = new String[] { "ex99", "ex105", "ex54", "ex64", "ex65", "ex130", "ex76", "ex87", "ex89", "ex106", "ex107", "ex132", "ex54", "ex64", "ex65", "ex130", "ex76", "ex87", "ex89", "ex106", "ex107", "ex132" , "ex22", "ex23", "ex24", "ex25"};
        } else if(menuType == 10) {
            exerciseIds = new String[] { "ex105", "ex132", "ex129", "ex106", "ex107", "ex143", "ex70", "ex71", "ex101", "ex108", "ex109", "ex58", "ex59", "ex152", "ex129", "ex106", "ex107", "ex143", "ex70", "ex71", "ex101", "ex108", "ex109", "ex58", "ex59", "ex149"  , "ex22", "ex23", "ex30"};
        } else if(menuType == 11) {
            exerciseIds = new String[] { "ex100", "ex149", "ex85", "ex146", "ex95", "ex129", "ex90", "ex72", "ex105", "ex54", "ex82", "ex56", "ex166"};
        } else if(menuType == 12) {
            exerciseIds = new String[] { "ex105", "ex163", "ex146", "ex154", "ex165", "ex163", "ex146" , "ex154", "ex165" , "ex1"};
        } else if(menuType == 13) {
            exerciseIds = new String[] { "ex150", "ex151", "ex129", "ex64", "ex65", "ex110", "ex50", "ex88" , "ex116", "ex126", "ex114", "ex0"};
        } else if(menuType == 14) {
            // The menu 15 test shares this line with the menu 14 array.
            exerciseIds = new String[] { "ex163", "ex158", "ex106", "ex107", "ex76" , "ex137" , "ex106", "ex107", "ex76" , "ex54" , "ex22", "ex23"};        } else if(menuType == 15) {
            exerciseIds = new String[] { "ex73", "ex148", "ex123", "ex156", "ex140", "ex103", "ex75", "ex117" , "ex78", "ex162", "ex20", "ex21"};
        } else if(menuType == 16) {
            exerciseIds = new String[] { "ex163", "ex132", "ex64", "ex65", "ex158", "ex137" , "ex55" , "ex122", "ex86", "ex62", "ex72", "ex112"};
        } else if(menuType == 17) {
            exerciseIds = new String[] { "ex129", "ex64", "ex65", "ex163" ,"ex95", "ex54" , "ex110", "ex87", "ex89", "ex116", "ex126",  "ex129", "ex64", "ex65", "ex163", "ex95" , "ex54" , "ex143","ex50", "ex88", "ex145", "ex114", "ex0"};
        } else if(menuType == 18) {
            exerciseIds = new String[] { "ex84", "ex148", "ex90", "ex123", "ex156", "ex147", "ex51", "ex75", "ex117", "ex148", "ex90", "ex123", "ex156", "ex147", "ex51", "ex75", "ex20", "ex21" , "ex6", "ex7"};
        } else if(menuType == 19) {
            exerciseIds = new String[] { "ex163", "ex101", "ex152", "ex100", "ex111", "ex152" , "ex101", "ex163"};
        } else if(menuType == 20) {
            exerciseIds = new String[] { "ex100", "ex99", "ex106", "ex107", "ex108", "ex109", "ex163" , "ex61" , "ex63", "ex76", "ex137", "ex102", "ex128", "ex95", "ex67", "ex77", "ex105", "ex54", "ex130", "ex152", "ex24" , "ex25"};
        } else if(menuType == 21) {
            exerciseIds = new String[] { "ex86", "ex128", "ex110", "ex64", "ex65", "ex81"};
        } else if(menuType == 22) {
            exerciseIds = new String[] { "ex145", "ex165", "ex146", "ex110", "ex153", "ex72", "ex1" , "ex10", "ex111", "ex100"};
        } else if(menuType == 23) {
            exerciseIds = new String[] { "ex22", "ex23", "ex4", "ex5", "ex20", "ex21", "ex1", "ex112", "ex74", "ex145", "ex30", "ex31", "ex32"};
        } else if(menuType == 24) {
            exerciseIds = new String[] { "ex104", "ex97", "ex98", "ex6", "ex7", "ex8", "ex9", "ex124", "ex157", "ex113", "ex133", "ex134", "ex20", "ex21", "ex57", "ex159", "ex1"};
        } else if(menuType == 25) {
            exerciseIds = new String[] { "ex91", "ex74", "ex1" , "ex131", "ex31", "ex32", "ex24", "ex25", "ex68", "ex69", "ex145", "ex2", "ex3", "ex118", "ex119", "ex120", "ex121", "ex112" };
        } else if(menuType == 26) {
            exerciseIds = new String[] { "ex35", "ex33", "ex42", "ex43", "ex44", "ex45", "ex46", "ex47", "ex48" , "ex49", "ex38", "ex39", "ex40", "ex48", "ex41"};
        } else if(menuType == 27) {
            exerciseIds = new String[] { "ex17", "ex16", "ex18", "ex19", "ex160", "ex161", "ex10", "ex136", "ex0",  "ex143", "ex91", "ex111", "ex105" };
        } else if(menuType == 28) {
            exerciseIds = new String[] { "ex22", "ex23", "ex4", "ex5", "ex115", "ex26", "ex27", "ex28", "ex29", "ex11", "ex12", "ex13"};
        } else {
            // Identical to menu 1, which is also what a missing "exercise_menu" selects.
            exerciseIds = new String[] { "ex100", "ex105", "ex135", "ex55", "ex163", "ex137", "ex67", "ex110", "ex96", "ex135", "ex55", "ex163", "ex137", "ex67", "ex110" , "ex72", "ex1", "ex31", "ex32"};
        }

        // Each occurrence counts: menu 1 has 19 ids, so with no stored "_time" values the total is
        // 19 × 30 = 570 seconds.
        int total = 0;
        for (int i = 0; i < exerciseIds.length; i++) {
            total += readInt(exerciseIds[i] + "_time", 30);
        }

        // The total is stored as an int but the count as a String, so readers must use getString
        // for "exercise_count".
        saveInt("total_time", total);
        saveString("exercise_count", String.valueOf(exerciseIds.length));
        exerciseList = new ArrayList<String>(Arrays.asList(exerciseIds));
        // Stored under "exerciseList1", a different key from the "exerciseList" that
        // FaceListBuilder writes and ExerciseAdapter reads.
        saveStringList("exerciseList1", exerciseList);
        exercises = new Exercise[exerciseIds.length];

        for (int i = 0; i < exerciseIds.length; i++) {
            // Default names follow the position, so a repeated id gets different defaults. In menu
            // 1, "ex135" at index 2 gets the title plus " 3" and at index 9 the title plus " 10".
            // If "ex135_name" is stored, both rows show that name instead.
            exercises[i] = new Exercise(readString(exerciseIds[i] + "_name", title + " " + String.valueOf(i + 1)),
                    formatTime(readInt(exerciseIds[i] + "_time", 30)),
                    exerciseIds[i]);

            items.add(exercises[i]);
        }
        return items;
    }
}
