/*
 * Checks MailboxFragment against a backend StandIn starts once for the class. Bob sends Alice a
 * message before the fragment exists, so the list must load it from the server when it opens. The
 * test waits for two conversations, checks Bob's row and the unread count in the first tab's
 * title, then deletes his conversation through the long-press menu and its confirm dialog.
 * Deleting leaves the message in the backend and only adds Alice to its hidden_by list.
 */
package app.chatlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Peer;
import backend.StandIn;
import c.y.t.chatlistau.R;
import profile.ProfileTesting;
import tmyh.m.assemble.activity.TmyhTestActivity;

/**
 * The audit mailbox: the conversations the server holds for the user show when it opens (also
 * those whose messages came while the app was away), and one is deleted from its long-press
 * menu after the delete prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class MailboxFragmentTest {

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
    public void showsTheConversationsAndDeletesOneFromItsMenu() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        String alicePhone = ProfileTesting.nextPhone();
        User alice = ProfileTesting.signUp(backend, alicePhone, "Alice");
        // Sent before the activity starts, so this conversation comes from the server's list and
        // not from a push.
        new Peer(backend, bob.getId()).post("/api/sendMessage", "user_id", String.valueOf(alice.getId()), "content", "在吗");

        TmyhTestActivity host = Robolectric.buildActivity(TmyhTestActivity.class).setup().get();
        MailboxFragment mailbox = new MailboxFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mailbox).commitNow();
        RecyclerView[] shown = new RecyclerView[1];
        // The array hands the found list out of the lambda; the wait needs both two items in the
        // adapter and two attached rows, since the rows are read next.
        assertTrue(StandIn.waitUntil(() -> (shown[0] = (RecyclerView) mailbox.messageFragment.findViewById(R.id.recyclerview)) != null
                && shown[0].getAdapter().getItemCount() == 2 && shown[0].getChildCount() == 2));
        RecyclerView list = shown[0];
        // the list's loads have come back: a later one would bring the deleted conversation back
        assertTrue(StandIn.settle());
        // Bob's conversation is the second row.
        View row = list.getChildAt(1);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("在吗", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // The first tab's title carries the count of the one unread message.
        assertTrue(StandIn.waitUntil(() -> mailbox.tabLayout.getTitleView(0).getText().toString().equals("消息(1)")));

        assertTrue(row.performLongClick());
        // The long press opens a PopupWindow, taken as the application's latest one; pinning is
        // its first item and the delete entry its second.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) menu.getContentView();
        assertEquals("置顶聊天", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(1).performClick();
        // The delete entry opens a prompt, and only its confirm button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        assertTrue(StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 1));
        synchronized (backend.store) {
            // The message record stays, with Alice's id added to hidden_by.
            assertTrue(backend.store.table("messages").values().iterator().next().getJSONArray("hidden_by").contains(alice.getId()));
        }
    }
}
