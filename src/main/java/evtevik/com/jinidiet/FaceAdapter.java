/*
 * Lists exercises in a RecyclerView, binding each Exercise's image, title and time into a
 * face_item row, and opens ExciseContent when a row is tapped. The tap handler does not use the
 * bound Exercise. Instead it rereads the key list stored under "exerciseList1" in the "JiniDiet"
 * preferences and sends the entry at the tapped position as the "choice" extra. That stored list
 * therefore has to be in the same order as the list given to setFaces.
 */
package evtevik.com.jinidiet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.FaceViewHolder> {

    private ArrayList<Exercise> faces;
    private ArrayList<String> viewedNames;
    private Context context;

    public class FaceViewHolder extends RecyclerView.ViewHolder {
        protected TextView nameView;
        protected TextView timeView;
        private ImageView imageView;

        FaceViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.face_item_img);
            nameView =  v.findViewById(R.id.face_item_name);
            timeView =  v.findViewById(R.id.face_item_time);

            // The listener is set once for each holder, not on each bind, and it reads the
            // position when the click happens. A recycled holder therefore reports the row it
            // currently shows.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> choices = new ArrayList<>();
                    SharedPreferences prefs = context.getSharedPreferences("JiniDiet", Context.MODE_PRIVATE);
                    choices = loadExerciseList(prefs, "exerciseList1");
                    // NO_POSITION is returned while a row is being removed or before layout has
                    // run; the tap is ignored then.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        Intent intent = new Intent(context, ExciseContent.class);
                        // If fewer keys are stored than rows are shown, for example a tap on
                        // position 4 with only 3 keys, get throws IndexOutOfBoundsException.
                        intent.putExtra("choice", choices.get(position));
                        v.getContext().startActivity(intent);
                    }
                }
            });
        }
    }

    public FaceAdapter(Context context) {
        faces = new ArrayList<>();
        viewedNames = new ArrayList<>();
        this.context = context;
    }

    /**
     * Returns an empty list when the key is absent or its text is not a parsable JSON array.
     */
    private ArrayList<String> loadExerciseList(SharedPreferences prefs, String key) {
        String json = prefs.getString(key, null);
        ArrayList<String> values = new ArrayList<>();

        if (json != null) {
            JSONArray array;
            try {
                array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    String value = array.optString(i);
                    values.add(value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return values;
    }

    @Override
    public FaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.face_item, parent, false);
        return new FaceViewHolder(v);
    }

    /**
     * This does not notify the RecyclerView; the caller has to refresh the view after replacing
     * the list.
     */
    public void setFaces(ArrayList<Exercise> faces) {
        this.faces = faces;
    }

    @Override
    public int getItemCount() {
        return this.faces.size();
    }

    @Override
    public void onBindViewHolder(final FaceViewHolder holder, int position) {
        final Exercise exercise = faces.get(position);
        final String drawableName = exercise.getImageName();
        viewedNames.add(drawableName);
        final String title = exercise.getTitle();
        final String time = exercise.getTime();

        // The resource is looked up among the raw resources of the fixed package name. A name with
        // no match gives id 0.
        int resID = context.getResources().getIdentifier(exercise.getImageName(), "raw", "evtevik.com.jinidiet");
        Glide.with(holder.itemView.getContext())
                .load(resID)
                .into(holder.imageView);

        holder.nameView.setText(title);
        holder.timeView.setText(time);
    }
}
