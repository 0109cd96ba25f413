package evtevik.com.jinidiet;

/**
 * One face-yoga pose: the same shown name, time text and picture as an Exercise row, where the
 * picture's name in res/raw is also the pose's id.
 */
public class FaceItem extends Exercise {

    public FaceItem(String name, String time, String id) {
        super(name, time, id);
    }

    /**
     * getName and getId only rename getTitle and getImageName; they read the same fields.
     */
    public String getName() {
        return getTitle();
    }

    public String getId() {
        return getImageName();
    }
}
