/*
 * Drives the viewer's live screen as the router opens it: the room list is placed in the app
 * controller's temp data under "live_rooms", and TmyhSeeLiveActivity is then built, exposing its
 * SeeLiveWidgetKiwi. Before each test Carol and Bob are signed up, Carol's device opens a room
 * through a Peer, and the recording router is installed. After each test the activity, Carol's
 * connection and the Agora session are torn down. Tests make Carol or the backend act through
 * barrage, gifts, a kick, the end of the live and pushes, then poll the widget's views and the
 * backend store, reading the store under its lock.
 */
package k.i.w.i.m.live.seelive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.form.UserForm;
import com.app.model.protocol.LiveRoomP;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import agora.AgoraManager;
import api.AppFacade;
import app.dialogs.RedPacketDialog;
import app.dialogs.RedPacketDialog2;
import app.router.AppRouter;
import app.ui.list.BannerViewHolder;
import app.ui.list.BaseViewHolder;
import backend.Backend;
import backend.Peer;
import backend.StandIn;
import cm.user.detail.userdetail.TmUserDetailWidget;
import k.i.w.i.m.airdrop.AirDropGiftDialog;
import k.i.w.i.m.live.R;
import k.i.w.i.m.upgrade_remind.LiveUpgradeRemindDialog;
import profile.ProfileTesting;
import routing.BaseRouter;
import routing.RecordingRouter;
import tmyh.m.assemble.activity.TmyhSeeLiveActivity;
import tmyh.m.assemble.activity.TmyhUserDetailActivity;

/**
 * Watching Carol's live (her device is a Peer) as the router opens it: the rooms handed over as
 * "live_rooms", then TmyhSeeLiveActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SeeLiveWidgetKiwiTest {
    private static Backend backend;
    /**
     * Only ever incremented across the class, so each sign-up gets a distinct number: the first is
     * "1350000" followed by 0001.
     */
    private static int phones;

    private Peer carol;
    /**
     * Reassigned in one test by a later sign-up, because the app acts as the user signed up last.
     */
    private User bob;
    private Room room;
    /**
     * Set only by tests that open the live screen, which is why leave checks it for null.
     */
    private ActivityController<TmyhSeeLiveActivity> controller;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    @Before
    public void carolGoesLive() throws Exception {
        User carolUser = StandIn.signUp(backend, "1350000" + String.format("%04d", ++phones), "Carol");
        bob = StandIn.signUp(backend, "1350000" + String.format("%04d", ++phones), "Bob");
        carol = new Peer(backend, carolUser.getId());
        // Installed before any screen opens, so that router calls made during a test, such as
        // openFinishLive or enterLiveRoom, can be read back with RecordingRouter.last.
        RecordingRouter.install();
        // The room Carol opens comes back as JSON and is turned into the app's Room bean through
        // its string form.
        room = JSON.parseObject(carol.post("/api/fetchRoomByName").toJSONString(), Room.class);
    }

    @After
    public void leave() {
        if (controller != null) {
            // Takes the activity through the end of its life, so its work stops before the next
            // test.
            controller.pause().stop().destroy();
        }
        carol.close();
        // AgoraManager is a shared instance, so it is destroyed here and the next test's
        // isInLiveRoom check starts afresh.
        AgoraManager.getInstance().destroy();
    }

    /**
     * The temp data must be in place before the activity is built, since the screen reads the room
     * list while it is set up. The controller is kept so that leave can close the screen.
     */
    private SeeLiveWidgetKiwi watch() {
        LiveRoomP rooms = new LiveRoomP();
        rooms.setRooms(Collections.singletonList(room));
        AppFacade.getAppController().putTempData("live_rooms", rooms);
        controller = Robolectric.buildActivity(TmyhSeeLiveActivity.class).setup();
        return controller.get().widget;
    }

    /**
     * True when userId is among the members of Carol's room, looked up by the room's numeric id
     * under the store's lock; tests poll it to know the screen has joined.
     */
    private boolean inside(int userId) {
        synchronized (backend.store) {
            return backend.store.related("room_members", Integer.parseInt(room.getId())).contains(userId);
        }
    }

    @Test
    public void watchesTheLiveChatsFollowsAndGetsTheEndedPage() throws Exception {
        SeeLiveWidgetKiwi widget = watch();
        // Both the backend membership and the Agora join must be done before the chat and follow
        // steps.
        assertTrue(StandIn.waitUntil(() -> inside(bob.getId()) && AgoraManager.getInstance().isInLiveRoom()));
        assertEquals("Carol", ((TextView) widget.findViewById(R.id.tv_nick_name)).getText().toString());

        // One text barrage from Carol, after which the chat list should hold exactly one item.
        carol.post("/api/fetchBarrage", "room_id", room.getId(), "type", "normal", "content_type", "text/normal", "content", "欢迎");
        assertTrue(StandIn.waitUntil(() -> widget.roomChatView.getChatAdapter().getItemCount() == 1));

        // The follow from the screen is checked in Bob's following relation, against the room
        // owner's id.
        widget.findViewById(R.id.tv_follow).performClick();
        assertTrue(StandIn.waitUntil(() -> {
            synchronized (backend.store) {
                return backend.store.related("following", bob.getId()).contains(room.getUser_id());
            }
        }));

        // Ending the live from Carol's side should route to openFinishLive with the room id and
        // true, and should finish the watching activity.
        carol.post("/api/sendBase", "room_id", room.getId());
        assertTrue(StandIn.waitUntil(() -> RecordingRouter.last("openFinishLive") != null));
        assertArrayEquals(new Object[]{room.getId(), true}, RecordingRouter.last("openFinishLive"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aViewerPutOutOfTheRoomIsToldSo() throws Exception {
        // Carol puts Bob out before he opens the screen, so on entry he meets the exit view.
        carol.post("/api/voiceRoom/kickOutUser", "room_id", room.getId(), "user_id", String.valueOf(bob.getId()));
        // A nameplate URL on the room that is handed over is what makes the exit view's nameplate
        // tag visible.
        room.setNameplate_url("http://pic/nameplate.png");
        SeeLiveWidgetKiwi widget = watch();
        assertTrue(StandIn.waitUntil(() -> widget.exitView.isShowing()));
        assertEquals("您已被踢出直播间", ((TextView) widget.exitView.findViewById(R.id.textView)).getText().toString());
        assertEquals(View.VISIBLE, widget.exitView.getVisibility());
        assertEquals(View.VISIBLE, widget.exitView.findViewById(R.id.svga_nameplate_tag).getVisibility());
    }

    @Test
    public void aLiveThatEndedBeforeEntryShowsItsClosedPage() throws Exception {
        // The live is ended before Bob enters, so the screen shows its closed view with the
        // anchor's name and not the exit view.
        carol.post("/api/sendBase", "room_id", room.getId());
        SeeLiveWidgetKiwi widget = watch();
        assertTrue(StandIn.waitUntil(() -> widget.closeView.isShowing()));
        assertEquals("Carol", ((TextView) widget.closeView.findViewById(R.id.tv_nickname)).getText().toString());
        assertFalse(widget.exitView.isShowing());
    }

    @Test
    public void entersTheLiveFromTheAnchorsProfile() throws Exception {
        // Opens Carol's profile by her user id; the live row shows only once the detail data has
        // loaded and she is live.
        ActivityController<TmyhUserDetailActivity> profile = ProfileTesting.start(TmyhUserDetailActivity.class,
                new UserForm(room.getUser_id(), "Carol", ""));
        TmUserDetailWidget detail = profile.get().widget;
        View liveRow = detail.findViewById(com.module.userdetail.R.id.rl_live);
        assertTrue(StandIn.waitUntil(() -> detail.dataLoaded && liveRow.getVisibility() == View.VISIBLE));
        ProfileTesting.tap(liveRow);
        // The tap routes to enterLiveRoom, and its first argument is the room list the live screen
        // then receives.
        LiveRoomP rooms = (LiveRoomP) RecordingRouter.last("enterLiveRoom")[0];
        // The profile is torn down before the live screen is built, and the controller field is
        // set so that leave closes this screen too.
        profile.pause().stop().destroy();
        assertEquals(room.getId(), rooms.getRooms().get(0).getId());

        AppFacade.getAppController().putTempData("live_rooms", rooms);
        controller = Robolectric.buildActivity(TmyhSeeLiveActivity.class).setup();
        assertTrue(StandIn.waitUntil(() -> inside(bob.getId())));
    }

    /** A wish of 爱心 x4 with 1 received: he may give up to the 3 it still asks for, which fill it. */
    @Test
    public void seesTheAnchorsWishAndFillsIt() throws Exception {
        // Carol's wish asks for four of gift 3, and her own gift of one of them brings the
        // progress to 1/4.
        carol.post("/api/submitWish", "wish", "{\"gift_id\":3,\"num\":4}");
        carol.post("/api/sendGift", "scene", "live", "user_id", String.valueOf(room.getUser_id()), "gift_id", "3", "num", "1",
                "scene_id", room.getId());
        synchronized (backend.store) {
            // Bob is given a diamond balance of 156 before he enters, ahead of the gifts he gives
            // from the wish picker.
            backend.store.users.get(bob.getId()).put("diamond_info", new JSONObject().fluentPut("account_type", 1).fluentPut("amount", 156));
        }
        SeeLiveWidgetKiwi widget = watch();
        assertTrue(StandIn.waitUntil(() -> widget.wishBannerAdapter != null));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.rl_wish_banner_cantainer).getVisibility());
        // The banner adapter's holder for position 0 is created and bound by hand, then tapped to
        // open the wish dialog.
        BannerViewHolder holder = widget.wishBannerAdapter.onCreateViewHolder(widget.heartBanner, 0);
        widget.wishBannerAdapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        assertTrue(StandIn.waitUntil(() -> widget.wishDialog != null && widget.wishDialog.isShowing()
                && widget.wishDialog.adapter.getItemCount() == 1));
        assertEquals("1/4", widget.wishDialog.presenter.getWishes().get(0).getProgress_text());
        // The dialog's single row is created and bound the same way; its go-to button opens the
        // gift picker, kept as giftDialog.
        BaseViewHolder item = widget.wishDialog.adapter.onCreateViewHolder(widget.wishDialog.recyclerView, 0);
        widget.wishDialog.adapter.onBindViewHolder(item, 0);
        item.itemView.findViewById(z.albert.wish_list_f.R.id.iv_goto).performClick();
        Dialog picker = widget.wishDialog.giftDialog;
        // Four taps on plus, against a remaining need of 4 - 1 = 3, leave the count at 3.
        for (int i = 0; i < 4; i++) {
            picker.findViewById(com.y.c.m.giftview.R.id.tv_wish_gift_plus).performClick();
        }
        assertEquals("3", ((TextView) picker.findViewById(com.y.c.m.giftview.R.id.tv_wish_gift_count)).getText().toString());
        picker.findViewById(com.y.c.m.giftview.R.id.tv_wish_gift_confirm).performClick();
        // Waits for the gift request to finish before Carol reads the wish by the anchor's user
        // id; the progress should be 1 + 3 = 4 of 4.
        assertTrue(StandIn.settle());
        assertEquals("4/4", carol.post("/api/fetchWish", "wish_id", String.valueOf(room.getUser_id()))
                .getJSONArray("wishes").getJSONObject(0).getString("progress_text"));
    }

    /** A noble's entry, and what the server pushes of the room (online notice, rectify, level up), show to him. */
    @Test
    public void aNobleEntryAndTheRoomsNoticesShow() throws Exception {
        // Dave signs up first and Bob again after him, so the app's user is this newest Bob and
        // the field points to him.
        User dave = StandIn.signUp(backend, "1350000" + String.format("%04d", ++phones), "Dave");
        bob = StandIn.signUp(backend, "1350000" + String.format("%04d", ++phones), "Bob");
        synchronized (backend.store) {
            // The noble level is set before Dave joins, so his entry shows in the VIP message
            // line.
            backend.store.users.get(dave.getId()).put("noble_level", 2);
        }
        SeeLiveWidgetKiwi widget = watch();
        assertTrue(StandIn.waitUntil(() -> inside(bob.getId()) && widget.presenter.room != null));
        Peer noble = new Peer(backend, dave.getId());
        noble.post("/api/fetchRoomWithId", "room_id", room.getId());
        // Joining is what produces the entry notice, and Dave's connection is closed right after
        // it.
        noble.close();
        TextView entry = widget.findViewById(R.id.ll_vip_message);
        assertTrue(StandIn.waitUntil(() -> entry.getVisibility() == View.VISIBLE));
        assertEquals("Dave 进入直播间", entry.getText().toString());

        // one object for the pushes, each sent as it is then
        JSONObject notice = new JSONObject().fluentPut("room_id", room.getId());
        // Because fluentPut changes and returns the same object, the rectify push still carries
        // action online_notice, and the level-up push still carries content_type end_rectify.
        backend.push(bob.getId(), "room", notice.fluentPut("action", "online_notice").fluentPut("content", "Dave 上线了"));
        TextView online = widget.findViewById(R.id.vip_online_notice);
        assertTrue(StandIn.waitUntil(() -> online.getVisibility() == View.VISIBLE && "Dave 上线了".equals(online.getText().toString())));
        // A room_chats push with content_type rectify shows the rectify panel with its content,
        // and end_rectify hides it again.
        backend.push(bob.getId(), "room_chats", notice.fluentPut("content_type", "rectify").fluentPut("content", "直播整改中"));
        assertTrue(StandIn.waitUntil(() -> widget.findViewById(R.id.rl_rectify).getVisibility() == View.VISIBLE));
        assertEquals("直播整改中", ((TextView) widget.findViewById(R.id.tv_rectify)).getText().toString());
        backend.push(bob.getId(), "room_chats", notice.fluentPut("content_type", "end_rectify"));
        assertTrue(StandIn.waitUntil(() -> widget.findViewById(R.id.rl_rectify).getVisibility() == View.GONE));
        // The level-up push with level 5 should open a LiveUpgradeRemindDialog.
        backend.push(bob.getId(), "room", notice.fluentPut("action", "live_level_upgrade").fluentPut("upgrade_info", new JSONObject().fluentPut("level", 5)));
        assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LiveUpgradeRemindDialog));
    }

    @Test
    public void grabsTheAirDropFilledWhileHeWatches() throws Exception {
        SeeLiveWidgetKiwi widget = watch();
        assertTrue(StandIn.waitUntil(() -> inside(bob.getId())));
        // the air drop as the screen loads it (a later answer would hide the one pushed)
        assertTrue(StandIn.settle());
        // Ten of gift 2 from Carol, sent after the screen's own air drop load, fill the air drop
        // so its get button shows.
        carol.post("/api/sendGift", "scene", "live", "user_id", String.valueOf(room.getUser_id()), "gift_id", "2", "num", "10",
                "scene_id", room.getId());
        View button = widget.airDropView.findViewById(k.i.w.i.m.airdrop.R.id.tv_airdrop_get);
        assertTrue(StandIn.waitUntil(() -> button.getVisibility() == View.VISIBLE));

        // Tapping the air drop opens the gift dialog; once it is dismissed, the first item in
        // Bob's bag must have a count of one.
        widget.findViewById(R.id.air_drop_view).performClick();
        assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AirDropGiftDialog));
        ShadowDialog.getLatestDialog().dismiss();
        synchronized (backend.store) {
            assertEquals(1, backend.store.users.get(bob.getId()).getJSONArray("bag").getJSONObject(0).getIntValue("num"));
        }
    }

    /** Picks the gift at position in the open panel's first page and gives it. */
    private static void give(SeeLiveWidgetKiwi widget, int position) throws Exception {
        widget.findViewById(R.id.iv_send_gift).performClick();
        // Three type tabs mean the panel has loaded; the first page's grid is then waited on until
        // it has a child at position.
        assertTrue(StandIn.waitUntil(() -> widget.giftView.typesLayout.getChildCount() == 3));
        GridView grid = widget.giftView.pagerAdapter.getPageView(0);
        assertTrue(StandIn.waitUntil(() -> grid.getChildCount() > position));
        // Cleared before each of the two taps, which follow one another at once.
        StandIn.clearTapGuard();
        grid.getChildAt(position).performClick();
        StandIn.clearTapGuard();
        widget.giftView.findViewById(com.y.c.m.giftview.R.id.tv_give).performClick();
    }

    /**
     * Counts the rows of the list inside the ranking or online-users dialog.
     */
    private static int listed(Dialog users) {
        return ((RecyclerView) users.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    @Test
    public void givesAGiftSeesItAndFindsHimselfInTheAudienceAndRanking() throws Exception {
        SeeLiveWidgetKiwi widget = watch();
        assertTrue(StandIn.waitUntil(() -> inside(bob.getId()) && widget.presenter.room != null));
        // Giving the gift at position 1 should show the station message, close the gift panel and
        // reach Carol as a gift push.
        give(widget, 1);
        assertTrue(StandIn.waitUntil(() -> widget.stationGiftView.getVisibility() == View.VISIBLE));
        assertEquals("Bob 送出 棒棒糖 x1", ((TextView) widget.stationGiftView.findViewById(R.id.tv_station_gift)).getText().toString());
        assertEquals(View.GONE, widget.giftView.getVisibility());
        assertEquals("棒棒糖", carol.awaitPushed("gift", null).getString("name"));

        StandIn.clearTapGuard();
        // The top info opens the ranking and the online count opens the audience list; each should
        // list one entry.
        widget.findViewById(R.id.ll_top_info).performClick();
        assertTrue(StandIn.waitUntil(() -> listed(widget.rankingDialog) == 1));
        widget.rankingDialog.dismiss();
        StandIn.clearTapGuard();
        widget.findViewById(R.id.tv_onine_num).performClick();
        assertTrue(StandIn.waitUntil(() -> listed(widget.onlineUserDialog) == 1));
        widget.onlineUserDialog.dismiss();
    }

    @Test
    public void theRoomsBannersShow() throws Exception {
        // A banner placed at live_room and stored under a new id before Bob enters is enough for
        // the banner frame to show.
        JSONObject banner = new JSONObject();
        banner.put("position", "live_room");
        banner.put("redirect_url", "url://m/pk_record/index");
        synchronized (backend.store) {
            backend.store.table("banners").put(backend.store.nextId(), banner);
        }
        SeeLiveWidgetKiwi widget = watch();
        assertTrue(StandIn.waitUntil(() -> widget.findViewById(R.id.fl_bannner).getVisibility() == View.VISIBLE));
    }

    @Test
    public void threeTapsStoreThreeLikes() throws Exception {
        SeeLiveWidgetKiwi widget = watch();
        assertTrue(StandIn.waitUntil(() -> inside(bob.getId()) && widget.presenter.room != null));
        // The three taps on the video area are counted as three likes, and uploadLikes then sends
        // them.
        for (int i = 0; i < 3; i++) {
            widget.findViewById(R.id.fl_video).performClick();
        }
        // what the presenter's timer does once the like interval is over
        widget.presenter.uploadLikes();
        assertTrue(StandIn.waitUntil(() -> {
            synchronized (backend.store) {
                // The room row, keyed by the numeric room id, must end up with likes equal to 3.
                return backend.store.table("rooms").get(Integer.parseInt(room.getId())).getIntValue("likes") == 3;
            }
        }));
    }

    @Test
    public void redPacketsGoBothWaysBetweenTheAnchorAndHim() throws Exception {
        // The real AppRouter replaces the recording one from setup, so this test's red packet
        // dialogs open.
        BaseRouter.setInstance(new AppRouter());
        SeeLiveWidgetKiwi widget = watch();
        assertTrue(StandIn.waitUntil(() -> inside(bob.getId()) && widget.presenter.room != null));
        // Carol's packet of 20, split into 2, reaches Bob as a RedPacketDialog2, and opening it
        // must bring his diamond amount to 110.
        carol.post("/api/sendRedPacket", "scene", "live", "scene_id", room.getId(), "amount", "20", "num", "2");
        assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog2));
        Dialog packet = ShadowDialog.getLatestDialog();
        StandIn.clearTapGuard();
        packet.findViewById(com.bravatro.kiwi.R.id.iv_open).performClick();
        assertTrue(StandIn.waitUntil(() -> {
            synchronized (backend.store) {
                return backend.store.users.get(bob.getId()).getJSONObject("diamond_info").getIntValue("amount") == 110;
            }
        }));
        packet.dismiss();

        // Position 5 in the gift panel opens the red packet form instead of sending a gift.
        give(widget, 5);
        assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog));
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(com.module.voiceroom.R.id.et_amount)).setText("30");
        ((EditText) form.findViewById(com.module.voiceroom.R.id.et_num)).setText("1");
        // A packet of 30 for one person: Carol's device must get a red push of kind new that names
        // Bob with amount 30, and the form then closes.
        form.findViewById(com.module.voiceroom.R.id.tv_confirm).performClick();
        JSONObject sent = carol.awaitPushed("red", "new");
        assertEquals("Bob", sent.getString("name"));
        assertEquals("30", sent.getString("amount"));
        assertTrue(StandIn.waitUntil(() -> !form.isShowing()));
    }
}
