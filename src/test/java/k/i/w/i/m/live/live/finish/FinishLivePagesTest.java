/*
 * Opens the two end-of-live pages the way the router does, with the room id as the intent's string
 * parameter, against a backend started once for the whole class. Each test signs up users and
 * drives the other users' devices through Peer calls and the app's own requests through AppFacade.
 * It then ends the live, builds the page with Robolectric and polls the views until the loaded
 * data appears. The broadcaster's page is checked for earnings, name and viewer count, and the
 * viewer's page for the anchor's name and a follow that lands in the store.
 */
package k.i.w.i.m.live.live.finish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreActivity;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import backend.Backend;
import backend.Peer;
import backend.StandIn;
import k.i.w.i.m.live.R;
import routing.RecordingRouter;
import tmyh.m.assemble.activity.TmyhFinishLiveActivity;
import tmyh.m.assemble.activity.TmyhFinishSeeLiveActivity;

/** The pages after a live ended, opened as the router opens them (the room id as parameter). */
@RunWith(RobolectricTestRunner.class)
public class FinishLivePagesTest {
    private static Backend backend;
    /**
     * Shared by all tests of the class and only ever incremented, so each sign-up gets its own
     * number: the first call formats 1 as 0001, giving 13300000001.
     */
    private static int phones;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    /**
     * Builds the intent the page reads: the room id goes in through CoreActivity.putParamStr, as
     * the single string parameter the router passes.
     */
    private static Intent open(Class<?> page, String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        CoreActivity.putParamStr(intent, roomId);
        return intent;
    }

    @Test
    public void theBroadcasterSeesWhatHisLiveEarnedAndWhoWatched() throws Exception {
        User carolUser = StandIn.signUp(backend, "1330000" + String.format("%04d", ++phones), "Carol");
        User daveUser = StandIn.signUp(backend, "1330000" + String.format("%04d", ++phones), "Dave");
        // Bob is signed up last and is the broadcaster the page names below, so the app's own
        // requests run as him.
        StandIn.signUp(backend, "1330000" + String.format("%04d", ++phones), "Bob");
        Peer carol = new Peer(backend, carolUser.getId());
        Peer dave = new Peer(backend, daveUser.getId());
        AtomicReference<Room> opened = new AtomicReference<>();
        // The app opens its own room, and await blocks until the callback has filled the
        // reference.
        AppFacade.getMediaService().fetchRoomByName(null, StandIn.into(opened));
        Room room = StandIn.await(opened);
        // Both viewers join from their own devices before the gift and before the end, so they are
        // counted on the finished page.
        carol.post("/api/fetchRoomWithId", "room_id", room.getId());
        dave.post("/api/fetchRoomWithId", "room_id", room.getId());
        // Three of gift 2 go to the room's owner in the live scene, and the earnings field is then
        // expected to read 30.
        carol.post("/api/sendGift", "scene", "live", "user_id", String.valueOf(room.getUser_id()), "gift_id", "2", "num", "3",
                "scene_id", room.getId());
        AtomicReference<com.app.model.protocol.BaseProtocol> closed = new AtomicReference<>();
        // Ends the live by its numeric id, and the page is built only after this answer, so it
        // loads the finished totals.
        AppFacade.getMediaService().sendBase(Integer.parseInt(room.getId()), StandIn.into(closed));
        StandIn.await(closed);

        TmyhFinishLiveActivity page = Robolectric.buildActivity(TmyhFinishLiveActivity.class, open(TmyhFinishLiveActivity.class, room.getId())).setup().get();
        TextView diamonds = page.findViewById(R.id.tv_live_diamond);
        // Polled, because the page fills its views from a request that answers after setup has
        // returned.
        assertTrue(StandIn.waitUntil(() -> "30".equals(diamonds.getText().toString())));
        assertEquals("Bob", ((TextView) page.findViewById(R.id.tv_nickname)).getText().toString());
        // the two who watched
        assertEquals("2", ((TextView) page.findViewById(R.id.tv_live_viewers)).getText().toString());
        carol.close();
        dave.close();
    }

    @Test
    public void theViewerFollowsTheAnchorOfTheEndedLive() throws Exception {
        User carolUser = StandIn.signUp(backend, "1330000" + String.format("%04d", ++phones), "Carol");
        User bob = StandIn.signUp(backend, "1330000" + String.format("%04d", ++phones), "Bob");
        Peer carol = new Peer(backend, carolUser.getId());
        JSONObject room = carol.post("/api/fetchRoomByName");
        carol.post("/api/sendBase", "room_id", room.getString("id"));
        // Installed before the page is built, so the page's routing calls are recorded instead of
        // opening screens.
        RecordingRouter.install();

        TmyhFinishSeeLiveActivity page = Robolectric.buildActivity(TmyhFinishSeeLiveActivity.class,
                open(TmyhFinishSeeLiveActivity.class, room.getString("id"))).setup().get();
        TextView name = page.findViewById(R.id.tv_nickname);
        // The anchor's name appears only once the page's request for the ended room has answered.
        assertTrue(StandIn.waitUntil(() -> "Carol".equals(name.getText().toString())));
        TextView follow = page.findViewById(R.id.tv_follow);
        follow.performClick();
        assertTrue(StandIn.waitUntil(follow::isSelected));
        // Read under the store's lock so the check does not interleave with the backend's writes;
        // Bob, the app's user, must now follow Carol.
        synchronized (backend.store) {
            assertTrue(backend.store.related("following", bob.getId()).contains(carolUser.getId()));
        }
        carol.close();
    }
}
