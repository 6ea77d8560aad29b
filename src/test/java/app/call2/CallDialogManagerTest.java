/*
 * Runs one-to-one calls between the app and a Peer device against a backend StandIn starts once
 * for the class. Before each test three users sign up with fresh phone numbers, Bob's video price
 * is set to 20, and Bob gets a Peer that posts API calls and awaits pushes. Tests drive the app
 * through the CallDialogManager singleton and check the shown VideoChatDialog, the backend store
 * and the pushes the peers receive. After each test the dialog is closed, Agora is destroyed,
 * Bob's peer is closed, and the test waits until the manager drops its dialog, so no call state
 * carries over to the next test.
 */
package app.call2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseActivity;
import com.app.calldialog.R;
import com.app.model.protocol.bean.User;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import agora.AgoraManager;
import backend.Backend;
import backend.CallHandlers;
import backend.Peer;
import backend.StandIn;
import videochat.VideoChatDialog;

/**
 * One-to-one calls between the app's user (Alice) and Bob, whose device is a Peer, through the
 * backend stand-in: the call rings at the other side, is answered there, runs once both are in
 * the RTC channel, is paid by the caller and hung up.
 */
@RunWith(RobolectricTestRunner.class)
public class CallDialogManagerTest {

    private static Backend backend;
    /**
     * Never reset between tests, so each test gets new numbers: the first signs up 13700000001 to
     * 13700000003, the next 13700000004 to 13700000006.
     */
    private static int phones;

    private User alice;
    private User bob;
    private User carol;
    private Peer bobDevice;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    @Before
    public void signUp() throws Exception {
        bob = StandIn.signUp(backend, "1370000" + String.format("%04d", ++phones), "Bob");
        carol = StandIn.signUp(backend, "1370000" + String.format("%04d", ++phones), "Carol");
        alice = StandIn.signUp(backend, "1370000" + String.format("%04d", ++phones), "Alice");
        assertTrue(StandIn.waitUntil(() -> backend.isOnline(alice.getId())));
        // The store is used by backend threads too, so every read or edit of it locks it; Bob's
        // price of 20 is the value the diamond and recharge checks below count on.
        synchronized (backend.store) {
            backend.store.users.get(bob.getId()).put("video_price", 20);
        }
        bobDevice = new Peer(backend, bob.getId());
        Robolectric.buildActivity(BaseActivity.class).setup();
    }

    @After
    public void hangUpAll() throws Exception {
        VideoChatDialog dialog = CallDialogManager.getInstance().getVideoDialogInfo();
        if (dialog != null) {
            dialog.close();
        }
        AgoraManager.getInstance().destroy();
        bobDevice.close();
        // The wait's result is ignored, so a slow teardown does not fail the test.
        StandIn.waitUntil(() -> CallDialogManager.getInstance().getVideoDialogInfo() == null);
    }

    /** A screen that counts the calls its call dialog presenter tells it of. */
    private static class Screen extends com.app.dialog.BaseDialog implements app.dialog.CallDialogView {
        /**
         * Counts showCallDialog calls, so a test can tell a pushed call from its end.
         */
        int calls;

        Screen() {
            super(org.robolectric.RuntimeEnvironment.getApplication());
        }

        @Override
        public void showCallDialog() {
            calls++;
        }
    }

    private VideoChatDialog shownDialog() throws InterruptedException {
        // Waits until the manager holds a dialog that is actually showing.
        StandIn.waitUntil(() -> CallDialogManager.getInstance().getVideoDialogInfo() != null
                && CallDialogManager.getInstance().getVideoDialogInfo().isShowing());
        return CallDialogManager.getInstance().getVideoDialogInfo();
    }

    private int diamonds(User user) {
        synchronized (backend.store) {
            JSONObject account = backend.store.users.get(user.getId()).getJSONObject("diamond_info");
            // A user with no diamond_info reads as -1, which never matches an expected balance.
            return account == null ? -1 : account.getIntValue("amount");
        }
    }

    private String text(VideoChatDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Alice calls Bob, who answers on his device and joins the channel; the running call. */
    private VideoChatDialog callBob(JSONObject[] ring) throws Exception {
        CallDialogManager.getInstance().startCall(bob, "user_detail", "video");
        VideoChatDialog dialog = shownDialog();
        assertEquals("Bob", text(dialog, R.id.tv_name));

        // Bob's device gets the call push with the caller's nickname, the dialog id and the
        // channel number.
        ring[0] = bobDevice.awaitPushed("dialog", "call");
        assertEquals("Alice", ring[0].getJSONObject("sender").getString("nickname"));
        String id = ring[0].getString("id");
        // The app's dialog carries the server's dialog id only once the start answer has come
        // back, which is why the test waits for it.
        assertTrue(StandIn.waitUntil(() -> id.equals(dialog.dialog.getId())));
        assertEquals(dialog.getContext().getString(R.string.call_waiting), text(dialog, R.id.tv_status));

        // Bob accepts through the API as his device would, then joins the RTC channel with his own
        // uid; connected is only awaited after both steps.
        assertEquals(0, bobDevice.post("/api/startAgoraCall", "dialog_id", id, "action", "accept").getIntValue("error"));
        bobDevice.post("/rtc/join", "channel_no", ring[0].getString("channel_no"), "uid", String.valueOf(bob.getId()));
        assertTrue(StandIn.waitUntil(() -> dialog.connected));
        return dialog;
    }

    @Test
    public void callRingsIsAnsweredRunsAndHangsUp() throws Exception {
        VideoChatDialog dialog = callBob(new JSONObject[1]);
        assertEquals(dialog.getContext().getString(R.string.call_talking), text(dialog, R.id.tv_status));
        // the caller pays the first minute at his first heartbeat
        assertTrue(StandIn.waitUntil(() -> diamonds(alice) == 100 - 20));

        // Alice hangs up, so Bob's device must get the close push with the hang-up text.
        dialog.findViewById(R.id.tv_hang_up).performClick();
        JSONObject closed = bobDevice.awaitPushed("dialog", "close");
        assertEquals("对方已挂断", closed.getString("body"));
        assertTrue(StandIn.waitUntil(() -> CallDialogManager.getInstance().getVideoDialogInfo() == null));
        // Hanging up also leaves the Agora channel.
        assertFalse(AgoraManager.getInstance().isInChannel());
    }

    /** A call nobody answers ends by itself after the ring time, and the callee is told so. */
    @Test
    public void unansweredCallTimesOut() throws Exception {
        CallDialogManager.getInstance().startCall(bob, "user_detail", "video");
        VideoChatDialog dialog = shownDialog();
        String id = bobDevice.awaitPushed("dialog", "call").getString("id");
        assertTrue(StandIn.waitUntil(() -> id.equals(dialog.dialog.getId())));
        // Moving the main looper's clock forward by the ring time fires the app's timeout without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(CallHandlers.RING_SECONDS));
        assertTrue(dialog.finished);
        assertEquals("通话超时", bobDevice.awaitPushed("dialog", "timeout").getString("body"));
    }

    /** The peer calls Alice; the call made. */
    private static JSONObject callAlice(Peer caller, User alice) throws Exception {
        JSONObject call = new JSONObject();
        call.put("type", "audio");
        call.put("receiver", new JSONObject().fluentPut("id", alice.getId()));
        JSONObject made = caller.post("/api/call", "agora_dialog", call.toJSONString());
        assertEquals(made.getString("error_reason"), 0, made.getIntValue("error"));
        return made;
    }

    @Test
    public void refusedCallIsToldToTheCaller() throws Exception {
        JSONObject made = callAlice(bobDevice, alice);
        VideoChatDialog dialog = shownDialog();
        assertEquals(dialog.getContext().getString(R.string.call_incoming_audio), text(dialog, R.id.tv_status));
        dialog.findViewById(R.id.tv_refuse).performClick();
        JSONObject refused = bobDevice.awaitPushed("dialog", "reject");
        // The reject push names the same dialog the peer made.
        assertEquals(made.getString("id"), refused.getString("id"));
        assertTrue(StandIn.waitUntil(() -> CallDialogManager.getInstance().getVideoDialogInfo() == null));
    }

    @Test
    public void callerShortOfDiamondsIsAskedToRecharge() throws Exception {
        // A balance of 5 is below Bob's price of 20, so startCall shows the recharge prompt
        // instead of calling and isCalling stays false.
        synchronized (backend.store) {
            backend.store.users.get(alice.getId()).put("diamond_info", new JSONObject().fluentPut("amount", 5));
        }
        CallDialogManager.getInstance().startCall(bob, "user_detail", "video");
        assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof com.app.dialog.ConfirmDialog);
        assertEquals("余额不足20钻石，充值后才能通话，是否充值？", ((com.app.dialog.ConfirmDialog) prompt).getContent());
        assertFalse(CallDialogManager.getInstance().isCalling);
    }

    /** A call that comes while another rings waits, and shows once the first one ends. */
    @Test
    public void callWaitsWhileAnotherRings() throws Exception {
        // Bob's call rings at Alice first; Carol's call then reaches the presenter's screen but
        // not the manager, which keeps the first dialog.
        callAlice(bobDevice, alice);
        VideoChatDialog first = shownDialog();
        Peer carolDevice = new Peer(backend, carol.getId());
        Screen screen = new Screen();
        app.dialog.CallDialogPresenter pushes = new app.dialog.CallDialogPresenter(screen);
        try {
            callAlice(carolDevice, alice);
            assertTrue(StandIn.waitUntil(() -> screen.calls == 1));
            assertTrue(CallDialogManager.getInstance().getVideoDialogInfo() == first);

            // Refusing Bob's call lets the manager show a new dialog, which must be Carol's.
            first.findViewById(R.id.tv_refuse).performClick();
            assertTrue(StandIn.waitUntil(() -> CallDialogManager.getInstance().getVideoDialogInfo() != null
                    && CallDialogManager.getInstance().getVideoDialogInfo() != first));
            assertEquals("Carol", text(shownDialog(), R.id.tv_name));
        } finally {
            pushes.onDestroy();
            carolDevice.close();
        }
    }

    /** The caller short of a minute's diamonds is asked once to recharge, then the call ends. */
    @Test
    public void runningCallAsksForRechargeThenEnds() throws Exception {
        JSONObject[] ring = new JSONObject[1];
        VideoChatDialog dialog = callBob(ring);
        // Empties Alice's balance and moves the call's acceptance back by 120000 ms, two minutes,
        // so the next heartbeat finds time that is not paid for.
        synchronized (backend.store) {
            backend.store.users.get(alice.getId()).put("diamond_info", new JSONObject().fluentPut("amount", 0));
            JSONObject call = backend.store.table("dialogs").get(ring[0].getIntValue("id"));
            call.put("accepted_at", call.getLongValue("accepted_at") - 120_000);
        }
        // The first heartbeat only asks for a recharge and leaves the call running.
        VideoChatDialog.presenter.reportHeart();
        assertTrue(StandIn.waitUntil(() -> dialog.getContext().getString(R.string.call_recharge_tip).equals(text(dialog, R.id.tv_info))));
        assertFalse(dialog.finished);

        // The second heartbeat ends the call, and Bob's device is told the other side ran short.
        VideoChatDialog.presenter.reportHeart();
        assertEquals("对方余额不足，通话已结束", bobDevice.awaitPushed("dialog", "close").getString("body"));
        assertTrue(StandIn.waitUntil(() -> dialog.finished));
    }

    /** The call dialog presenter of a screen hears of a call pushed to the user, not of its end. */
    @Test
    public void pushedCallReachesTheCallDialogPresenter() throws Exception {
        Screen screen = new Screen();
        app.dialog.CallDialogPresenter presenter = new app.dialog.CallDialogPresenter(screen);
        try {
            JSONObject made = callAlice(bobDevice, alice);
            assertTrue(StandIn.waitUntil(() -> screen.calls == 1));
            // Bob closes the dialog through the API; the count must stay at 1, since the end of a
            // call does not reach the screen.
            bobDevice.post("/api/closeDialog", "dialog_id", made.getString("id"));
            StandIn.waitUntil(() -> CallDialogManager.getInstance().getVideoDialogInfo() == null);
            assertEquals(1, screen.calls);
        } finally {
            presenter.onDestroy();
        }
    }
}
