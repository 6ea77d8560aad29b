/*
 * Checks ChatListFragment against a backend StandIn starts once for the class, with
 * RecordingRouter installed so a tap's route can be read back from its last "openChat" call. One
 * test shows the list inside a ChatListDialog, sends Alice a message from Bob's device and checks
 * the new conversation's text, unread count and the chat it opens. The other hosts the fragment
 * directly and uses online matching twice, each time opening the chat of the user picked from the
 * matching dialog.
 */
package app.chatlist2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.form.UserForm;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;

import backend.Backend;
import backend.Peer;
import backend.StandIn;
import profile.ProfileTesting;
import routing.RecordingRouter;
import tmyh.m.assemble.activity.TmyhTestActivity;

/**
 * The messages list (as AppRouter.showChatListDialog shows it over the current screen): a message
 * another user sends becomes a conversation with its unread count, and a tap opens its chat; the
 * main tab's online matching opens the chat of the user picked.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    /** The list shown as AppRouter.showChatListDialog shows it over the current screen. */
    static ChatListFragment showList() throws Exception {
        TmyhTestActivity host = Robolectric.buildActivity(TmyhTestActivity.class).setup().get();
        ChatListDialog dialog = new ChatListDialog();
        dialog.show(host.getSupportFragmentManager(), "chat_list_dialog");
        host.getSupportFragmentManager().executePendingTransactions();
        ChatListFragment[] list = new ChatListFragment[1];
        assertTrue(StandIn.waitUntil(() -> (list[0] = (ChatListFragment) dialog.getChildFragmentManager()
                .findFragmentById(R.id.fl_chat_list)) != null && list[0].recyclerView != null));
        return list[0];
    }

    /**
     * Looks only at attached rows, so a conversation scrolled off screen is not found and null
     * comes back.
     */
    static View row(RecyclerView list, String nickname) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_nickname);
            if (name != null && nickname.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aMessageFromAnotherUserBecomesAConversationThatOpensItsChat() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        RecordingRouter.install();
        Peer bobsPhone = new Peer(backend, bob.getId());
        ChatListFragment fragment = showList();
        // The message is sent only after Alice is online and the list's own loads have come back,
        // so it arrives as a single push.
        assertTrue(StandIn.waitUntil(() -> backend.isOnline(alice.getId())));
        // the list as the fragment loads it (an answer crossing the push counts the message twice)
        assertTrue(StandIn.settle());

        assertEquals(0, bobsPhone.post("/api/sendMessage", "user_id", String.valueOf(alice.getId()), "content", "hi Alice").getIntValue("error"));

        RecyclerView list = fragment.recyclerView;
        assertTrue(StandIn.waitUntil(() -> row(list, "Bob") != null));
        View row = row(list, "Bob");
        assertEquals("hi Alice", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // One message gives an unread count of "1"; a push crossing the load's answer would show
        // 2.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread_count)).getText().toString());

        ProfileTesting.tap(row);
        // The route's first argument is the UserForm of the chat opened.
        Object[] opened = RecordingRouter.last("openChat");
        assertNotNull(opened);
        assertEquals(bob.getId(), ((UserForm) opened[0]).userid);
    }

    /** The matching dialog's row of the user, after the matching came. */
    static View matched(ChatListFragment fragment, String nickname) throws Exception {
        View[] row = new View[1];
        assertTrue(StandIn.waitUntil(() -> {
            if (fragment.matchingDialog == null || !fragment.matchingDialog.isShowing()) {
                return false;
            }
            ViewGroup users = fragment.matchingDialog.findViewById(R.id.ll_users);
            for (int i = 0; i < users.getChildCount(); i++) {
                TextView name = users.getChildAt(i).findViewById(R.id.tv_nickname);
                if (nickname.equals(name.getText().toString())) {
                    row[0] = users.getChildAt(i);
                }
            }
            return row[0] != null;
        }));
        return row[0];
    }

    @Test
    public void eachOnlineMatchingOpensTheChatOfTheUserPickedFromIt() throws Exception {
        User dan = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Dan");
        User eve = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Eve");
        // Alice signs up last and gets no Peer; only Dan and Eve have devices.
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        Peer dansPhone = new Peer(backend, dan.getId());
        Peer evesPhone = new Peer(backend, eve.getId());
        RecordingRouter.install();
        TmyhTestActivity host = Robolectric.buildActivity(TmyhTestActivity.class).setup().get();
        ChatListFragment fragment = new ChatListFragment();
        // Hosted straight in the activity's content, not inside the chat list dialog.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ProfileTesting.tap(fragment.findViewById(R.id.tv_online_matching));
        ProfileTesting.tap(matched(fragment, "Dan"));
        assertEquals(dan.getId(), ((UserForm) RecordingRouter.last("openChat")[0]).userid);
        // Sends Dan a message from the app; StandIn.into stores the answer and StandIn.await
        // returns it, so the send is known to have succeeded before the second matching.
        AtomicReference<BaseProtocol> sent = new AtomicReference<>();
        AppFacade.getChatService().sendMessage(String.valueOf(dan.getId()), "你好", null, null, StandIn.into(sent));
        assertTrue(StandIn.await(sent).isSuccess());

        // Dan is written to now: the next matching has Eve in another place
        ProfileTesting.tap(fragment.findViewById(R.id.tv_online_matching));
        ProfileTesting.tap(matched(fragment, "Eve"));
        assertEquals(eve.getId(), ((UserForm) RecordingRouter.last("openChat")[0]).userid);
        // The peers are closed only when every assertion above has passed.
        dansPhone.close();
        evesPhone.close();
    }
}
