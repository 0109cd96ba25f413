package evtevik.com.jinidiet;

/**
 * Holder for one face-yoga pose: its shown name, its time text and its id, which is also the name
 * of its picture in res/raw.
 */
public class FaceItem {

    private String name;
    private String time;
    private String id;

    public FaceItem(String name, String time, String id) {
        this.name = name;
        this.time = time;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getId() {
        return id;
    }
}
