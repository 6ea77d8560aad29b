/*
 * Drag-only ItemTouchHelper callback for a RecyclerView. Swiping is off, and rows of the UNMOVABLE
 * view type get no movement flags. Grid layouts may drag in four directions, while other layouts
 * drag only up and down. Moves are passed on to the adapter when it implements ItemMoveListener.
 * Holders that implement DragStateHolder hear when a drag starts and when it ends.
 */
package app.touch;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import sort.ItemViewTypes;

public class ItemTouchCallback extends ItemTouchHelper.Callback {
    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipe flags are also 0 in getMovementFlags, so onSwiped has nothing to handle.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when the touch interaction on a row ends; the holder is told before the base class
        // resets the view.
        if (viewHolder instanceof DragStateHolder) {
            ((DragStateHolder) viewHolder).onItemClear();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getItemViewType() == ItemViewTypes.UNMOVABLE) {
            // Zero flags mean ItemTouchHelper will not start a drag on this row.
            return makeMovementFlags(0, 0);
        } else {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) { // 针对GridLayoutManager/StaggeredGridLayoutManager的移动拖拽
                final int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;//拖拽
                return makeMovementFlags(drag, 0);
            } else { // 其他布局的移动拖拽(只有上下，没有左右)
                final int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;//拖拽
                return makeMovementFlags(drag, 0);
            }
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        //不同 type 之间不能移动
        if (source.getItemViewType() != target.getItemViewType()) {
            // Returning false refuses the swap, so a row can be dropped only among rows of its own
            // view type.
            return false;
        }
        // Adapter positions are read at the moment of the move. An adapter that does not implement
        // ItemMoveListener is not told, but the move is still reported as done.
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state is reported when a gesture ends. Only a non-idle state counts as a
        // selection; the end of the drag is handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
            if (viewHolder instanceof DragStateHolder) {
                ((DragStateHolder) viewHolder).onItemSelected();
            }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
