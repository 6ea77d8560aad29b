/*
 * Unit-tests ItemTouchCallback against a small RecyclerView that Robolectric lays out, with no
 * backend involved. The Photos adapter has five items with view types 0, 0, 0, 5 and UNMOVABLE,
 * and it records every onItemMove call it receives. onMove is checked to accept a drag between
 * items of the same type and pass it on to the adapter, and to refuse a drag across types.
 * getMovementFlags is checked under both a linear and a grid layout.
 */
package app.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sort.ItemViewTypes;

/** Items move only among their own type, the adapter moves its data, fixed items never move. */
@RunWith(RobolectricTestRunner.class)
public class ItemTouchCallbackTest {

    /**
     * Implementing ItemMoveListener is how the callback reaches the adapter on a move; moves keeps
     * each call as a pair {from, to}.
     */
    static class Photos extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
        final int[] types = {0, 0, 0, 5, ItemViewTypes.UNMOVABLE};
        final List<int[]> moves = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = new View(parent.getContext());
            // At a fixed 100 x 100, all five items fit in the 500 x 1000 area, so every position
            // has a bound view holder to look up.
            v.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemViewType(int position) {
            return types[position];
        }

        @Override
        public int getItemCount() {
            return types.length;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            moves.add(new int[]{fromPosition, toPosition});
        }
    }

    private final ItemTouchCallback callback = new ItemTouchCallback();
    private RecyclerView list;
    private Photos adapter;

    @Before
    public void setUp() {
        list = new RecyclerView(RuntimeEnvironment.getApplication());
        adapter = new Photos();
        list.setAdapter(adapter);
        layout(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
    }

    /**
     * The list is attached to no window, so it has to be measured and laid out by hand. Without
     * that, findViewHolderForAdapterPosition finds no holder and returns null.
     */
    private void layout(RecyclerView.LayoutManager manager) {
        list.setLayoutManager(manager);
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 1000);
    }

    private RecyclerView.ViewHolder at(int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void movesWithinATypeAndTellsTheAdapter() {
        // Positions 0 and 2 both have type 0, so the move is accepted and reported to the adapter
        // as {0, 2}.
        assertTrue(callback.onMove(list, at(0), at(2)));
        assertEquals(1, adapter.moves.size());
        assertEquals(0, adapter.moves.get(0)[0]);
        assertEquals(2, adapter.moves.get(0)[1]);

        // Position 2 has type 0 and position 3 has type 5, so the move is refused and the adapter
        // gets no second call.
        assertFalse(callback.onMove(list, at(2), at(3)));
        assertEquals(1, adapter.moves.size());
    }

    @Test
    public void flagsFollowTheTypeAndTheLayout() {
        int vertical = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(vertical, 0), callback.getMovementFlags(list, at(0)));
        // Position 4 has type UNMOVABLE, so it gets no flags at all: no drag and no swipe.
        assertEquals(0, callback.getMovementFlags(list, at(4)));

        // In a 3-column grid the items sit side by side, so left and right drags join up and down;
        // the swipe directions stay 0 in both layouts.
        layout(new GridLayoutManager(RuntimeEnvironment.getApplication(), 3));
        int all = vertical | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(all, 0), callback.getMovementFlags(list, at(1)));
        assertFalse(callback.isItemViewSwipeEnabled());
    }
}
