/*
 * Tests BaseRecyclerAdapter through a subclass that names item_banner as its layout, reports 20
 * items and records each bound position. Creating a holder must give the subclass's own Holder
 * type, with the layout's image view reachable. Binding all 20 positions under the default
 * threshold must call loadMoreListener exactly once, and rebinding the trigger position after the
 * threshold is set to 0 must not call it again.
 */
package app.ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.app.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** BaseRecyclerAdapter builds the holder its subclass names and asks for more near the end. */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    static class Items extends BaseRecyclerAdapter<Items.Holder> {
        final List<Integer> bound = new ArrayList<>();

        class Holder extends BaseViewHolder {
            Holder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public int getDefaultLayoutId() {
            return R.layout.item_banner;
        }

        @Override
        public void bindItem(Holder holder, int position) {
            bound.add(position);
        }

        @Override
        public int getItemCount() {
            return 20;
        }
    }

    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    @Test
    public void createsTheNamedHolderAndLoadsMoreOnlyAtTheThreshold() {
        Items adapter = new Items();
        // A one-element array lets the lambda update a count it captures.
        final int[] asked = {0};
        adapter.loadMoreListener = () -> asked[0]++;
        Items.Holder holder = adapter.onCreateViewHolder(parent, 0);
        // This uses assertSame on the class rather than instanceof, so a plain BaseViewHolder or
        // any other subclass fails.
        assertSame(Items.Holder.class, holder.getClass());
        assertTrue(holder.getImageView(R.id.iv_image) != null);

        for (int position = 0; position < 20; position++) {
            adapter.onBindViewHolder(holder, position);
        }
        assertEquals(20, adapter.bound.size());
        // 20 items and a threshold of 2: only binding position 18 asks for more
        assertEquals(1, asked[0]);

        // With a threshold of 0, position 18 is no longer the trigger, so binding it again leaves
        // the count at 1.
        adapter.loadMoreThreshold = 0;
        adapter.onBindViewHolder(holder, 18);
        assertEquals(1, asked[0]);
    }
}
