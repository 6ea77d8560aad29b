/*
 * Checks the chat menu that is opened with the other user, running one test against a StandIn
 * backend of its own. A message is sent first so a conversation exists. Blocking, clearing and
 * pinning are then each checked, as text or toasts on screen, and as data in the backend's store
 * where the backend keeps a record.
 */
package t.m.y.h.m.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Peer;
import backend.StandIn;
import profile.ProfileTesting;
import tmyh.m.assemble.activity.TmyhChatMenuActivity;

/**
 * A chat's menu (AppRouter.openChatMenu with the chat's user): blocking him and clearing the
 * chat reach the stand-in; pinning a chat that is not there gets the code's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class TmyhChatMenuWidgetTest {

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
    public void blocksClearsAndWillNotPinAMissingChat() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        // The message from the app's account creates the conversation that clearing works on.
        new Peer(backend, alice.getId()).post("/api/sendMessage", "user_id", String.valueOf(bob.getId()), "content", "hi");
        TmyhChatMenuActivity activity = ProfileTesting.start(TmyhChatMenuActivity.class, bob).get();
        TextView black = activity.findViewById(R.id.tv_black);
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("拉黑", black.getText().toString());

        ProfileTesting.tap(black);
        // The label swaps to the unblock text only once the backend has answered, so the test
        // polls for it.
        assertTrue(StandIn.waitUntil(() -> "取消拉黑".equals(black.getText().toString())));
        assertTrue(backend.store.related("blocked", alice.getId()).contains(bob.getId()));

        ProfileTesting.tap(activity.findViewById(R.id.tv_clear_chat));
        // Clearing asks for confirmation first, and nothing happens until the dialog is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(StandIn.waitUntil(() -> "聊天记录已清空".equals(ShadowToast.getTextOfLatestToast())));
        // The test expects the one message it sent to be the first value in the messages table.
        JSONObject message = backend.store.table("messages").values().iterator().next();
        // Clearing hides the message for the app's account by listing that account in hidden_by,
        // and the message stays in the table.
        assertTrue(message.getJSONArray("hidden_by").contains(alice.getId()));

        CompoundButton pin = activity.findViewById(R.id.sw_top);
        // The toast and the reverted switch are checked at once, so the refusal happens
        // synchronously inside the check listener.
        pin.setChecked(true);
        assertEquals("还没有和TA的聊天", ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isChecked());
    }
}
