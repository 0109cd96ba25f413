/*
 * Builds the full catalogue of exercises as ExerciseEntry rows for display. The constructor opens
 * the "JiniDiet" preferences and loads the default title from resources. getExercises then walks a
 * fixed id list, reading each id's stored name and "_time_my" seconds, formats the seconds as
 * mm:ss and returns the accumulated list. Nothing is written back to preferences.
 */
package evtevik.com.jinidiet;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class AllExerciseListBuilder {

    /**
     * Never cleared, so each getExercises call appends another full set of entries to the same
     * list it returned before.
     */
    private ArrayList<ExerciseEntry> items = new ArrayList<>();
    private Context context;
    private SharedPreferences preferences;
    private String title;
    private String[] exerciseIds;
    private ExerciseEntry[] exercises;

    /**
     * title is the prefix of the default names, e.g. "Exercise 3" for an exercise with no stored
     * name.
     */
    public AllExerciseListBuilder(Context context) {
        //context
        this.context = context;
        preferences = context.getSharedPreferences("JiniDiet", Context.MODE_PRIVATE);
        title = context.getString(R.string.exercise);
    }

    /**
     * Turns seconds into zero-padded mm:ss. For example, 125 gives min 2 and sec 5, so "02:05",
     * while 45 takes the else branch and gives "00:45". Minutes are not capped, so 6000 gives
     * "100:00".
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

    private int readInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    private String readString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public ArrayList<ExerciseEntry> getExercises() {
        // The ids are not contiguous: ex14, ex15, ex34, ex36, ex37 and ex164 are absent. From ex16
        // onward, an id's index in this array and the number in its name differ.
        exerciseIds = new String[] { "ex0", "ex1", "ex2", "ex3", "ex4", "ex5", "ex6", "ex7", "ex8",
                "ex9", "ex10", "ex11", "ex12", "ex13", "ex16", "ex17", "ex18", "ex19", "ex20", "ex21",
                "ex22", "ex23", "ex24", "ex25", "ex26", "ex27", "ex28", "ex29", "ex30", "ex31", "ex32",
                "ex33", "ex35", "ex38", "ex39", "ex40", "ex41", "ex42", "ex43",
                "ex44", "ex45", "ex46", "ex47", "ex48", "ex49", "ex50", "ex51", "ex52", "ex53", "ex54",
                "ex55", "ex56", "ex57", "ex58", "ex59", "ex60", "ex61", "ex62", "ex63", "ex64", "ex65",
                "ex66", "ex67", "ex68", "ex69", "ex70", "ex71", "ex72", "ex73", "ex74", "ex75", "ex76",
                "ex77", "ex78", "ex79", "ex80", "ex81", "ex82", "ex83", "ex84",
                "ex85", "ex86", "ex87", "ex88", "ex89",
                "ex90", "ex91", "ex92", "ex93", "ex94", "ex95", "ex96", "ex97", "ex98", "ex99", "ex100", "ex101",
                "ex102", "ex103", "ex104",
                "ex105", "ex106", "ex107", "ex108",
                "ex109", "ex110", "ex111", "ex112", "ex113", "ex114", "ex115", "ex116", "ex117", "ex118", "ex119",
                "ex120", "ex121", "ex122", "ex123", "ex124", "ex125", "ex126", "ex127", "ex128", "ex129",
                "ex130", "ex131", "ex132", "ex133", "ex134",
                "ex135", "ex136", "ex137", "ex138", "ex139",
                "ex140", "ex141", "ex142", "ex143", "ex144",
                "ex145", "ex146", "ex147", "ex148", "ex149", "ex150", "ex151", "ex152", "ex153", "ex154", "ex155", "ex156", "ex157", "ex158",
                "ex159", "ex160", "ex161", "ex162", "ex163", "ex165", "ex166", "ex167", "ex168"};

        exercises = new ExerciseEntry[exerciseIds.length];

        for (int i = 0; i < exerciseIds.length; i++) {
            // The default name uses the position, not the id: "ex16" sits at index 14 and, with no
            // stored "ex16_name", gets the title followed by " 15". A missing "_time_my" value
            // falls back to 30 seconds, shown as "00:30". The last argument is always false here.
            exercises[i] = new ExerciseEntry(exerciseIds[i],
                                        readString(exerciseIds[i] + "_name", title + " " + String.valueOf(i + 1)),
                                        formatTime(readInt(exerciseIds[i] + "_time_my", 30)),
                                        false);

            items.add(exercises[i]);
        }

        return items;
    }
}
