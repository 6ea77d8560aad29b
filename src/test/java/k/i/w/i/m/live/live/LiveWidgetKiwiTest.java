/*
 * Tests the broadcaster's live widget against one backend that StandIn starts once for the class.
 * Before each test Carol and then Bob sign up; Bob, signed up last, is the app user and anchor,
 * and Carol is a Peer that posts to the backend and receives its pushes. Bob's room is fetched
 * through the media service and passed as the parameter of TmyhStartLiveActivity, which
 * Robolectric sets up. After each test the activity is torn down, Carol's peer closed and
 * AgoraManager destroyed. Tests act as Carol through Peer.post, then check the widget's presenter
 * state, views and dialogs, the router calls, backend.store and what Carol is pushed.
 */
package k.i.w.i.m.live.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreActivity;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import agora.AgoraManager;
import app.ui.list.BannerViewHolder;
import com.app.model.protocol.WishP;
import com.app.model.protocol.bean.Wish;
import k.i.w.i.m.airdrop.AirDropGiftDialog;
import api.AppFacade;
import app.live.fight.FightState;
import backend.Backend;
import backend.Peer;
import backend.StandIn;
import k.i.w.i.m.live.dialog.LivePrepareDialogKiwi;
import k.i.w.i.m.live.dialog.LiveUserAdapter;
import routing.RecordingRouter;
import tmyh.m.assemble.activity.TmyhStartLiveActivity;

/**
 * The broadcaster's live screen as the router opens it (TmyhStartLiveActivity with the opened
 * room), against the backend stand-in, with a viewer and another anchor on their own devices.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWidgetKiwiTest {
    private static Backend backend;
    /**
     * Counts phone numbers across the tests of the class, so each sign-up gets a new one. For
     * example, 1360000 plus %04d of 1 gives 13600000001, and the next is 13600000002.
     */
    private static int phones;

    /**
     * These fields are set fresh by goLive before each test and released by closeLive after it.
     */
    private Peer carol;
    private User bob;
    private Room room;
    private ActivityController<TmyhStartLiveActivity> controller;
    private LiveWidgetKiwi widget;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    @Before
    public void goLive() throws Exception {
        // Carol signs up before Bob, so Bob is the app user and the anchor when the room is
        // fetched.
        User carolUser = StandIn.signUp(backend, "1360000" + String.format("%04d", ++phones), "Carol");
        bob = StandIn.signUp(backend, "1360000" + String.format("%04d", ++phones), "Bob");
        carol = new Peer(backend, carolUser.getId());
        // Setup waits until the backend reports Bob online before going on to open his room.
        assertTrue(StandIn.waitUntil(() -> backend.isOnline(bob.getId())));
        RecordingRouter.install();
        // Camera and audio are granted beforehand so the live screen can start without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AtomicReference<Room> opened = new AtomicReference<>();
        // A null name is passed, and the room the callback returns is Bob's room for this test.
        AppFacade.getMediaService().fetchRoomByName(null, StandIn.into(opened));
        room = StandIn.await(opened);
        assertTrue(room.isSuccess());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TmyhStartLiveActivity.class);
        // The room goes in as the activity's parameter, as the router passes it. setup runs the
        // activity through to resumed, so the widget exists when it is read next.
        CoreActivity.putParam(intent, room);
        controller = Robolectric.buildActivity(TmyhStartLiveActivity.class, intent).setup();
        widget = controller.get().widget;
    }

    @After
    public void closeLive() {
        // The activity is taken down through pause, stop and destroy before Carol's peer is
        // closed. AgoraManager's single instance is destroyed so the next test starts from a fresh
        // one.
        controller.pause().stop().destroy();
        carol.close();
        AgoraManager.getInstance().destroy();
    }

    @Test
    public void broadcastsTheRoomAndShowsItsChat() throws Exception {
        assertEquals("Bob", ((TextView) widget.findViewById(k.i.w.i.m.live.R.id.tv_nick_name)).getText().toString());
        // Broadcasting is taken to mean that AgoraManager has joined the channel and holds a local
        // view.
        assertTrue(StandIn.waitUntil(() -> AgoraManager.getInstance().isInChannel() && AgoraManager.getInstance().getLocalView() != null));

        // Carol first enters Bob's room, so her messages below are sent as a viewer of it.
        carol.post("/api/fetchRoomWithId", "room_id", room.getId());
        // A barrage of type normal is expected to land in the room chat, which makes the chat
        // adapter's count 1.
        carol.post("/api/fetchBarrage", "room_id", room.getId(), "type", "normal", "content_type", "text/normal", "content", "主播好");
        assertTrue(StandIn.waitUntil(() -> widget.roomChatView.getChatAdapter().getItemCount() == 1));
        assertEquals("主播好", widget.roomChatView.getChatAdapter().getItem(0).getContent());

        widget.openChatInput();
        widget.chatInput.setContent("欢迎来到直播间");
        // The tap guard is cleared before the send, so the send is not held back by an earlier
        // action.
        StandIn.clearTapGuard();
        // The send goes through the input's callback directly, with the content just typed. The
        // chat is then expected to hold two items.
        widget.chatInputCallback.onSend(0, widget.chatInput.getContent(), "");
        assertTrue(StandIn.waitUntil(() -> widget.roomChatView.getChatAdapter().getItemCount() == 2));
        // Carol's peer must receive a room_chats push carrying the text, which shows the message
        // went through the backend to the viewers.
        JSONObject pushed = carol.awaitPushed("room_chats", null);
        assertEquals("欢迎来到直播间", pushed.getString("content"));
    }

    @Test
    public void oneTapOnABarrageOpensItsSendersCard() throws Exception {
        carol.post("/api/fetchRoomWithId", "room_id", room.getId());
        // A barrage of type flying is expected in the barrage adapter, not in the chat.
        carol.post("/api/fetchBarrage", "room_id", room.getId(), "type", "flying", "content_type", "text/normal", "content", "主播好");
        assertTrue(StandIn.waitUntil(() -> widget.barrageAdapter.getItems().size() == 1));
        // The item's view is built by the adapter and clicked once, and that single click must
        // show userCardDialog.
        View item = widget.barrageAdapter.getView(widget.barrageAdapter.getItems().get(0), widget.barrageView);
        item.performClick();
        assertTrue(widget.userCardDialog != null && widget.userCardDialog.isShowing());
    }

    @Test
    public void anotherAnchorsInvitationStartsAPk() throws Exception {
        // Carol fetches her own room as another anchor and invites Bob's room by code. That moves
        // Bob's fight state to INVITED and shows the confirm dialog.
        JSONObject carolRoom = carol.post("/api/fetchRoomByName");
        carol.post("/api/fetchLiveFightByCode", "room_id", carolRoom.getString("id"), "user_id", String.valueOf(bob.getId()),
                "other_room_id", room.getId());
        assertTrue(StandIn.waitUntil(() -> widget.presenter.getFightState().getState() == FightState.INVITED));
        assertTrue(widget.inviteConfirmDialog.isShowing());

        // Accepting is expected to move the state to RECTIFYING and show pkView with Carol's name.
        widget.inviteConfirmDialog.findViewById(k.i.w.i.m.live.R.id.tv_accept).performClick();
        assertTrue(StandIn.waitUntil(() -> widget.presenter.getFightState().getState() == FightState.RECTIFYING));
        assertEquals(View.VISIBLE, widget.pkView.getVisibility());
        assertEquals("Carol", widget.pkView.otherNickname.getText().toString());
        // The accepted fight must start a media relay whose destination channel is room followed
        // by Carol's room id.
        assertNotNull(AgoraManager.getInstance().getMediaRelay());
        assertEquals("room" + carolRoom.getString("id"),
                AgoraManager.getInstance().getMediaRelay().getDestChannelMediaInfos().keySet().iterator().next());
        // The backend is expected to push a live_fight message with action create to Carol.
        assertEquals("create", carol.awaitPushed("live_fight", "create").getString("action"));
    }

    @Test
    public void hisInvitationAcceptedThePkCountsWhatEachRoomIsGivenAndEndsOnTime() throws Exception {
        JSONObject carolRoom = carol.post("/api/fetchRoomByName");
        StandIn.clearTapGuard();
        // This time Bob is the one who invites, from the dialog that iv_pk opens.
        widget.findViewById(k.i.w.i.m.live.R.id.iv_pk).performClick();
        RecyclerView anchors = widget.pkInviteDialog.findViewById(k.i.w.i.m.live.R.id.recyclerview);
        // the anchors live now (other tests' too), Carol among them
        assertTrue(StandIn.waitUntil(() -> anchors.getChildCount() > 0 && anchors.getChildCount() == anchors.getAdapter().getItemCount()));
        List<User> listed = ((LiveUserAdapter) anchors.getAdapter()).getUsers();
        int carolAt = 0;
        // Carol is found by id in the adapter's users, which also include anchors of earlier
        // tests.
        while (listed.get(carolAt).getId() != carol.id) {
            carolAt++;
        }
        anchors.getChildAt(carolAt).performClick();
        assertTrue(StandIn.waitUntil(() -> widget.presenter.getFightState().getState() == FightState.INVITING));

        // Carol accepts through the API, with status 1, the fight the presenter holds.
        carol.post("/api/fetchLiveFight", "fight_id", String.valueOf(widget.presenter.getFight().getFight_id()), "status", "1");
        assertTrue(StandIn.waitUntil(() -> widget.presenter.getFightState().getState() == FightState.RECTIFYING));
        // Carol gives one of gift 2, the gift the guard tests count as 10 diamonds, to herself in
        // her own room. Her side's score, other_score to Bob, becomes 10, and Bob's own score
        // stays 0.
        carol.post("/api/sendGift", "scene", "live", "user_id", String.valueOf(carol.id), "gift_id", "2", "num", "1",
                "scene_id", carolRoom.getString("id"));
        assertTrue(StandIn.waitUntil(() -> widget.presenter.getFight().getOther_score() == 10));
        assertEquals(0, widget.presenter.getFight().getScore());
        assertEquals("10 对方", widget.pkView.otherScore.getText().toString());

        // its time is up: Carol's side won, the punishment follows, then both may fight again
        int fightId = widget.presenter.getFight().getFight_id();
        // Clearing end_at ends the fight at the backend's next tick. Bob, on 0, loses: his result
        // is 0, while Carol is pushed punish_begin with result 1.
        timeIsUp(fightId, "end_at");
        assertTrue(StandIn.waitUntil(() -> widget.presenter.getFightState().getState() == FightState.PUNISHING));
        assertEquals(0, widget.presenter.getFight().getResult());
        assertEquals(View.VISIBLE, widget.pkView.myResult.getVisibility());
        assertEquals(1, carol.awaitPushed("live_fight", "punish_begin").getIntValue("result"));
        // Clearing punish_end_at ends the punishment, and the fight state is expected back at
        // IDLE.
        timeIsUp(fightId, "punish_end_at");
        assertTrue(StandIn.waitUntil(() -> widget.presenter.getFightState().getState() == FightState.IDLE));
        // A new invitation from Carol reaching INVITED shows that both anchors are free to fight
        // again.
        carol.post("/api/fetchLiveFightByCode", "room_id", carolRoom.getString("id"), "user_id", String.valueOf(bob.getId()),
                "other_room_id", room.getId());
        assertTrue(StandIn.waitUntil(() -> widget.presenter.getFightState().getState() == FightState.INVITED));
    }

    /** The stand-in's clock passes the fight's time (end_at, punish_end_at) at its next tick. */
    private static void timeIsUp(int fightId, String time) {
        // The fights row is changed under the store's lock, as the other direct writes in this
        // class are.
        synchronized (backend.store) {
            backend.store.table("fights").get(fightId).put(time, 0);
        }
    }

    @Test
    public void closingTheLiveEndsTheRoomAndOpensItsSummary() throws Exception {
        // Going back asks for confirmation, and confirming is expected to route to openFinishLive
        // with the room's id.
        widget.handleBack();
        ShadowDialog.getLatestDialog().findViewById(com.app.core.R.id.tv_confirm).performClick();
        assertTrue(StandIn.waitUntil(() -> RecordingRouter.last("openFinishLive") != null));
        assertEquals(room.getId(), RecordingRouter.last("openFinishLive")[0]);
        // The backend's row for the room must reach status 2. The check is made under the store's
        // lock.
        assertTrue(StandIn.waitUntil(() -> {
            synchronized (backend.store) {
                return backend.store.table("rooms").get(Integer.parseInt(room.getId())).getIntValue("status") == 2;
            }
        }));
    }

    @Test
    public void aWishShowsInTheRoomWithWhatWasGivenForIt() throws Exception {
        carol.post("/api/fetchRoomWithId", "room_id", room.getId());
        Wish wish = new Wish();
        wish.setGift_id(1);
        wish.setNum(3);
        AtomicReference<WishP> made = new AtomicReference<>();
        // Bob, as the app user, submits a wish for 3 of gift 1.
        AppFacade.getMediaService().submitWish(wish, StandIn.into(made));
        assertTrue(StandIn.await(made).isSuccess());
        // Carol, who entered the room first, gives Bob 2 of gift 1, so the wish stands at 2 of 3.
        carol.post("/api/sendGift", "scene", "live", "user_id", String.valueOf(bob.getId()), "gift_id", "1", "num", "2",
                "scene_id", room.getId());

        assertTrue(StandIn.waitUntil(() -> widget.wishBannerAdapter != null));
        assertEquals(View.VISIBLE, widget.findViewById(k.i.w.i.m.live.R.id.rl_wish_banner_cantainer).getVisibility());
        // The banner's holder is created and bound by hand at position 0, then clicked, which is
        // expected to open wishDialog with one wish.
        BannerViewHolder holder = widget.wishBannerAdapter.onCreateViewHolder(widget.heartBanner, 0);
        widget.wishBannerAdapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        assertTrue(StandIn.waitUntil(() -> widget.wishDialog != null && widget.wishDialog.isShowing()
                && widget.wishDialog.adapter.getItemCount() == 1));
        // The wish's progress must read 2/3 and its gift name 玫瑰, the name of gift 1.
        assertEquals("2/3", widget.wishDialog.presenter.getWishes().get(0).getProgress_text());
        assertEquals("玫瑰", widget.wishDialog.presenter.getWishes().get(0).getGift_name());
    }

    @Test
    public void aFullAirDropIsGrabbedOnce() throws Exception {
        carol.post("/api/fetchRoomWithId", "room_id", room.getId());
        // Carol gives Bob 10 of gift 2, after which the air drop's grab button is expected to
        // show.
        carol.post("/api/sendGift", "scene", "live", "user_id", String.valueOf(bob.getId()), "gift_id", "2", "num", "10",
                "scene_id", room.getId());
        controller.pause().resume();
        View button = widget.airDropView.findViewById(k.i.w.i.m.airdrop.R.id.tv_airdrop_get);
        assertTrue(StandIn.waitUntil(() -> button.getVisibility() == View.VISIBLE));

        // Clicking the air drop view is expected to show an AirDropGiftDialog naming the prize, 玫瑰
        // x1.
        widget.findViewById(k.i.w.i.m.live.R.id.air_drop_view).performClick();
        assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AirDropGiftDialog));
        assertEquals("恭喜获得 玫瑰 x1", ((TextView) ShadowDialog.getLatestDialog().findViewById(k.i.w.i.m.airdrop.R.id.tv_airdrop_gift))
                .getText().toString());
        synchronized (backend.store) {
            // The prize must also be stored: the first item in Bob's bag in the backend holds 1.
            assertEquals(1, backend.store.users.get(bob.getId()).getJSONArray("bag").getJSONObject(0).getIntValue("num"));
        }
    }

    @Test
    public void aGiftFromHisOwnPanelIsGivenAndClosesIt() throws Exception {
        // Refreshing loads Bob's own gift panel, which is expected to show 3 type tabs.
        widget.refreshGiftView();
        assertTrue(StandIn.waitUntil(() -> widget.giftView.typesLayout.getChildCount() == 3));
        GridView grid = widget.giftView.pagerAdapter.getPageView(0);
        assertTrue(StandIn.waitUntil(() -> grid.getChildCount() > 1));
        // The tap guard is cleared before each of the two quick clicks, which pick the second gift
        // of the first page and then give it.
        StandIn.clearTapGuard();
        grid.getChildAt(1).performClick();
        StandIn.clearTapGuard();
        widget.giftView.findViewById(com.y.c.m.giftview.R.id.tv_give).performClick();

        // Giving is expected to hide the panel.
        assertTrue(StandIn.waitUntil(() -> widget.giftView.getVisibility() == View.GONE));
        synchronized (backend.store) {
            JSONObject given = null;
            // The loop keeps the last record that the gift_records table yields. That record must
            // have Bob as sender and his room as its scene.
            for (JSONObject record : backend.store.table("gift_records").values()) {
                given = record;
            }
            assertEquals(bob.getId(), given.getIntValue("sender_id"));
            assertEquals(Integer.parseInt(room.getId()), given.getIntValue("scene_id"));
        }
    }

    @Test
    public void theGoLiveDialogOpensTheRoomUnderTheNameTyped() throws Exception {
        // The prepare dialog is opened over the running live activity.
        LivePrepareDialogKiwi dialog = new LivePrepareDialogKiwi(controller.get());
        dialog.show();
        ((EditText) dialog.findViewById(k.i.w.i.m.live.R.id.et_live_name)).setText("周末唱歌");
        // Starting with the typed name is expected to route to openStartLive with a Room of that
        // name and to close the dialog.
        dialog.findViewById(k.i.w.i.m.live.R.id.tv_start_live).performClick();

        assertTrue(StandIn.waitUntil(() -> RecordingRouter.last("openStartLive") != null));
        assertEquals("周末唱歌", ((Room) RecordingRouter.last("openStartLive")[0]).getName());
        assertFalse(dialog.isShowing());
        synchronized (backend.store) {
            // Bob's existing room, with the same id as room, must carry the new name in the store.
            assertEquals("周末唱歌", backend.store.table("rooms").get(Integer.parseInt(room.getId())).getString("name"));
        }
    }
}
