package evtevik.com.jinidiet;

/**
 * One exercise of the user's own course. It holds the same title, time text and picture name as
 * an Exercise row of a menu.
 */
public class CourseItem extends Exercise {

    /**
     * Arguments follow Exercise's order: title, time text, picture name.
     */
    public CourseItem(String title, String time, String imageName) {
        super(title, time, imageName);
    }
}
