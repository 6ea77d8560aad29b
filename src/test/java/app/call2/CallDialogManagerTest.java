package app.call2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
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

import agora.AgoraManager;
import backend.Backend;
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
    private static int phones;

    private User alice;
    private User bob;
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
        alice = StandIn.signUp(backend, "1370000" + String.format("%04d", ++phones), "Alice");
        assertTrue(StandIn.waitUntil(() -> backend.isOnline(alice.getId())));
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
        StandIn.waitUntil(() -> CallDialogManager.getInstance().getVideoDialogInfo() == null);
    }

    private VideoChatDialog shownDialog() throws InterruptedException {
        StandIn.waitUntil(() -> CallDialogManager.getInstance().getVideoDialogInfo() != null
                && CallDialogManager.getInstance().getVideoDialogInfo().isShowing());
        return CallDialogManager.getInstance().getVideoDialogInfo();
    }

    private int diamonds(User user) {
        synchronized (backend.store) {
            JSONObject account = backend.store.users.get(user.getId()).getJSONObject("diamond_info");
            return account == null ? -1 : account.getIntValue("amount");
        }
    }

    @Test
    public void callRingsIsAnsweredRunsAndHangsUp() throws Exception {
        CallDialogManager.getInstance().startCall(bob, "user_detail", "video");
        VideoChatDialog dialog = shownDialog();
        assertEquals("Bob", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());

        JSONObject ring = bobDevice.awaitPushed("dialog", "call");
        assertNotNull(ring);
        assertEquals("Alice", ring.getJSONObject("sender").getString("nickname"));
        assertTrue(StandIn.waitUntil(() -> ring.getString("id").equals(dialog.dialog.getId())));
        String text = ((TextView) dialog.findViewById(R.id.tv_status)).getText().toString();
        assertEquals(dialog.getContext().getString(R.string.call_waiting), text);

        assertEquals(0, bobDevice.post("/api/startAgoraCall", "dialog_id", ring.getString("id"), "action", "accept").getIntValue("error"));
        bobDevice.post("/rtc/join", "channel_no", ring.getString("channel_no"), "uid", String.valueOf(bob.getId()));
        assertTrue(StandIn.waitUntil(() -> dialog.connected));
        assertEquals(dialog.getContext().getString(R.string.call_talking),
                ((TextView) dialog.findViewById(R.id.tv_status)).getText().toString());
        // the caller pays the first minute at his first heartbeat
        assertTrue(StandIn.waitUntil(() -> diamonds(alice) == 100 - 20));

        dialog.findViewById(R.id.tv_hang_up).performClick();
        JSONObject closed = bobDevice.awaitPushed("dialog", "close");
        assertEquals("对方已挂断", closed.getString("body"));
        assertTrue(StandIn.waitUntil(() -> CallDialogManager.getInstance().getVideoDialogInfo() == null));
        assertFalse(AgoraManager.getInstance().isInChannel());
    }

    @Test
    public void refusedCallIsToldToTheCaller() throws Exception {
        JSONObject call = new JSONObject();
        call.put("type", "audio");
        call.put("receiver", new JSONObject().fluentPut("id", alice.getId()));
        JSONObject made = bobDevice.post("/api/call", "agora_dialog", call.toJSONString());
        assertEquals(made.getString("error_reason"), 0, made.getIntValue("error"));

        VideoChatDialog dialog = shownDialog();
        assertEquals(dialog.getContext().getString(R.string.call_incoming_audio),
                ((TextView) dialog.findViewById(R.id.tv_status)).getText().toString());
        dialog.findViewById(R.id.tv_refuse).performClick();
        JSONObject refused = bobDevice.awaitPushed("dialog", "reject");
        assertEquals(made.getString("id"), refused.getString("id"));
        assertTrue(StandIn.waitUntil(() -> CallDialogManager.getInstance().getVideoDialogInfo() == null));
    }

    @Test
    public void callerShortOfDiamondsIsAskedToRecharge() throws Exception {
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
}
