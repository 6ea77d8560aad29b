/*
 * Covers the share picker screen and the invitation-link dialog against the StandIn backend. The
 * first test makes two users follow each other and opens the picker with a live-room ShareParam.
 * It checks the multi-select toggle with nobody chosen, then shares to one friend and reads the
 * chat that Bob's Peer receives. The second test shows the link dialog and waits for its link to
 * carry the signed-in user's id as its code.
 */
package k.i.w.i.share.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreActivity;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.dialogs.RechargeDialogsTest;
import backend.Backend;
import backend.Peer;
import backend.StandIn;
import share.LinkDialog;

/** The share picker and the invitation link, as the router opens them. */
@RunWith(RobolectricTestRunner.class)
public class ShareSelectActivityTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    /** A tap after the click guard's interval (taps close together count once). */
    private static void tap(View view) {
        // Advancing the main looper one second lets the click guard's interval pass, so
        // consecutive taps each count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void aLiveRoomIsSharedWithAFriendAsAChatMessage() throws Exception {
        User bob = StandIn.signUp(backend, "13300000002", "Bob");
        // Ann signs up last, so the app's session is hers and she is the one sharing.
        User ann = StandIn.signUp(backend, "13300000001", "Ann");
        Peer bobPeer = new Peer(backend, bob.getId());
        Peer annPeer = new Peer(backend, ann.getId());
        // The follows run both ways; after them Bob is expected in Ann's picker list.
        bobPeer.post("/api/followUser", "user_id", String.valueOf(ann.getId()));
        annPeer.post("/api/followUser", "user_id", String.valueOf(bob.getId()));

        ShareParam param = new ShareParam();
        param.setType("live");
        param.setId("7");
        // Ann owns the room, which is why the chat sent below must begin with her name.
        param.setRoom_user_id(ann.getId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareSelectActivity.class);
        CoreActivity.putParam(intent, param);
        ShareSelectActivity screen = Robolectric.buildActivity(ShareSelectActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        assertTrue(StandIn.waitUntil(() -> RechargeDialogsTest.withText(root, "Bob") != null));
        assertEquals(3, screen.tabMenus.size());

        // choosing nobody and sharing gets the picker's own message; cancelling goes back to browsing
        TextView right = screen.findViewById(R.id.btn_top_right);
        // The first tap turns the right button into a done counter, here at 0.
        tap(right);
        assertEquals("完成(0)", right.getText().toString());
        tap(right);
        assertEquals(screen.getString(R.string.share_choose_friends), ShadowToast.getTextOfLatestToast());
        tap(screen.findViewById(R.id.btn_top_left));
        assertEquals("多选", right.getText().toString());

        View row = RechargeDialogsTest.withText(root, "Bob");
        // Climbs from the name label to the row view marked view_holder_item_view_id, so the tap
        // hits the whole row.
        while (row.getId() != R.id.view_holder_item_view_id) {
            row = (View) row.getParent();
        }
        tap(row);
        // Bob's Peer waits for the share to arrive as a pushed chat message.
        JSONObject chat = bobPeer.awaitPushed("chat", null);
        assertNotNull(chat);
        assertTrue(chat.getString("content").startsWith("Ann的直播间 "));
        assertTrue(StandIn.waitUntil(screen::isFinishing));
        // The sent toast is formatted with a count of 1, the one friend chosen.
        assertEquals(screen.getString(R.string.share_sent, 1), ShadowToast.getTextOfLatestToast());
        bobPeer.close();
        annPeer.close();
    }

    @Test
    public void theInvitationLinkCarriesTheUsersCode() throws Exception {
        User cy = StandIn.signUp(backend, "13300000003", "Cy");
        // A plain CoreActivity is enough to host the dialog.
        CoreActivity screen = Robolectric.buildActivity(CoreActivity.class).setup().get();
        LinkDialog dialog = new LinkDialog(screen, "link");
        dialog.show();
        TextView link = dialog.findViewById(R.id.tv_link);
        // The link text arrives after a backend fetch, so the test polls; Cy is the signed-in user
        // as the last one to sign up.
        assertTrue(StandIn.waitUntil(() -> link.getText().toString().contains("code=" + cy.getId())));
        assertEquals("Cy邀请你一起来玩", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }
}
