/*
 * Shows course items as RecyclerView rows with an image, a name and a time, and lets the user drag
 * rows to reorder them or swipe them away through the ItemMoveListener callbacks. setCourses keeps
 * a reference to the caller's list rather than a copy, so each move or removal also changes that
 * list. Each row's image is found by looking up the course's image name among the raw resources of
 * the app package, and Glide loads it.
 */
package evtevik.com.jinidiet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CourseSortAdapter extends RecyclerView.Adapter<CourseSortAdapter.CourseViewHolder> implements ItemMoveListener {

    private ArrayList<CourseItem> courses;
    private ArrayList<String> viewedNames;
    private Context context;

    public class CourseViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView timeView;
        private ImageView imageView;

        CourseViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.course_sort_item_img);
            nameView = (TextView) v.findViewById(R.id.course_sort_item_name);
            timeView = (TextView) v.findViewById(R.id.course_sort_item_time);
        }
    }

    public CourseSortAdapter(Context context) {
        courses = new ArrayList<>();
        viewedNames = new ArrayList<>();
        this.context = context;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.course_sort_item, parent, false);
        return new CourseViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CourseViewHolder holder, int position) {
        final CourseItem course = courses.get(position);
        final String drawableName = course.getImageName();
        viewedNames.add(drawableName);

        String title = course.getTitle();
        final String time = course.getTime();

        // getIdentifier returns 0 when no raw resource of that name exists in the package.
        int resID = context.getResources().getIdentifier(course.getImageName(), "raw", "evtevik.com.jinidiet");
        Glide.with(holder.itemView.getContext())
                .load(resID)
                .into(holder.imageView);

        holder.nameView.setText(title);
        holder.timeView.setText(time);
    }

    /**
     * This does not notify the RecyclerView, so the caller has to refresh the view after replacing
     * the list.
     */
    public void setCourses(ArrayList<CourseItem> courses) {
        this.courses = courses;
    }

    @Override
    public int getItemCount() {
        return this.courses.size();
    }

    /**
     * Returns the image name of the row at this index, not its title. The index follows the
     * current order, after any drags.
     */
    public String getCourseName(int index) {
        return courses.get(index).getImageName();
    }

    @Override
    public void onItemSwiped(int position) {
        // The backing list is changed before the notify call, so the count RecyclerView reads next
        // already matches.
        courses.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMoved(int from, int to) {
        // Remove, then insert. From 1 to 3 on [A,B,C,D]: removing B gives [A,C,D], and inserting
        // at 3 gives [A,C,D,B], so the item ends up at the target index. Returning true reports
        // the move as done.
        CourseItem item = courses.get(from);
        courses.remove(from);
        courses.add(to, item);
        notifyItemMoved(from, to);

        return true;
    }
}
