package app.lorrara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import app.dialogs.CategoryDialog;
import backend.Backend;
import backend.StandIn;
import profile.ProfileTesting;
import tmyh.m.assemble.activity.TmyhRelationshipActivity;
import tmyh.m.fans.R;

/**
 * The fans tab of the relationship screen: who follows the signed-in user, and taking one off
 * with a long press.
 */
@RunWith(RobolectricTestRunner.class)
public class LorraRaFragmentTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    @Test
    public void listsTheFansAndALongPressTakesOneOff() throws Exception {
        // Alice's phone is kept so the test can log back in as her after Bob signs up.
        String alicePhone = ProfileTesting.nextPhone();
        User alice = ProfileTesting.signUp(backend, alicePhone, "Alice");
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        AtomicReference<BaseProtocol> followed = new AtomicReference<>();
        // Bob, signed up last, follows Alice, which makes him her only fan.
        AppFacade.getRoomService().followUser(String.valueOf(alice.getId()), StandIn.into(followed));
        assertTrue(StandIn.await(followed).isSuccess());
        ProfileTesting.logIn(alicePhone);

        // Starting with "fans_fragment" selects the pager's third page, index 2.
        TmyhRelationshipActivity activity = ProfileTesting.startWith(TmyhRelationshipActivity.class, "fans_fragment").get();
        assertEquals(2, activity.viewPager.getCurrentItem());
        LorraRaFragment fans = activity.fansFragment;
        RecyclerView list = (RecyclerView) fans.findViewById(R.id.recyclerview);
        // One child: Bob is Alice's only fan.
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 1));
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        // both first-page loads (first show, then visible) have come back: a later one would bring Bob back
        assertTrue(StandIn.settle());

        // performLongClick returns true only when a long-click listener handled it.
        assertTrue(list.getChildAt(0).performLongClick());
        CategoryDialog dialog = (CategoryDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.recyclerView;
        // The dialog's list binds its two items asynchronously, so the count is polled.
        assertTrue(StandIn.waitUntil(() -> items.getChildCount() == 2));
        assertEquals("把TA移出密友", ((TextView) items.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        items.getChildAt(0).performClick();

        assertTrue(StandIn.waitUntil(() -> fans.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE));
        // Removing a fan is checked on the fan's side: Alice is gone from Bob's following set in
        // the store.
        assertFalse(backend.store.related("following", bob.getId()).contains(alice.getId()));
        // The adapter count is checked too, since the empty view alone would not show that the row
        // was removed from the data.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
