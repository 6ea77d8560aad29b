/*
 * Exercises the friends and following tabs of TmyhRelationshipActivity against a backend that
 * StandIn starts once for the class. Follows are set up through AppFacade's room service as
 * whichever user ProfileTesting last signed up or logged in. The activity is then opened on its
 * follow fragment, and the test checks both lists, an unfollow as seen in the adapter and in
 * backend.store, and the web page that the question icon starts.
 */
package follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.CoreActivity;
import com.app.model.form.WebForm;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;
import com.torvedor.meet.activity.WebActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import backend.Backend;
import backend.StandIn;
import profile.ProfileTesting;
import tmyh.m.assemble.R;
import tmyh.m.assemble.activity.TmyhRelationshipActivity;

/**
 * The friends and following tabs of the relationship screen: friends are those who follow back;
 * unfollowing takes a user off; the intimacy rule is the server's page.
 */
@RunWith(RobolectricTestRunner.class)
public class RelationshipTabsTest {

    /**
     * Shared by the class; the single test signs up its own users with new phone numbers.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    private static void follow(User user) throws Exception {
        AtomicReference<BaseProtocol> done = new AtomicReference<>();
        // Follows the user as the current app user and blocks until the callback's result reports
        // success.
        AppFacade.getRoomService().followUser(String.valueOf(user.getId()), StandIn.into(done));
        assertTrue(StandIn.await(done).isSuccess());
    }

    private static String name(RecyclerView list, int row) {
        // Reads the nickname of the row-th child on screen, which is a laid-out view and not an
        // adapter position.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_nickname)).getText().toString();
    }

    @Test
    public void friendsFollowBackAndUnfollowingTakesAUserOff() throws Exception {
        User carol = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Carol");
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        String alicePhone = ProfileTesting.nextPhone();
        // Alice signs up last, so her follows of Bob and Carol below are made as her.
        User alice = ProfileTesting.signUp(backend, alicePhone, "Alice");
        follow(bob);
        follow(carol);
        // Logging in with Bob's stored phone number makes Bob the app user, so Bob can follow
        // Alice back. Logging in as Alice afterwards restores her session.
        ProfileTesting.logIn(backend.store.users.get(bob.getId()).getString("phone"));
        follow(alice);
        ProfileTesting.logIn(alicePhone);

        // Opened on follow_fragment, so the following list loads before the friends tab is shown.
        TmyhRelationshipActivity activity = ProfileTesting.startWith(TmyhRelationshipActivity.class, "follow_fragment").get();
        RecyclerView following = (RecyclerView) activity.followFragment.findViewById(R.id.recyclerview);
        // Alice follows two users, so the following list has two rows.
        assertTrue(StandIn.waitUntil(() -> following.getChildCount() == 2));
        // Page 0 is the friends tab and page 1 is following. Only Bob follows Alice back, so
        // friends has one row.
        activity.viewPager.setCurrentItem(0);
        RecyclerView friends = (RecyclerView) activity.friendsFragment.findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> friends.getChildCount() == 1));
        assertEquals("Bob", name(friends, 0));

        activity.viewPager.setCurrentItem(1);
        // The order of the two following rows is not fixed by the setup, so Carol's row is found
        // by her name.
        int carolRow = "Carol".equals(name(following, 0)) ? 0 : 1;
        ProfileTesting.tap(following.getChildAt(carolRow).findViewById(R.id.tv_follow));
        // The unfollow tap is expected to drop Carol from the adapter and from Alice's following
        // relation in the store, leaving Bob as the first user in the presenter.
        assertTrue(StandIn.waitUntil(() -> following.getAdapter().getItemCount() == 1));
        assertFalse(backend.store.related("following", alice.getId()).contains(carol.getId()));
        assertEquals("Bob", activity.followFragment.presenter.getUser(0).getNickname());

        // the intimacy rule: the stand-in's page, in the web screen
        ProfileTesting.tap(activity.findViewById(R.id.iv_question));
        // The question icon is expected to start WebActivity, and its WebForm parameter must point
        // at the backend's /m/intimacy/rule page.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "/m/intimacy/rule", ((WebForm) CoreActivity.readParam(web)).url);
    }
}
