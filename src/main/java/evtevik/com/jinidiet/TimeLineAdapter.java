/*
 * Feeds a RecyclerView with timeline rows built from a list of TimeLineItem objects.
 * onCreateViewHolder inflates each row and records the Context that onBindViewHolder and the click
 * handler later use for colours, string lookup and toasts. Binding colours the connector lines and
 * titles by position, resolves the title from a resource name, and hides optional parts whose
 * value is "no", or "0" for the pill. Tapping a row that has a picture decodes its Base64 text and
 * shows the image in a toast, and one click timestamp is shared by all rows.
 */
package evtevik.com.jinidiet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.TimeLineViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to the list are seen by every
     * later bind, count and click.
     */
    private ArrayList<TimeLineItem> items = null;
    /**
     * Taken from the parent on every holder creation and null until the first one; RecyclerView
     * creates a holder before binding it, so onBindViewHolder and the click handler always find it
     * set.
     */
    private Context context;
    /**
     * elapsedRealtime of the last accepted tap, kept on the adapter rather than per holder, so a
     * tap on one row also blocks taps on every other row for the next second.
     */
    private long lastClickTime = 0;

    public TimeLineAdapter(ArrayList<TimeLineItem> items) {
        this.items = items;
    }

    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.time_line_item, viewGroup, false);

        return new TimeLineViewHolder(view);
    }

    /**
     * Turns a stored resource name into its text by asking for the id of a string with that name
     * in this app's package; getIdentifier gives 0 when no such name exists.
     */
    private String getStringByName(String stringName) {
        int resID = context.getResources().getIdentifier(stringName, "string", context.getPackageName());

        return context.getString(resID);
    }

    /**
     * Called only from the row click handler, and only for pic values other than "no".
     */
    private Bitmap decodeBase64Bitmap(String encodedImage) {
        try {
            // Malformed Base64 throws and ends in null. Bytes that are
            // not a decodable image also make decodeByteArray return null. Either way the caller
            // receives null, and setImageBitmap(null) leaves the view empty.
            byte[] decodedByte = Base64.decode(encodedImage, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedByte,0,decodedByte.length);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(TimeLineViewHolder holder, int position) {
        // Every optional field below is compared with equals, so each item's pill, pic, where, who
        // and contents must be non-null, and titleResName must name an existing string resource.
        TimeLineItem item = items.get(position);


        // Each row's down line takes the same colour as the next row's up line, so the connector
        // segments join across rows. For example, row 1's down line and row 2's up line are both
        // color1. The first row has no up line, and whichever row is last hides its down line.
        // Both lines are shown first, since a recycled holder may have hidden them. Positions 10
        // and above fall through every branch and keep the colours the layout or a recycled
        // holder left.
        holder.timeUpLine.setVisibility(View.VISIBLE);
        holder.timeDownLine.setVisibility(View.VISIBLE);
        if(position == 0) {
            holder.timeUpLine.setVisibility(View.GONE);
            holder.timeDownLine.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));

            if(getItemCount() == 1)
                holder.timeDownLine.setVisibility(View.GONE);
        }

        if(position == 1) {
            holder.timeUpLine.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            holder.timeDownLine.setBackgroundColor(context.getResources().getColor(R.color.color1));

            if(getItemCount() == 2)
                holder.timeDownLine.setVisibility(View.GONE);
        }

        if(position == 2) {
            holder.timeUpLine.setBackgroundColor(context.getResources().getColor(R.color.color1));
            holder.timeDownLine.setBackgroundColor(context.getResources().getColor(R.color.color2_7));

            if(getItemCount() == 3)
                holder.timeDownLine.setVisibility(View.GONE);
        }

        if(position == 3) {
            holder.timeUpLine.setBackgroundColor(context.getResources().getColor(R.color.color2_7));
            holder.timeDownLine.setBackgroundColor(context.getResources().getColor(R.color.color10_8));

            if(getItemCount() == 4)
                holder.timeDownLine.setVisibility(View.GONE);
        }

        if(position == 4) {
            holder.timeUpLine.setBackgroundColor(context.getResources().getColor(R.color.color10_8));
            holder.timeDownLine.setBackgroundColor(context.getResources().getColor(R.color.color11_2));

            if(getItemCount() == 5)
                holder.timeDownLine.setVisibility(View.GONE);
        }

        if(position == 5) {
            holder.timeUpLine.setBackgroundColor(context.getResources().getColor(R.color.color11_2));
            holder.timeDownLine.setBackgroundColor(context.getResources().getColor(R.color.color14_1));

            if(getItemCount() == 6)
                holder.timeDownLine.setVisibility(View.GONE);
        }

        if(position == 6) {
            holder.timeUpLine.setBackgroundColor(context.getResources().getColor(R.color.color14_1));
            holder.timeDownLine.setBackgroundColor(context.getResources().getColor(R.color.color15_1));

            if(getItemCount() == 7)
                holder.timeDownLine.setVisibility(View.GONE);
        }

        if(position == 7) {
            holder.timeUpLine.setBackgroundColor(context.getResources().getColor(R.color.color15_1));
            holder.timeDownLine.setBackgroundColor(context.getResources().getColor(R.color.color9_6));

            if(getItemCount() == 8)
                holder.timeDownLine.setVisibility(View.GONE);
        }

        if(position == 8) {
            holder.timeUpLine.setBackgroundColor(context.getResources().getColor(R.color.color9_6));
            holder.timeDownLine.setBackgroundColor(context.getResources().getColor(R.color.grey));

            if(getItemCount() == 9)
                holder.timeDownLine.setVisibility(View.GONE);
        }

        if(position == 9) {
            holder.timeUpLine.setBackgroundColor(context.getResources().getColor(R.color.grey));
            holder.timeDownLine.setBackgroundColor(context.getResources().getColor(R.color.color8));

            if(getItemCount() == 10)
                holder.timeDownLine.setVisibility(View.GONE);
        }

        holder.timeView.setText(item.getTime());
        holder.titleView.setText(getStringByName(item.getTitleResName()));

        // From position 2 through 9 the title takes the same colour as that row's up line, so row
        // 2 is color1 and row 3 is color2_7. Row 0 uses color8 and row 1 uses grey. Positions 10
        // and above keep whatever title colour the layout or a recycled holder left.
        if(position == 0)
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color8));
        if(position == 1)
            holder.titleView.setTextColor(context.getResources().getColor(R.color.grey));
        if(position == 2)
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color1));
        if(position == 3)
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color2_7));
        if(position == 4)
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color10_8));
        if(position == 5)
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color11_2));
        if(position == 6)
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color14_1));
        if(position == 7)
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color15_1));
        if(position == 8)
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color9_6));
        if(position == 9)
            holder.titleView.setTextColor(context.getResources().getColor(R.color.grey));

        // "0" is the only pill value that hides the icon, and any other value shows it.
        if(item.getPill().equals("0"))
            holder.pillView.setVisibility(View.GONE);
        else
            holder.pillView.setVisibility(View.VISIBLE);

        // The picture view is only shown or hidden here and is given no image; the picture itself
        // is decoded when the row is tapped.
        if(item.getPic().equals("no"))
            holder.picView.setVisibility(View.GONE);
        else
            holder.picView.setVisibility(View.VISIBLE);

        // The else branch shows the view again, since a recycled holder may have hidden it.
        if(item.getWhere().equals("no"))
            holder.whereView.setVisibility(View.GONE);
        else {
            holder.whereView.setVisibility(View.VISIBLE);
            holder.whereView.setText(item.getWhere());
        }

        if(item.getWho().equals("no"))
            holder.whoView.setVisibility(View.GONE);
        else {
            holder.whoView.setVisibility(View.VISIBLE);
            holder.whoView.setText(item.getWho());
        }

        if(item.getContents().equals("no"))
            holder.contentsView.setVisibility(View.GONE);
        else {
            holder.contentsView.setVisibility(View.VISIBLE);
            holder.contentsView.setText(item.getContents());
        }
    }

    @Override
    public int getItemCount() {
        // Also read by onBindViewHolder to find the last row, whose down line it hides.
        return items.size();
    }

    /**
     * Inner, not static, so its click listener reads the adapter's items, context and
     * lastClickTime directly.
     */
    public class TimeLineViewHolder extends RecyclerView.ViewHolder {

        TextView timeUpLine;
        TextView timeDownLine;
        TextView timeView;
        TextView titleView;
        TextView whereView;
        TextView whoView;
        TextView contentsView;

        ImageView picView;
        ImageView pillView;

        LinearLayout touchLayout;

        /**
         * Looks up each child view once per inflated row, so binding a recycled holder does not
         * search the view tree again.
         */
        TimeLineViewHolder(View view) {
            super(view);

            timeUpLine = (TextView) view.findViewById(R.id.item_time_up);
            timeDownLine = (TextView) view.findViewById(R.id.item_time_down);
            timeView = (TextView) view.findViewById(R.id.item_time);
            titleView = (TextView) view.findViewById(R.id.item_title);
            whereView = (TextView) view.findViewById(R.id.item_where);
            whoView = (TextView) view.findViewById(R.id.item_who);
            contentsView = (TextView) view.findViewById(R.id.item_contents);
            touchLayout = (LinearLayout) view.findViewById(R.id.item_touch);

            picView = (ImageView) view.findViewById(R.id.item_pic);
            pillView = (ImageView) view.findViewById(R.id.item_pill);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore taps that follow the previous one within a second
                    if(SystemClock.elapsedRealtime() - lastClickTime < 1000) return;

                    // Set before the position check, so a tap on a row that is being removed still
                    // starts the one-second wait.
                    lastClickTime = SystemClock.elapsedRealtime();

                    // Gives the row's current index in the list, or NO_POSITION while the row is
                    // being removed or its place is not yet known; items is read only after that
                    // check.
                    int position = getAdapterPosition();

                    if (position != RecyclerView.NO_POSITION) {
                        TimeLineItem item = items.get(position);

                        // Show the attached Base64 picture in a centered toast
                        if(!item.getPic().equals("no")) {
                            // A new toast and ImageView are built on every accepted tap, using the
                            // context stored at holder creation, and the (0, 0) offsets keep the
                            // image exactly centred.
                            Toast toast = new Toast(context);
                            ImageView imageView = new ImageView(context);
                            imageView.setImageBitmap(decodeBase64Bitmap(item.getPic()));
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setView(imageView);
                            toast.show();
                        }
                    }
                }
            });
        }
    }
}
