/*
 * Exercises the audit chat screens end to end against the backend. Each test signs users up
 * through the app, so the last user signed up owns the app's session and the screens opened. A
 * Peer acts as another user: it records what the backend pushes to him or posts requests in his
 * name. Sending is checked on the receiver's side with awaitPushed, receiving by waiting for the
 * screen's list or a dialog, and diamond balances are read straight from the store. One test
 * switches the store's auditMode on and turns it off again in a finally block, because the store
 * is shared by every test in the class.
 */
package chat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.braletia.chatinputau.ChatInput;
import com.torvedor.meet.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.chatlist.MailboxFragment;
import app.dialogs.RedPacketDialog;
import app.dialogs.RedPacketDialog2;

import backend.Backend;
import backend.GiftHandlers;
import backend.Peer;
import backend.StandIn;
import profile.ProfileTesting;
import t.w.tmyh.chatau.R;
import tmyh.m.assemble.activity.MeUi;
import tmyh.m.assemble.activity.au.TmyhChatAuActivity;
import tmyh.m.assemble.activity.au.TmyhSystemChatAuActivity;
import t.m.y.h.m.chat.TmyhChatActivityTest;

/**
 * The audit chat: a quick phrase (the user's common phrases above the input) is sent with a tap
 * and reaches the other user, so do a gift and a red packet; a system account's chat shows what
 * the account wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAuWidgetTest {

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
    public void aQuickPhraseIsSentWithATap() throws Exception {
        // Bob signs up first and Alice last, so the app's session, and the chat opened below, is
        // Alice's chat with Bob.
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        // The Peer is made after both sign-ups: it reads Bob's session id from the store and waits
        // up to 5 s (500 x 10 ms) for his socket to be online.
        Peer bobsPhone = new Peer(backend, bob.getId());

        TmyhChatAuActivity activity = ProfileTesting.start(TmyhChatAuActivity.class, new UserForm(bob.getId(), "Bob", null)).get();
        RecyclerView phrases = activity.findViewById(R.id.rv_useful_expressions);
        // Three phrase rows must be on screen before the first one can be tapped.
        assertTrue(StandIn.waitUntil(() -> phrases.getChildCount() == 3));
        // the chat as the screen loads it (a later answer would replace the message sent)
        assertTrue(StandIn.settle());
        TextView first = phrases.getChildAt(0).findViewById(R.id.tv_item);
        // The phrase is read from the row before the click, so the check does not depend on which
        // phrases the backend serves.
        String phrase = first.getText().toString();
        first.performClick();

        // A null action matches any chat push; the latest one Bob received must carry the tapped
        // phrase.
        assertEquals(phrase, bobsPhone.awaitPushed("chat", null).getString("content"));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Exactly one row is expected, the sent message, since the two users had no earlier
        // messages.
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 1));
        assertEquals(phrase, ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aMessageWithABlankLineReachesTheOtherUserWhole() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        Peer bobsPhone = new Peer(backend, bob.getId());
        TmyhChatAuActivity activity = ProfileTesting.start(TmyhChatAuActivity.class, new UserForm(bob.getId(), "Bob", null)).get();
        assertTrue(StandIn.settle());
        ChatInput input = activity.findViewById(R.id.chat_input);
        // the input keeps no blank line: the double newline becomes one, the text after it stays
        input.etContent.setText("晚上好\n\n明天见");
        input.tvSend.performClick();

        assertEquals("晚上好\n明天见", bobsPhone.awaitPushed("chat", null).getString("content"));
        bobsPhone.close();
    }

    @Test
    public void aGiftGivenInTheChatReachesTheOtherUser() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        Peer bobsPhone = new Peer(backend, bob.getId());
        ActivityController<TmyhChatAuActivity> screen = ProfileTesting.start(TmyhChatAuActivity.class, new UserForm(bob.getId(), "Bob", null));
        TmyhChatAuActivity activity = screen.get();
        // The first gift is given through the gift button and the gift view, using the helper
        // shared with TmyhChatActivityTest.
        TmyhChatActivityTest.giveTheFirstGift(activity.findViewById(R.id.iv_gift), activity.findViewById(R.id.giftview));

        // The gift is checked by type rather than content: it reaches Bob as a chat push of type
        // gift.
        assertEquals("gift", bobsPhone.awaitPushed("chat", null).getString("type"));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 1));
        screen.destroy();
        bobsPhone.close();
    }

    /**
     * The input's red-packet button opens the send form for the chat (an empty one is refused);
     * the packet reaches the other user, and his, pushed while the chat is open, opens over it and
     * is grabbed; a third user's packet does not open over this chat.
     */
    @Test
    public void redPacketsGoBothWaysInTheChat() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        Peer carolsPhone = new Peer(backend, ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Carol").getId());
        // Carol and Bob sign up before Alice, so the app and the chat screen are Alice's.
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        Peer bobsPhone = new Peer(backend, bob.getId());
        ActivityController<TmyhChatAuActivity> screen = ProfileTesting.start(TmyhChatAuActivity.class, new UserForm(bob.getId(), "Bob", null));
        assertTrue(StandIn.settle());
        ProfileTesting.tap(screen.get().findViewById(R.id.iv_send_redpacket));
        assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog));
        Dialog form = ShadowDialog.getLatestDialog();
        // Confirming with both fields empty is refused with the fill-in toast, and nothing is
        // sent.
        form.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请填写钻石总数和红包个数", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_amount)).setText("20");
        ((EditText) form.findViewById(R.id.et_num)).setText("1");
        form.findViewById(R.id.tv_confirm).performClick();
        // Bob receives a red push with action new, carrying the amount exactly as entered, the
        // string "20".
        assertEquals("20", bobsPhone.awaitPushed("red", "new").getString("amount"));

        // Carol's packet comes first and stays in her conversation: only Bob's opens over his chat
        carolsPhone.post("/api/sendRedPacket", "scene", "chat", "scene_id", String.valueOf(alice.getId()), "amount", "5", "num", "1");
        carolsPhone.close();
        // Alice's balance is read after Carol's packet and before Bob's, so the wait below
        // measures only Bob's 20 diamonds, grabbed through the dialog.
        int before = diamonds(alice.getId());
        bobsPhone.post("/api/sendRedPacket", "scene", "chat", "scene_id", String.valueOf(alice.getId()), "amount", "20", "num", "1");
        assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog2));
        // Exactly one grab dialog may be shown: Carol's packet, sent first, must not have opened
        // one.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof RedPacketDialog2).count());
        ProfileTesting.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_open));
        // The grab happens on the backend; the stored balance rising by exactly 20 shows it went
        // to Alice.
        assertTrue(StandIn.waitUntil(() -> diamonds(alice.getId()) == before + 20));
        screen.destroy();
        bobsPhone.close();
    }

    /**
     * A chat packet sent while its receiver is on the main screen waits in the conversation: the
     * mailbox shows it unread, a tap on its row opens it once.
     */
    @Test
    public void aRedPacketWaitsInTheConversationUntilOpened() throws Exception {
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        // auditMode is switched on after Alice signs up and before Bob does. The finally block
        // switches it off again even when an assertion fails.
        backend.store.auditMode = true;
        try {
            User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // MainActivity's own loads are let finish before the packet is sent.
            assertTrue(StandIn.settle());
            // Bob signed up last, so the app is his; this Peer posts Alice's packet to him.
            Peer alicesPhone = new Peer(backend, alice.getId());
            alicesPhone.post("/api/sendRedPacket", "scene", "chat", "scene_id", String.valueOf(bob.getId()), "amount", "20", "num", "1");
            alicesPhone.close();
            MeUi.tap(main.get(), R.id.tv_mailbox);
            MailboxFragment mailbox = mailbox(main.get());
            View[] row = new View[1];
            // The row found is kept in row[0] from inside the lambda. The wait ends only once
            // Alice's row shows an unread count of "1".
            assertTrue(StandIn.waitUntil(() -> (row[0] = rowOf(mailbox, "Alice")) != null
                    && "1".equals(MeUi.text(row[0], R.id.tv_unread_count))));
            assertTrue(StandIn.settle());
            MeUi.tap(row[0]);
            // Under Robolectric the tap only records the intent, so the chat is built from that
            // intent by hand below.
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(TmyhChatAuActivity.class.getName(), open.getComponent().getClassName());

            // The chat is built from the mailbox's intent, so it opens on the conversation with
            // Alice.
            ActivityController<TmyhChatAuActivity> chat = Robolectric.buildActivity(TmyhChatAuActivity.class, open).setup();
            RecyclerView list = chat.get().findViewById(R.id.recyclerview);
            assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 1));
            assertTrue(StandIn.settle());
            // Tapping the packet message opens the grab dialog.
            ProfileTesting.tap(list.getChildAt(0));
            assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog2));
            ProfileTesting.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_open));
            // Bob's balance must reach GiftHandlers.START_DIAMONDS plus the packet's 20.
            assertTrue(StandIn.waitUntil(() -> diamonds(bob.getId()) == GiftHandlers.START_DIAMONDS + 20));
            // A second tap on the same packet finds nothing left to grab and shows the no-packet
            // toast instead of a dialog.
            ProfileTesting.tap(list.getChildAt(0));
            assertTrue(StandIn.waitUntil(() -> "没有红包".equals(ShadowToast.getTextOfLatestToast())));
            chat.destroy();
            main.destroy();
        } finally {
            backend.store.auditMode = false;
        }
    }

    /**
     * Returns the first MailboxFragment among the activity's fragments, or null if there is none.
     */
    private static MailboxFragment mailbox(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MailboxFragment) {
                return (MailboxFragment) fragment;
            }
        }
        return null;
    }

    /** The mailbox's row of the conversation with name, once shown. */
    private static View rowOf(MailboxFragment mailbox, String name) {
        // The list can be missing while the mailbox loads. The null check makes rowOf return null,
        // so the caller's waitUntil keeps polling.
        RecyclerView list = mailbox.messageFragment.findViewById(R.id.recyclerview);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // rows of other kinds (no nickname) are passed over
            TextView nickname = list.getChildAt(i).findViewById(R.id.tv_nickname);
            if (nickname != null && name.equals(nickname.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The balance is read under the store's lock, like the other reads of the store here. A user
     * with no diamond_info counts as 0.
     */
    private static int diamonds(int userId) {
        synchronized (backend.store) {
            JSONObject account = backend.store.users.get(userId).getJSONObject("diamond_info");
            return account == null ? 0 : account.getIntValue("amount");
        }
    }

    @Test
    public void aSystemAccountsChatShowsWhatItWrote() throws Exception {
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        synchronized (backend.store) {
            JSONObject message = new JSONObject();
            // The message goes straight into the store with a fresh id, without passing through
            // the app, so the screen can only show it by loading it.
            int id = backend.store.nextId();
            message.put("id", id);
            message.put("type", "text");
            // Sender 1 matches the id passed to TmyhSystemChatAuActivity below, so the chat with
            // account 1 loads this message.
            message.put("sender_id", 1);
            message.put("receiver_id", alice.getId());
            message.put("content", "欢迎加入");
            message.put("created_at", System.currentTimeMillis());
            message.put("hidden_by", new JSONArray());
            backend.store.table("messages").put(id, message);
        }

        TmyhSystemChatAuActivity activity = ProfileTesting.startWith(TmyhSystemChatAuActivity.class, "1").get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 1));
        assertEquals("欢迎加入", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("系统通知", ((TextView) activity.findViewById(R.id.txt_top_center)).getText().toString());
        // Only the assistant is written to.
        assertEquals(View.GONE, activity.findViewById(R.id.chat_input).getVisibility());
    }
}
