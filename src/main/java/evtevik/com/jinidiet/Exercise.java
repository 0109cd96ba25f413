package evtevik.com.jinidiet;

/**
 * Holder for one row of an exercise menu: its shown title, its time text and the name of its
 * picture in res/raw.
 */
public class Exercise {

    private String title;
    private String time;
    private String imageName;

    /**
     * All three fields are set only here. With no setters, a row stays as it was built.
     */
    public Exercise(String title, String time, String imageName) {
        this.title = title;
        this.time = time;
        this.imageName = imageName;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getImageName() {
        return imageName;
    }
}
