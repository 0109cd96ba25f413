/*
 * RecyclerView adapter that shows FaceItem rows with a thumbnail, name and time, and opens
 * FaceExciseContent when a row is tapped. Rows come from setItems. Each tap looks up the id to
 * open in the JSON list stored under "exerciseList" in the "JiniDiet" preferences.
 * FaceListBuilder.getFaces writes that list from the same id array it builds its items from, so
 * positions line up only when both come from that call.
 */
package evtevik.com.jinidiet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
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

public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {
    private ArrayList<FaceItem> items = new ArrayList<>();
    /**
     * Receives an id every time a row is bound, so its size follows scrolling and rebinding rather
     * than the item count.
     */
    private ArrayList<String> shownIds = new ArrayList<>();
    private Context context;

    public ExerciseAdapter(Context c) {
        context = c;
    }

    /**
     * Inner rather than static, so the click listener can use the adapter's context and shownIds.
     */
    public class ExerciseViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        protected TextView nameView;
        protected TextView timeView;

        ExerciseViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.face_item_img);
            nameView = (TextView) view.findViewById(R.id.face_item_name);
            timeView = (TextView) view.findViewById(R.id.face_item_time);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> positions = new ArrayList<>();
                    SharedPreferences preferences = context.getSharedPreferences("JiniDiet", Context.MODE_PRIVATE);
                    ArrayList<String> exerciseIds = loadStringList(preferences, "exerciseList");
                    // NO_POSITION is returned while the holder is detached or its position is
                    // pending; in that case the tap does nothing.
                    int position = getAdapterPosition();

                    if (position != RecyclerView.NO_POSITION) {
                        Log.d("click", String.valueOf(position));
                        Log.d("click", shownIds.get(position));
                        Log.d("click-shared", exerciseIds.get(position));

                        Intent intent = new Intent(context, FaceExciseContent.class);
                        // The "choice" extra carries the stored id at the tapped position, not the
                        // id of the bound FaceItem.
                        intent.putExtra("choice", exerciseIds.get(position));
                        view.getContext().startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * A missing key gives an empty list. Malformed JSON is printed and also yields an empty list,
     * because the JSONArray constructor throws before any element is added.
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

    @Override
    public void onBindViewHolder(ExerciseViewHolder holder, int position) {
        FaceItem item = items.get(position);
        shownIds.add(item.getId());

        // The thumbnail is the raw resource named exactly like the item id; getIdentifier returns
        // 0 when no such resource exists.
        Glide.with(holder.itemView.getContext()).load(context.getResources().getIdentifier(item.getId(), "raw", "evtevik.com.jinidiet"))
                .into(holder.thumbnail);
        holder.nameView.setText(item.getName());
        holder.timeView.setText(item.getTime());
    }

    @Override
    public ExerciseAdapter.ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.face_item, parent, false);
        return new ExerciseViewHolder(v);
    }

    public void setItems(ArrayList<FaceItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
