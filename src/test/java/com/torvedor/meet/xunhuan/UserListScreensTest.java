package com.torvedor.meet.xunhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tmyh.m.assemble.activity.MeUi.open;
import static tmyh.m.assemble.activity.MeUi.tap;
import static tmyh.m.assemble.activity.MeUi.text;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;
import com.torvedor.meet.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import backend.Backend;
import backend.Peer;
import backend.StandIn;
import routing.RecordingRouter;

/**
 * The other version's user lists, started by their intents, with users from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserListScreensTest {

    /**
     * Shared by every test in the class: it is started once in startBackend and stopped in
     * stopBackend, so users signed up by earlier tests stay in its store.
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

    /** The first row's view once the list showed a user named nickname. */
    private static View row(Activity screen, String nickname) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Waits for the asynchronous load to fill the adapter. Idling the main looper then lets
        // the RecyclerView lay out, so findViewHolderForAdapterPosition(0) has a holder to return.
        assertTrue(StandIn.waitUntil(() -> list.getAdapter().getItemCount() > 0));
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(nickname, text(row, R.id.tv_nickname));
        return row;
    }

    @Test
    public void onlineShowsWhoIsOnlineAndOpensHisProfile() throws Exception {
        // Installed before the screen opens so the navigation a tap triggers can be read back with
        // last, where [0] is that call's first argument.
        RecordingRouter.install();
        User bob = StandIn.signUp(backend, "13100000001", "Bob");
        StandIn.signUp(backend, "13100000002", "Me");
        // Creating a Peer for Bob's id is the step this test adds over the others, and it is what
        // the test relies on to get Bob onto the online list.
        new Peer(backend, bob.getId());
        View row = row(open(OnlineActivity.class, null), "Bob");
        tap(row);
        assertEquals(bob.getId(), RecordingRouter.last("openUserDetailById")[0]);
    }

    @Test
    public void newestShowsTheNewUserAndItsRowActionOpensHisProfile() throws Exception {
        RecordingRouter.install();
        // Me2 is signed up before Cleo and Me3 after her, and the newest list is expected to show
        // Cleo first.
        StandIn.signUp(backend, "13100000003", "Me2");
        User cleo = StandIn.signUp(backend, "13100000004", "Cleo");
        StandIn.signUp(backend, "13100000005", "Me3");
        View row = row(open(NewestActivity.class, null), "Cleo");
        // Here the tap goes to the row's tv_action view rather than the whole row, and it too is
        // expected to open the profile.
        tap(row.findViewById(R.id.tv_action));
        assertEquals(cleo.getId(), RecordingRouter.last("openUserDetailById")[0]);
    }

    @Test
    public void nearbyAsksForLocationThenListsUsers() throws Exception {
        RecordingRouter.install();
        User dan = StandIn.signUp(backend, "13100000006", "Dan");
        StandIn.signUp(backend, "13100000007", "Me4");
        Activity screen = open(NearbyActivity.class, null);
        // Before location permission is granted, the screen shows its no-permission layout.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_location_no_permission).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The list only loads after the permissions are granted and start-location is tapped, so
        // row() does its waiting here.
        tap(screen, R.id.tv_start_location);
        tap(row(screen, "Dan").findViewById(R.id.tv_action));
        // On this screen the row action opens a chat, not a profile.
        assertEquals(dan.getId(), RecordingRouter.last("openChatById")[0]);
    }

    @Test
    public void recommendListsTheOthersUnderItsTitleAndOpensAChat() throws Exception {
        RecordingRouter.install();
        User eve = StandIn.signUp(backend, "13100000008", "Eve");
        StandIn.signUp(backend, "13100000009", "Me5");
        Activity screen = open(RecommendActivity.class, null);
        // The title bar's centre text must be the hot string resource.
        assertEquals(screen.getString(R.string.hot), text(screen, R.id.txt_top_center));
        tap(row(screen, "Eve").findViewById(R.id.tv_action));
        assertEquals(eve.getId(), RecordingRouter.last("openChatById")[0]);
    }

    @Test
    public void tikTokAndRankingPutTheMostFollowedFirst() throws Exception {
        RecordingRouter.install();
        User fay = StandIn.signUp(backend, "13100000010", "Fay");
        StandIn.signUp(backend, "13100000011", "Me6");
        AtomicReference<BaseProtocol> followed = new AtomicReference<>();
        // This is the only follow made in the class, so it makes Fay the most-followed user, which
        // is why both the TikTok and ranking lists are expected to put her first.
        AppFacade.getRoomService().followUser(String.valueOf(fay.getId()), StandIn.into(followed));
        assertTrue(StandIn.await(followed).isSuccess());
        tap(row(open(TikTokActivity.class, null), "Fay"));
        assertEquals(fay.getId(), RecordingRouter.last("openUserDetailById")[0]);
        // On the ranking screen the rank prefix is part of the nickname text; the returned row
        // goes unused because row() itself makes the assertion.
        row(open(RankingActivity.class, null), "第1名 Fay");
    }
}
