/*
 * Runs the family voice room screen under Robolectric against a backend started once for the
 * class, comparing the screen with the backend's store and with pushes received by the other
 * users' peers. Each test builds a family and its room with VoiceRoomTesting.family, opens the
 * screen with open, acts on the widget, its settings bar, seat views or the latest dialog, and
 * polls results with StandIn.waitUntil or StandIn.settle. The tests cover chat, seats, gifts, red
 * packets, minimizing to the floating window, incoming calls, closing and seat numbering. Store
 * reads hold the store's lock. closeRooms destroys any screens a test left open.
 */
package com.module.voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.SeatUser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.call2.CallDialogManager;
import backend.Backend;
import backend.StandIn;
import floatroom.FloatRoomManager;
import presenter.VoiceRoomPresenter;
import profile.ProfileTesting;
import routing.RecordingRouter;
import videochat.VideoChatDialog;

/**
 * The family voice room (TmyhVoiceRoomActivity with the family, as the router starts it): what
 * the stand-in holds of the room, and chat, seats, gifts, red packets, the floating window and
 * leaving going back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomWidgetTest {

    /**
     * Shared by every test; each test signs up fresh users and creates its own room.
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
     * Runs after every test, failed ones too; screens already destroyed with t.destroy were
     * removed from the live list and are not destroyed again.
     */
    @After
    public void closeRooms() {
        VoiceRoomTesting.destroyAll();
    }

    /**
     * Fails with a ClassCastException if the view under id is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Index 0 of the stored seats is the host seat and 1 onwards are the mic seats, matching
     * seatIndex in the last test; user_id 0 means empty.
     */
    private static JSONObject seat(int roomId, int index) {
        synchronized (backend.store) {
            return backend.store.table("rooms").get(roomId).getJSONArray("seats").getJSONObject(index);
        }
    }

    /**
     * Unlike the dialog test's entry, no layout is done: ll_items holds plain TextViews that exist
     * without a layout pass, and every child is cast to TextView.
     */
    private static View item(Dialog dialog, String title) {
        ViewGroup items = dialog.findViewById(R.id.ll_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (title.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError("no entry " + title);
    }

    @Test
    public void aMemberChatsTakesASeatAndLeaves() throws Exception {
        VoiceRoomTesting t = VoiceRoomTesting.family(backend, false);
        VoiceRoomWidget widget = t.open();
        // Seat view -1 is the host seat, held by the owner; seat 1 shows its empty-seat label.
        assertEquals("Night talk", text(widget.topView, R.id.txt_top_center));
        assertEquals("Bob", text(widget.roomView.getSeatView(-1), R.id.tv_nickname));
        assertEquals("1号麦", text(widget.roomView.getSeatView(1), R.id.tv_nickname));

        widget.chatInput.setContent("大家好");
        VoiceRoomTesting.tap(widget.chatInput.findViewById(com.app.core.R.id.tv_send));
        // The sent line must show in the screen's own chat and also reach the owner as a
        // "room_chats" push.
        assertTrue(StandIn.waitUntil(() -> widget.chatView.getChats().stream().anyMatch(c -> "大家好".equals(c.getContent()))));
        assertEquals("大家好", t.owner.awaitPushed("room_chats", null).getString("content"));

        // The room is in the free pattern here, so tapping empty seat 1 seats the app's user at
        // once, unlike the application pattern.
        VoiceRoomTesting.tap(widget.roomView.getSeatView(1));
        assertTrue(StandIn.waitUntil(() -> "Alice".equals(text(widget.roomView.getSeatView(1), R.id.tv_nickname))));
        assertEquals(t.appUser.getId(), seat(t.roomId, 1).getIntValue("user_id"));
        assertEquals("下麦", text(widget.settingView, R.id.tv_pick_mic));

        // leaving from a seat asks first
        widget.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        item(ShadowDialog.getLatestDialog(), "退出房间").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("退出后将离开麦位，确认要退出吗？", text(confirm.getWindow().getDecorView(), R.id.tv_center));
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertTrue(widget.getActivity().isFinishing());
        // Leaving the room in the store is only awaited after the activity is destroyed, and the
        // seat goes back to user_id 0.
        t.destroy();
        assertTrue(StandIn.waitUntil(() -> {
            synchronized (backend.store) {
                return !backend.store.related("room_members", t.roomId).contains(t.appUser.getId());
            }
        }));
        assertEquals(0, seat(t.roomId, 1).getIntValue("user_id"));
    }

    @Test
    public void giftsGoToTheSeatUsersChosen() throws Exception {
        VoiceRoomTesting t = VoiceRoomTesting.family(backend, false);
        VoiceRoomWidget widget = t.open();
        VoiceRoomTesting.tap(widget.settingView.findViewById(R.id.iv_gift));
        // The panel loads its gifts asynchronously; tv_give before a gift is selected only shows
        // the selection toast.
        assertTrue(StandIn.waitUntil(() -> widget.giftView.dataLoaded));
        assertEquals(View.VISIBLE, widget.giftView.getVisibility());

        VoiceRoomTesting.tap(widget.giftView.findViewById(R.id.tv_give));
        assertEquals(widget.getContext().getString(R.string.please_select_gift), ShadowToast.getTextOfLatestToast());

        // The grid of the first page is measured and laid out, and the cell for position 0 is
        // built with getView; clicking that cell makes it selectedGift.
        GridView grid = widget.giftView.pagerAdapter.getGridView(0);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1200);
        View first = grid.getAdapter().getView(0, null, grid);
        first.performClick();
        String giftName = widget.giftView.selectedGift.getName();
        VoiceRoomTesting.tap(widget.giftView.findViewById(R.id.tv_give));
        // the host seat (Bob) was chosen when the panel opened: he gets it, the balance goes down
        assertTrue(StandIn.waitUntil(() -> widget.giftView.getVisibility() == View.GONE));
        assertEquals(giftName, t.owner.awaitPushed("gift", null).getString("name"));
        synchronized (backend.store) {
            // The diamond amount the panel shows must equal the stored balance after the purchase.
            assertEquals(text(widget.giftView, R.id.tv_my_diamond_number), backend.store.users.get(t.appUser.getId())
                    .getJSONObject("diamond_info").getString("amount"));
        }
        // a gift Carol gives in the room is shown to everyone inside
        t.memberSits(2);
        assertEquals(0, t.member.post("/api/sendGiftBatch", "scene", "voice_room", "scene_id", String.valueOf(t.roomId),
                "user_ids", String.valueOf(t.owner.id), "gift_id", widget.giftView.selectedGift.getId(), "num", "2").getIntValue("error"));
        assertTrue(StandIn.waitUntil(() -> widget.giftHitHeadView.getVisibility() == View.VISIBLE));
        assertEquals("Carol 送给 Bob " + giftName + " x2", widget.giftHitHeadView.getText().toString());
        // and its effect plays over the room
        assertTrue(StandIn.waitUntil(() -> ProfileTesting.effectPlays(widget.getActivity())));
    }

    @Test
    public void aRedPacketIsSentToTheRoom() throws Exception {
        VoiceRoomTesting t = VoiceRoomTesting.family(backend, false);
        VoiceRoomWidget widget = t.open();
        VoiceRoomTesting.tap(widget.settingView.findViewById(R.id.iv_setting));
        item(ShadowDialog.getLatestDialog(), "发红包").performClick();
        // The red packet dialog is the latest dialog only once et_amount is found in it.
        assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_amount) != null));
        Dialog packet = ShadowDialog.getLatestDialog();
        // Confirming with both fields empty is refused with a toast; 10 diamonds in 2 shares then
        // goes through.
        packet.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请填写钻石总数和红包个数", ShadowToast.getTextOfLatestToast());

        ((TextView) packet.findViewById(R.id.et_amount)).setText("10");
        ((TextView) packet.findViewById(R.id.et_num)).setText("2");
        packet.findViewById(R.id.tv_confirm).performClick();
        assertTrue(StandIn.waitUntil(() -> !packet.isShowing()));
        assertEquals("红包已发出", ShadowToast.getTextOfLatestToast());
        // Bob, inside, is told of it and opens a share
        JSONObject sent = t.owner.awaitPushed("red", "new");
        // The owner's peer receives the packet as a "red"/"new" push carrying the total amount and
        // the id it then opens with.
        assertEquals(10, Integer.parseInt(sent.getString("amount")));
        assertEquals(0, t.owner.post("/api/openRedPacket", "red_packet_id", sent.getString("id")).getIntValue("error"));
    }

    @Test
    public void minimizedTheRoomGoesOnAndComesBack() throws Exception {
        VoiceRoomTesting t = VoiceRoomTesting.family(backend, false);
        VoiceRoomWidget widget = t.open();
        VoiceRoomPresenter presenter = widget.presenter;
        widget.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Minimizing finishes the activity but keeps the room: keepAlive is set, the presenter
        // instance is kept in the app controller's temp data, and the user stays in room_members.
        item(ShadowDialog.getLatestDialog(), "最小化").performClick();
        assertTrue(widget.getActivity().isFinishing());
        t.destroy();
        assertTrue(FloatRoomManager.getInstance().keepAlive);
        assertTrue(StandIn.waitUntil(() -> api.FacadeBase.getAppController().getTempData("voice_room_presenter", false) == presenter));
        synchronized (backend.store) {
            assertTrue(backend.store.related("room_members", t.roomId).contains(t.appUser.getId()));
        }

        VoiceRoomWidget again = t.open();
        // Reopening reuses that same presenter instance (identity, not equality) and clears the
        // floating flag.
        assertTrue(again.presenter == presenter);
        assertFalse(FloatRoomManager.getInstance().floating);
        assertEquals("Bob", text(again.roomView.getSeatView(-1), R.id.tv_nickname));
        // The room is closed and the screen destroyed here so the kept presenter ends within this
        // test.
        again.closeRoom();
        t.destroy();
    }

    /** While the room's screen is behind another one its changes wait; they come once it is back. */
    @Test
    public void aPausedRoomLoadsItsChangesWhenItIsBack() throws Exception {
        VoiceRoomTesting t = VoiceRoomTesting.family(backend, false);
        VoiceRoomWidget widget = t.open();
        // the room's loads after entering have come back
        assertTrue(StandIn.settle());
        t.screen.pause();
        t.memberSits(1);
        // Carol's words are pushed after her seat
        assertEquals(0, t.member.post("/api/voiceRoom/sendRoomBarrage", "room_id", String.valueOf(t.roomId), "content", "我上麦了").getIntValue("error"));
        // Because the barrage is pushed after the seat change, seeing it in the chat shows the
        // seat push also reached the paused screen; after settle the seat still shows the empty
        // label, so that update is held until resume.
        assertTrue(StandIn.waitUntil(() -> widget.chatView.getChats().stream().anyMatch(c -> "我上麦了".equals(c.getContent()))));
        assertTrue(StandIn.settle());
        assertEquals("1号麦", text(widget.roomView.getSeatView(1), R.id.tv_nickname));

        t.screen.resume();
        assertTrue(StandIn.waitUntil(() -> "Carol".equals(text(widget.roomView.getSeatView(1), R.id.tv_nickname))));
    }

    /**
     * A call to the user in the room rings on the room's screen; he accepts it, leaves the room
     * for it, and the call runs until it is hung up.
     */
    @Test
    public void aCallComesToTheRoomIsAcceptedAndRuns() throws Exception {
        VoiceRoomTesting t = VoiceRoomTesting.family(backend, false);
        VoiceRoomWidget widget = t.open();
        JSONObject call = new JSONObject();
        call.put("type", "audio");
        call.put("receiver", new JSONObject().fluentPut("id", t.appUser.getId()));
        // The member calls the app's user with an audio call described as JSON in agora_dialog;
        // the ringing view with tv_accept is added to the room's activity.
        JSONObject made = t.member.post("/api/call", "agora_dialog", call.toJSONString());
        assertEquals(0, made.getIntValue("error"));
        assertTrue(StandIn.waitUntil(() -> widget.getActivity().findViewById(com.bravatro.kiwi.R.id.tv_accept) != null));
        View accept = widget.getActivity().findViewById(com.bravatro.kiwi.R.id.tv_accept);
        assertEquals("Carol", text((View) accept.getParent(), com.bravatro.kiwi.R.id.tv_nickname));

        accept.performClick();
        // Accepting shows the call dialog, finishes the room screen, clears both CallDialogManager
        // listeners and removes the user from room_members.
        assertTrue(StandIn.waitUntil(() -> CallDialogManager.getInstance().getShowingDialog() != null));
        VideoChatDialog dialog = CallDialogManager.getInstance().getShowingDialog();
        assertTrue(widget.getActivity().isFinishing());
        assertTrue(StandIn.waitUntil(() -> CallDialogManager.getInstance().callDialogListener == null
                && CallDialogManager.getInstance().dialogListener == null));
        synchronized (backend.store) {
            assertFalse(backend.store.related("room_members", t.roomId).contains(t.appUser.getId()));
        }
        // The member joins the call's channel by its channel_no so the dialog becomes connected.
        t.member.post("/rtc/join", "channel_no", made.getString("channel_no"), "uid", String.valueOf(t.member.id));
        assertTrue(StandIn.waitUntil(() -> dialog.connected));

        dialog.findViewById(com.app.calldialog.R.id.tv_hang_up).performClick();
        // Hanging up sends the member a "dialog"/"close" push and clears the call's info in
        // CallDialogManager.
        assertEquals("close", t.member.awaitPushed("dialog", "close").getString("action"));
        assertTrue(StandIn.waitUntil(() -> CallDialogManager.getInstance().getVideoDialogInfo() == null));
    }

    @Test
    public void theOwnerClosingTheRoomEndsItForEveryone() throws Exception {
        VoiceRoomTesting t = VoiceRoomTesting.family(backend, false);
        VoiceRoomWidget widget = t.open();
        assertEquals(0, t.owner.post("/api/voiceRoom/closeRoom", "room_id", String.valueOf(t.roomId)).getIntValue("error"));
        assertTrue(StandIn.waitUntil(() -> widget.getActivity().isFinishing()));
        // When the owner closes the room, the open screen finishes and routes to the finish page
        // with the room id as a string.
        assertEquals(String.valueOf(t.roomId), RecordingRouter.last("openVoiceRoomFinish")[0]);
    }

    @Test
    public void aFamilyWithoutAnOpenRoomIsNotEntered() throws Exception {
        VoiceRoomTesting t = VoiceRoomTesting.family(backend, false);
        // The room is closed before the screen starts, so entering the family finds no open room
        // and the screen shows the toast and finishes.
        assertEquals(0, t.owner.post("/api/voiceRoom/closeRoom", "room_id", String.valueOf(t.roomId)).getIntValue("error"));
        com.app.model.protocol.bean.Family family = new com.app.model.protocol.bean.Family();
        family.setId(t.familyId);
        VoiceRoomWidget widget = ProfileTesting.start(tmyh.m.assemble.activity.TmyhVoiceRoomActivity.class, family).get()
                .findViewById(tmyh.m.assemble.R.id.widget);
        assertTrue(StandIn.waitUntil(() -> "家族还没有开启语音房".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(StandIn.waitUntil(() -> widget.getActivity().isFinishing()));
    }

    /** With every mic seat taken, taking a mic does not put a member on the empty host seat. */
    @Test
    public void withTheMicSeatsFullTheHostSeatIsNotTaken() throws Exception {
        VoiceRoomTesting t = VoiceRoomTesting.family(backend, false);
        // The host leaves seat 0, then every mic seat from index 1 on is filled directly in the
        // store; index 0 stays empty.
        assertEquals(0, t.owner.post("/api/voiceRoom/leaveSeat", "room_id", String.valueOf(t.roomId), "seat_index", "0").getIntValue("error"));
        synchronized (backend.store) {
            JSONArray seats = backend.store.table("rooms").get(t.roomId).getJSONArray("seats");
            for (int i = 1; i < seats.size(); i++) {
                seats.getJSONObject(i).put("user_id", t.member.id);
            }
        }
        VoiceRoomWidget widget = t.open();
        VoiceRoomTesting.tap(widget.settingView.findViewById(R.id.tv_pick_mic));
        assertEquals("麦位已满", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.settle());
        // After the pick-mic tap and settle, the empty host seat still has user_id 0: a full set
        // of mic seats is refused, not moved to the host seat.
        assertEquals(0, seat(t.roomId, 0).getIntValue("user_id"));
    }

    /** Seat numbers (-1 host, 1.. mics, 0 the first free) map to the stand-in's seat indexes. */
    @Test
    public void seatNumbersMapToTheRoomsSeats() throws Exception {
        VoiceRoomTesting t = VoiceRoomTesting.family(backend, false);
        t.memberSits(1);
        VoiceRoomWidget widget = t.open();
        VoiceRoomPresenter presenter = widget.presenter;
        // -1 maps to index 0 (host); 0 means the first free mic seat, here index 2 because the
        // member holds seat 1; 5 maps to index 5.
        assertEquals(0, presenter.seatIndex(-1));
        assertEquals(2, presenter.seatIndex(0));
        assertEquals(5, presenter.seatIndex(5));
        SeatUser carol = presenter.seatOf(t.member.id);
        assertNotNull(carol);
        assertEquals(1, carol.getNumber());
        assertTrue(presenter.seatOf(t.owner.id).isHostSeat());
        // Two seat users: the owner on the host seat and the member on seat 1; the owner's mic
        // number is -1, the host seat's number.
        assertEquals(2, widget.getSeatUsers().size());
        assertEquals(-1, widget.roomView.getMicNumByUserId(t.owner.id));
    }
}
