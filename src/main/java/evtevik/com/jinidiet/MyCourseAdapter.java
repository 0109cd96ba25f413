/*
 * Shows exercise entries as grid rows, each with a thumbnail loaded from a raw resource, a title,
 * a time and a checkbox, and collects the raw names of ticked rows in selectedNames. The owning
 * screen passes the list through setItems before binding and later reads getSelectedNames. That
 * returned list is the adapter's own, so later ticks change what the caller holds. Every bind
 * reloads rawNames, and a checkbox click uses its row position as an index into rawNames to pick
 * the name to add or remove.
 */
package evtevik.com.jinidiet;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.module.AppGlideModule;

import java.util.ArrayList;
import java.util.Collections;

public class MyCourseAdapter extends RecyclerView.Adapter<MyCourseAdapter.CourseViewHolder> {

    private Context context;
    /**
     * Replaced as a whole by setItems, and each ExerciseEntry carries the checked flag that drives
     * its checkbox.
     */
    private ArrayList<ExerciseEntry> items = new ArrayList<>();
    /**
     * Grows on every bind, because loadRawNames appends to this same list and each bind adds one
     * more name at the end, so its leading elements always stay the fixed name array in order.
     */
    private ArrayList<String> rawNames = new ArrayList<>();
    /**
     * Holds true for each adapter position whose row itself was clicked.
     */
    private final SparseBooleanArray checkedPositions = new SparseBooleanArray();
    /**
     * Raw names of ticked rows in click order; unticking drops the first equal entry.
     */
    private ArrayList<String> selectedNames = new ArrayList<>();

    public MyCourseAdapter(Context con){
        this.context = con;
    }

    /**
     * Appends the fixed array to rawNames itself and returns that same list, so each call
     * lengthens it instead of building a new one, while index 0 always stays "ex0".
     */
    private ArrayList<String> loadRawNames(){
        String[] names = {"ex0","ex1","ex2","ex3","ex4","ex5","ex6","ex7","ex8","ex9","ex10","ex11","ex12","ex13","ex16",
                "ex17","ex18","ex19","ex20","ex21","ex22","ex23","ex24","ex25","ex26","ex27","ex28","ex29","ex30",
                "ex31","ex32","ex33","ex35","ex38","ex39","ex40","ex41","ex42","ex43","ex44","ex45","ex46","ex47",
                "ex48","ex49","ex50","ex51","ex52","ex53","ex54","ex55","ex56","ex57","ex58","ex59","ex60","ex61",
                "ex62","ex63","ex64","ex65","ex66","ex67","ex68","ex69","ex70","ex71","ex72","ex73","ex74","ex75",
                "ex76","ex77","ex78","ex79","ex80","ex81","ex82","ex83","ex84","ex85","ex86","ex87","ex88","ex89",
                "ex90","ex91","ex92","ex93","ex94","ex95","ex96","ex97","ex98","ex99","ex100","ex101","ex102","ex103",
                "ex104","ex105","ex106","ex107","ex108","ex109","ex110","ex111","ex112","ex113","ex114","ex115","ex116",
                "ex117","ex118","ex119","ex120","ex121","ex122","ex123","ex124","ex125","ex126","ex127","ex128","ex129",
                "ex130","ex131","ex132","ex133","ex134","ex135","ex136","ex137","ex138","ex139","ex140","ex141","ex142",
                "ex143","ex144","ex145","ex146","ex147","ex148","ex149","ex150","ex151","ex152","ex153","ex154","ex155",
                "ex156","ex157","ex158","ex159","ex160","ex161","ex162","ex163","ex165","ex166","ex167","ex168"};
        Collections.addAll(rawNames,names);
        return rawNames;
    }

    /**
     * Keeps the caller's list without copying and sends no change notice, so the caller must call
     * notifyDataSetChanged, as MyCourseLayout does.
     */
    public void setItems(ArrayList<ExerciseEntry> exercises) { this.items = exercises; }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getSelectedNames() {
        return selectedNames;
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView nameView;
        private ImageView thumbnail;
        private CheckBox checkBox;

        CourseViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.course_item_img);
            nameView = itemView.findViewById(R.id.course_item_name);
            timeView = itemView.findViewById(R.id.course_item_time);
            checkBox = itemView.findViewById(R.id.course_item_check);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();

                    // NO_POSITION shows up while a row is being removed or before layout, and such
                    // clicks are ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        checkedPositions.put(CourseViewHolder.this.getAdapterPosition(), true);
                        // A full refresh rebinds every visible row.
                        MyCourseAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public MyCourseAdapter.CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view itself.
        View courseView = inflater.inflate(R.layout.my_course_item,parent,false);
        return new CourseViewHolder(courseView);
    }

    @Override
    public void onBindViewHolder(final MyCourseAdapter.CourseViewHolder holder, int position) {
        ExerciseEntry exerciseEntry = items.get(position);
        rawNames = loadRawNames();
        rawNames.add(exerciseEntry.getRawName());
        // Looks up the entry's raw name as a raw resource of this package, and getIdentifier
        // returns 0 when there is no such resource.
        int resid = context.getResources().getIdentifier(exerciseEntry.getRawName(),"raw","evtevik.com.jinidiet");
        Glide.with(holder.itemView.getContext())
                .load(resid)
                .into(holder.thumbnail);
        holder.nameView.setText(exerciseEntry.getTitle());
        holder.timeView.setText(exerciseEntry.getTime());
        // The checkbox state comes from the entry, not from checkedPositions, so a recycled holder
        // shows the state of the row it is now bound to.
        holder.checkBox.setChecked((items.get(position).isChecked()));
        // Every bind sets a fresh tag and listener, so the click handler reads the position this
        // holder currently shows.
        holder.checkBox.setTag(position);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer pos = (Integer) holder.checkBox.getTag();
                if (items.get(pos).isChecked()) {
                    items.get(pos).setChecked(false);
                    try {
                        // The name is taken by position from the fixed list, not from the entry:
                        // row 14 gives "ex16", because "ex14" and "ex15" are not in the array;
                        // remove(Object) does nothing if the name is absent.
                        selectedNames.remove(rawNames.get(pos));
                    } catch (Exception e){
                        Log.d("checkbox - delete","error");
                    }
                } else {
                    items.get(pos).setChecked(true);
                    Log.d("checkbox - true",rawNames.get(pos));
                    // Adding does not check for duplicates; it relies on the entry's flag
                    // alternating between clicks.
                    selectedNames.add(rawNames.get(pos));
                }
                for (int i = 0; i<selectedNames.size(); i++){
                    Log.d("checkbox- result",selectedNames.get(i));
                }
                Log.d("checkbox- result",String.valueOf(selectedNames.size()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows until setItems supplies a list.
        return items.size() ;
    }

    public class GlideApp extends AppGlideModule {
    }
}
