/*
 * Checks that GiftDialog keeps a wish's gift count between 1 and what the wish still needs, and
 * that confirming hands that count to the callback and closes the dialog.
 */
package gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.app.model.protocol.bean.Wish;
import com.y.c.m.giftview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** The wish's gift count: from 1 up to what the wish still asks for, handed on when confirmed. */
@RunWith(RobolectricTestRunner.class)
public class GiftDialogTest {

    @Test
    public void theCountStaysBetweenOneAndWhatTheWishStillAsksFor() {
        AtomicInteger picked = new AtomicInteger();
        // The callback records the confirmed count for the final assertion and returns null.
        GiftDialog dialog = new GiftDialog(RuntimeEnvironment.getApplication(), count -> {
            picked.set(count);
            return null;
        });
        Wish wish = new Wish();
        // A num of 4 with 2 already received leaves 2 still asked for, which is the count's upper
        // bound.
        wish.setNum(4);
        wish.setReceived(2);
        dialog.update(0, wish);
        dialog.show();
        // Pressing minus here must not take the count below 1.
        dialog.findViewById(R.id.tv_wish_gift_minus).performClick();
        assertEquals("1", ((TextView) dialog.findViewById(R.id.tv_wish_gift_count)).getText().toString());
        // Three presses of plus from 1 would reach 4 without a bound. The count stops at 2, and 2
        // is what confirm passes on.
        for (int i = 0; i < 3; i++) {
            dialog.findViewById(R.id.tv_wish_gift_plus).performClick();
        }
        dialog.findViewById(R.id.tv_wish_gift_confirm).performClick();

        assertEquals(2, picked.get());
        assertFalse(dialog.isShowing());
    }
}
