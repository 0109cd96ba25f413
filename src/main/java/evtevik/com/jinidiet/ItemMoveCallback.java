/*
 * Adapts ItemTouchHelper's drag and swipe events to an ItemMoveListener, passing adapter positions
 * through. Rows drag up or down after a long press and swipe toward either horizontal side.
 */
package evtevik.com.jinidiet;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private ItemMoveListener listener;

    public ItemMoveCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can return NO_POSITION (-1) while the row is being rebound; the
        // listener receives that value unchanged.
        listener.onItemSwiped(viewHolder.getAdapterPosition());

    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // drag vertically, swipe horizontally
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        // The listener's return value tells ItemTouchHelper whether the move happened; true lets
        // the drag continue from the new position.
        return listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }
}
