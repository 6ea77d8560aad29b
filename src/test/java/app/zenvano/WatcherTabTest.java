/*
 * Runs the visitors screen against the backend with two signed-up users, after Alice has fetched
 * Bob's profile. As Bob, the first tab must list Alice as locked, with the noble banner shown and
 * a tap opening RechargeDialog. After the store gives Bob noble_level 1 and the presenter
 * refreshes, the banner must be gone and a tap must start TmyhUserDetailActivity. As Alice, the
 * second tab must list Bob.
 */
package app.zenvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.draviria.wholookme.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import backend.Backend;
import backend.StandIn;
import profile.ProfileTesting;
import tmyh.m.assemble.activity.TmyhUserDetailActivity;
import tmyh.m.assemble.activity.TmyhWatcherTabActivity;

/**
 * The visitors screen (openWatcherTab): who looked at my profile, locked unless the stand-in
 * opens it (a noble; a locked row offers the recharge, an open one the profile), and whose
 * profiles I looked at.
 */
@RunWith(RobolectricTestRunner.class)
public class WatcherTabTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    /**
     * Reads the nickname of the first row on screen. The list must have at least one child, or
     * getChildAt returns null and this throws.
     */
    private static String name(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString();
    }

    @Test
    public void visitorsAreLockedUntilTheStandInOpensThemAndVisitsShowOnBothSides() throws Exception {
        String bobPhone = ProfileTesting.nextPhone();
        User bob = ProfileTesting.signUp(backend, bobPhone, "Bob");
        String alicePhone = ProfileTesting.nextPhone();
        ProfileTesting.signUp(backend, alicePhone, "Alice");
        AtomicReference<User> seen = new AtomicReference<>();
        // Alice signed up last, so this fetch runs in her session. Its answer is awaited, so the
        // backend has handled it before Bob's screen loads.
        AppFacade.getRoomService().fetchUserById(String.valueOf(bob.getId()), StandIn.into(seen));
        assertTrue(StandIn.await(seen).isSuccess());

        ProfileTesting.logIn(bobPhone);
        TmyhWatcherTabActivity activity = ProfileTesting.startWith(TmyhWatcherTabActivity.class, null).get();
        // Tab 0 holds the visitors list; the cast requires the pager's first fragment to be a
        // WhoLookFragment.
        WhoLookFragment visitors = (WhoLookFragment) activity.pagerAdapter.getFragment(0);
        RecyclerView list = (RecyclerView) visitors.findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 1));
        // the tabs' loads have all come back (a later one would undo the refresh below)
        assertTrue(StandIn.settle());
        assertEquals("Alice", name(list));
        assertEquals(View.VISIBLE, visitors.findViewById(R.id.ll_open_noble).getVisibility());
        WhoLookPresenter presenter = (WhoLookPresenter) visitors.getPresenter();
        // can_click false on the presenter's list is the locked state that makes a tap offer the
        // recharge.
        assertFalse(presenter.getUserList().isCan_click());
        ProfileTesting.tap(list.getChildAt(0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeDialog);

        // The level is changed straight in the store, so only a load after this line sees Bob as a
        // noble; refresh() asks for that load.
        backend.store.users.get(bob.getId()).put("noble_level", 1);
        presenter.refresh();
        assertTrue(StandIn.waitUntil(() -> presenter.getUserList().isCan_click()));
        assertEquals(View.GONE, visitors.findViewById(R.id.ll_open_noble).getVisibility());
        // There is still exactly one row after the refresh, so the reload replaced the list rather
        // than adding to it.
        assertEquals(1, list.getAdapter().getItemCount());
        ProfileTesting.tap(list.getChildAt(0));
        assertEquals(TmyhUserDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ProfileTesting.logIn(alicePhone);
        TmyhWatcherTabActivity mine = ProfileTesting.startWith(TmyhWatcherTabActivity.class, null).get();
        // Tab 1 lists the profiles this user looked at. It is selected before its fragment's view
        // is read.
        mine.viewPager.setCurrentItem(1);
        RecyclerView visited = (RecyclerView) mine.pagerAdapter.getFragment(1).getView().findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> visited.getChildCount() == 1));
        assertEquals("Bob", name(visited));
    }
}
