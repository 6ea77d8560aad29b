/*
 * Tests the friend picker, where a friend is an account the user follows that follows back.
 * Follows are made through the room service as whichever account is signed in. The test switches
 * accounts with logIn so that Alice and Bob follow each other but Carol does not follow back.
 * Tapping the one listed row must finish the activity with RESULT_OK and the friend's id in
 * "user_id".
 */
package tmyh.m.selectfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import backend.Backend;
import backend.StandIn;
import profile.ProfileTesting;
import tmyh.m.assemble.R;
import tmyh.m.assemble.activity.TmyhSelectFriendListActivity;

/**
 * The friend picker: lists the friends (mutual follows); the tapped one goes back as the result.
 */
@RunWith(RobolectricTestRunner.class)
public class TmyhSelectFriendListWidgetTest {

    /**
     * One backend for the class, started before and stopped after all tests.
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

    /**
     * Follows the given user as the account currently signed in, and fails the test unless the
     * backend reports success.
     */
    private static void follow(User user) throws Exception {
        AtomicReference<BaseProtocol> done = new AtomicReference<>();
        AppFacade.getRoomService().followUser(String.valueOf(user.getId()), StandIn.into(done));
        assertTrue(StandIn.await(done).isSuccess());
    }

    @Test
    public void listsTheFriendsAndTheTappedOneIsTheResult() throws Exception {
        String bobPhone = ProfileTesting.nextPhone();
        User bob = ProfileTesting.signUp(backend, bobPhone, "Bob");
        User carol = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Carol");
        String alicePhone = ProfileTesting.nextPhone();
        User alice = ProfileTesting.signUp(backend, alicePhone, "Alice");
        // These two follows are made right after Alice signs up, as Alice.
        follow(bob);
        follow(carol);
        // Signing in as Bob lets Bob follow Alice back; Carol never follows back.
        ProfileTesting.logIn(bobPhone);
        follow(alice);
        // Back to Alice, whose friends the picker will list.
        ProfileTesting.logIn(alicePhone);

        TmyhSelectFriendListActivity activity = ProfileTesting.startWith(TmyhSelectFriendListActivity.class, null).get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Only one row: Bob, the one mutual follow; Carol is followed but is not a friend.
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 1));
        ProfileTesting.tap(list.getChildAt(0));

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result carries the friend's numeric id under "user_id"; 0 is the default if it were
        // missing.
        assertEquals(bob.getId(), shadow.getResultIntent().getIntExtra("user_id", 0));
        assertTrue(activity.isFinishing());
    }
}
