/*
 * Generic ListView adapter that inflates one layout per row, reusing recycled views, and hands
 * each row and the item at its position to the subclass's bindView. Until setItems is called, the
 * count is zero.
 */
package evtevik.com.jinidiet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<E> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int layoutResId;

    public BaseListAdapter(Context context, int resId) {
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutResId = resId;
    }

    private List<E> items;

    public void setItems(List<E> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Both getItem and getItemId return the position itself, not the stored element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with attachToRoot false so the parent supplies layout params without the view
        // being added to it here.
        View view = (convertView == null)
                ? inflater.inflate(layoutResId, parent, false)
                : convertView;

        E item = items.get(position);
        bindView(view, item);

        return view;
    }

    public abstract void bindView(View view, E item);
}
