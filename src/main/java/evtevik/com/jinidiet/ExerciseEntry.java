package evtevik.com.jinidiet;

/**
 * Holder for one cell of the course picker: the exercise id (the name of its picture in
 * res/raw), its shown title, its time text and whether the user has checked it.
 */
public class ExerciseEntry {

    private String rawName;
    private String title;
    private String time;
    /**
     * This is the only field with a setter. The id, title and time stay as built.
     */
    private boolean checked;

    /**
     * rawName is the id, so keep it equal to the picture's name in res/raw.
     */
    public ExerciseEntry(String rawName, String title, String time, boolean checked) {
        this.rawName = rawName;
        this.title = title;
        this.time = time;
        this.checked = checked;
    }

    public String getRawName() {
        return rawName;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
