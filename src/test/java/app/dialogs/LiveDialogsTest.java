package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserItem;

import android.content.Intent;

import com.app.activity.CoreActivity;
import com.snn.giftrain.RedpacketRainWidget;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tmyh.m.assemble.activity.TmyhRedpacketRainActivity;

import backend.Backend;
import backend.GiftHandlers;
import backend.Peer;
import backend.StandIn;
import com.bravatro.kiwi.R;
import routing.RecordingRouter;

/** The live part's dialogs over a screen: a room's red packet, the invitation to watch a live. */
@RunWith(RobolectricTestRunner.class)
public class LiveDialogsTest {
    /**
     * Shared by every test of the class: started before the first and stopped after the last, so
     * the store accumulates state from test to test.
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

    @Test
    public void aRedPacketOpensToTheShareTheServerGave() throws Exception {
        // Signed up first as the sender; the second sign-up is the account whose stored balance is
        // checked after the app opens the packet.
        User carolUser = StandIn.signUp(backend, "13100000001", "Carol");
        User bob = StandIn.signUp(backend, "13100000002", "Bob");
        Peer carol = new Peer(backend, carolUser.getId());
        // The sender's room supplies the id that the packet is sent into as its scene_id.
        JSONObject room = carol.post("/api/fetchRoomByName");
        // A single share of 20, so opening it takes the whole amount, which is the value the
        // dialog must show.
        JSONObject sent = carol.post("/api/sendRedPacket", "scene", "live", "scene_id", room.getString("id"), "amount", "20", "num", "1");
        RedPacket packet = JSON.parseObject(sent.toJSONString(), RedPacket.class);
        // show_seconds is zeroed on the parsed packet, overriding what the server sent, before the
        // dialog reads it.
        packet.setShow_seconds(0);

        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RedPacketDialog2 dialog = new RedPacketDialog2(screen, packet);
        dialog.show();
        dialog.findViewById(R.id.iv_open).performClick();
        TextView value = dialog.findViewById(R.id.tv_red_packet_value);
        // The open result comes back from a server round trip, so the open layout is polled until
        // visible before the value text is compared.
        assertTrue(StandIn.waitUntil(() -> dialog.findViewById(R.id.rl_open).getVisibility() == View.VISIBLE));
        assertEquals("20", value.getText().toString());
        // Read under the store's monitor: 120 is the second user's stored diamond amount once the
        // share is credited.
        synchronized (backend.store) {
            assertEquals(120, backend.store.users.get(bob.getId()).getJSONObject("diamond_info").getIntValue("amount"));
        }
        carol.close();
    }

    @Test
    public void openingADiamondPacketAddsOnlyTheShareToTheShownBalance() throws Exception {
        User carolUser = StandIn.signUp(backend, "13100000004", "Carol");
        User bob = StandIn.signUp(backend, "13100000005", "Bob");
        Peer carol = new Peer(backend, carolUser.getId());
        JSONObject room = carol.post("/api/fetchRoomByName");
        // Two shares of 20, so one opening takes only part of the packet and the shown balance
        // must not grow by the whole 20.
        JSONObject sent = carol.post("/api/sendRedPacket", "scene", "live", "scene_id", room.getString("id"), "amount", "20", "num", "2");
        carol.close();
        RedPacket packet = JSON.parseObject(sent.toJSONString(), RedPacket.class);
        packet.setShow_seconds(0);
        // the wallet as the "me" tab has it: the account's starting amount
        UserItem diamonds = new UserItem();
        diamonds.setAmount(GiftHandlers.START_DIAMONDS);
        BaseRuntimeData.getInstance().getUser().setDiamond_info(diamonds);

        RedPacketDialog2 dialog = new RedPacketDialog2(Robolectric.buildActivity(BaseActivity.class).setup().get(), packet);
        dialog.show();
        dialog.findViewById(R.id.iv_open).performClick();
        assertTrue(StandIn.waitUntil(() -> dialog.findViewById(R.id.rl_open).getVisibility() == View.VISIBLE));
        // The cached balance must match the server's, which holds the start plus only the opener's
        // share; adding the full packet locally would break the equality.
        synchronized (backend.store) {
            assertEquals(backend.store.users.get(bob.getId()).getJSONObject("diamond_info").getIntValue("amount"),
                    BaseRuntimeData.getInstance().getUser().getDiamond_info().getAmount());
        }
    }

    @Test
    public void theInvitationToWatchShowsTheAnchorAndOpensHisLive() throws Exception {
        StandIn.signUp(backend, "13100000003", "Dave");
        // Swaps in a router that records each call with its arguments, read back through
        // RecordingRouter.last.
        RecordingRouter.install();
        InterAction invitation = new InterAction();
        invitation.setAnchor_nickname("Carol");
        invitation.setAnchor_age("22");
        invitation.setContent("Carol 邀请你看她的直播");
        // The user_id in this url is what the confirm tap routes with; 42 comes back as the first
        // argument of openUserDetailById.
        invitation.setClick_url("app://users/profile?user_id=42");
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        InviteSeeLiveDialog dialog = new InviteSeeLiveDialog(screen, invitation);
        dialog.show();
        assertEquals("Carol", dialog.nickNameView.getText().toString());
        assertEquals("Carol 邀请你看她的直播", dialog.warningView.getText().toString());

        dialog.confirmView.performClick();
        // The confirm tap both closes the dialog and routes.
        assertFalse(dialog.isShowing());
        assertEquals(42, RecordingRouter.last("openUserDetailById")[0]);
    }

    @Test
    public void theRedPacketRainRunsForItsTimeAndCounts() throws Exception {
        InterAction rain = new InterAction();
        // A duration of 1 keeps the rain short enough for waitUntil to see it end.
        rain.setDuration(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TmyhRedpacketRainActivity.class);
        CoreActivity.putParam(intent, rain);
        TmyhRedpacketRainActivity screen = Robolectric.buildActivity(TmyhRedpacketRainActivity.class, intent).setup().get();
        RedpacketRainWidget widget = screen.findViewById(tmyh.m.assemble.R.id.widget);
        assertTrue(StandIn.waitUntil(widget::isOver));
        // No drop is tapped while the rain runs, so the caught count stays at zero.
        assertEquals(0, widget.getCaught());
    }
}
