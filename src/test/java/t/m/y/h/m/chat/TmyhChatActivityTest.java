/*
 * Opens the one-to-one chat, the main screen and their dialogs under Robolectric against one
 * StandIn backend shared by every test, and checks what the user sees against what the backend
 * stored or pushed to a Peer. Each test signs up its own accounts through ProfileTesting, and the
 * other side of the chat acts through a Peer. Before they depend on the app's connection, tests
 * wait until the app's account is online. Because loads arrive asynchronously, steps poll with
 * StandIn.waitUntil, and StandIn.settle runs before any content is read that a later load could
 * replace.
 */
package t.m.y.h.m.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.braletia.chatinput.ChatInput2;
import com.bravatro.giftview.GiftView;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.chatlist.ChatListPresenter;
import audio.AudioPlayer;
import app.dialogs.RedPacketDialog2;
import backend.Backend;
import backend.Peer;
import backend.StandIn;
import profile.ProfileTesting;
import routing.RecordingRouter;
import tmyh.m.assemble.activity.TmyhChatActivity;

/**
 * One-to-one chat, started as AppRouter.openChat starts it: the messages so far, a text that
 * reaches the other user's device, his answer coming in while the chat is open, the main
 * screen's unread badge, typing, gifts and red packets.
 */
@RunWith(RobolectricTestRunner.class)
public class TmyhChatActivityTest {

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
     * Reads the tv_content text of the child at this index among the rows the RecyclerView has
     * laid out. That index matches the message's place only while every message fits on screen,
     * and the call fails if the child has no such view.
     */
    static String text(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void showsTheChatSendsTextAndTakesTheAnswer() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        Peer bobsPhone = new Peer(backend, bob.getId());
        // Sent before the chat opens, so this message can only reach the screen through the chat's
        // first load.
        bobsPhone.post("/api/sendMessage", "user_id", String.valueOf(alice.getId()), "content", "早上好");
        // Installed before the screen starts, so every navigation call it makes is recorded.
        RecordingRouter.install();
        assertTrue(StandIn.waitUntil(() -> backend.isOnline(alice.getId())));

        // The UserForm carries the other user's id and name, and that decides whose conversation
        // the screen loads.
        TmyhChatActivity activity = ProfileTesting.start(TmyhChatActivity.class, new UserForm(bob.getId(), "Bob", null)).get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 1));
        // the chat as the screen loads it (a later answer would replace the messages that come)
        assertTrue(StandIn.settle());
        assertEquals("早上好", text(list, 0));
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.txt_top_center)).getText().toString());

        ChatInput2 input = activity.findViewById(R.id.chat_input);
        // Sending with an empty input is refused on the device itself with a toast.
        ProfileTesting.tap(input.findViewById(R.id.tv_send));
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());

        input.setContent("你好 Bob");
        ProfileTesting.tap(input.findViewById(R.id.tv_send));
        // The text has left the app only once the peer's device receives it as a chat push.
        JSONObject sent = bobsPhone.awaitPushed("chat", null);
        assertEquals("你好 Bob", sent.getString("content"));
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 2 && "你好 Bob".equals(text(list, 1))));
        // After a send succeeds, the input is cleared.
        assertEquals("", input.getContent());

        bobsPhone.post("/api/sendMessage", "user_id", String.valueOf(alice.getId()), "content", "一起吃饭？");
        // A reply that arrives while the chat is open is added as the third row without a reload.
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 3 && "一起吃饭？".equals(text(list, 2))));
        // Read while open: the conversation counts nothing unread.
        assertEquals(0, ChatListDM.findByUserId(bob.getId()).getUnReadCount());
    }

    @Test
    public void leavingWhileAnotherChatIsUnreadOffersIt() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        User carol = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Carol");
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        assertTrue(StandIn.waitUntil(() -> backend.isOnline(alice.getId())));
        // The message comes back from the backend as JSON and is turned into the local message
        // model.
        ChatMsgDM unread = new Peer(backend, carol.getId()).post("/api/sendMessage", "user_id", String.valueOf(alice.getId()),
                "content", "在吗").toJavaObject(ChatMsgDM.class);
        // kept as the messages list keeps a pushed message
        ChatListPresenter.keep(unread, unread.getSender(), true);
        RecordingRouter.install();

        TmyhChatActivity activity = ProfileTesting.start(TmyhChatActivity.class, new UserForm(bob.getId(), "Bob", null)).get();
        ProfileTesting.tap(activity.findViewById(R.id.view_top_left));
        // The dialog is read right after the tap with no polling, so it has to appear
        // synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Carol", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        dialog.findViewById(R.id.tv_continue).performClick();
        // The recorded openChatById call must take the unread sender's id as its first argument.
        assertEquals(carol.getId(), RecordingRouter.last("openChatById")[0]);
        // Choosing to continue both routes to the other chat and finishes this one.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMainScreensBadgeCountsMessagesAsTheyComeAndDropsWhenRead() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        // The main screen is set up before any message exists, so the badge has to update while
        // the screen is live.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView badge = main.get().findViewById(R.id.tv_un_read);
        assertTrue(StandIn.waitUntil(() -> backend.isOnline(alice.getId())));
        Peer bobsPhone = new Peer(backend, bob.getId());
        bobsPhone.post("/api/sendMessage", "user_id", String.valueOf(alice.getId()), "content", "在吗");
        bobsPhone.post("/api/sendMessage", "user_id", String.valueOf(alice.getId()), "content", "回我");
        // Two messages from one sender count as 2, so the badge counts messages rather than
        // conversations.
        assertTrue(StandIn.waitUntil(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString())));

        ActivityController<TmyhChatActivity> chat = ProfileTesting.start(TmyhChatActivity.class, new UserForm(bob.getId(), "Bob", null));
        // Opening the chat marks its messages read, and the badge then hides rather than showing
        // 0.
        assertTrue(StandIn.waitUntil(() -> badge.getVisibility() == View.GONE));
        chat.destroy();
        main.destroy();
        bobsPhone.close();
    }

    /** Messages that came while she was logged out show on the badge once she logs in. */
    @Test
    public void theBadgeShowsTheMessagesWaitingAtLogIn() throws Exception {
        String alicePhone = ProfileTesting.nextPhone();
        User alice = ProfileTesting.signUp(backend, alicePhone, "Alice");
        for (String name : new String[]{"Bob", "Carol"}) {
            Peer phone = new Peer(backend, ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), name).getId());
            phone.post("/api/sendMessage", "user_id", String.valueOf(alice.getId()), "content", "在吗");
            phone.close();
        }
        // Logging in comes after the other sign-ups, so the main screen loads for her account and
        // its waiting messages.
        ProfileTesting.logIn(alicePhone);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView badge = main.get().findViewById(R.id.tv_un_read);
        assertTrue(StandIn.waitUntil(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString())));
        // Lets outstanding loads finish before the screen is destroyed.
        assertTrue(StandIn.settle());
        main.destroy();
    }

    @Test
    public void typingIsReportedToTheServer() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        ActivityController<TmyhChatActivity> chat = ProfileTesting.start(TmyhChatActivity.class, new UserForm(bob.getId(), "Bob", null));
        ProfileTesting.tap(chat.get().findViewById(R.id.et_content));
        // Tapping the input is enough to report typing; the backend's inputting relation for the
        // app's account gains the chatted user.
        assertTrue(StandIn.waitUntil(() -> backend.store.related("inputting", alice.getId()).contains(bob.getId())));
        chat.destroy();
    }

    @Test
    public void aGiftGivenInTheChatReachesTheOtherUser() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        Peer bobsPhone = new Peer(backend, bob.getId());
        ActivityController<TmyhChatActivity> chat = ProfileTesting.start(TmyhChatActivity.class, new UserForm(bob.getId(), "Bob", null));
        giveTheFirstGift(chat.get().findViewById(R.id.iv_gift), chat.get().findViewById(R.id.giftview));

        JSONObject pushed = bobsPhone.awaitPushed("chat", null);
        assertEquals("gift", pushed.getString("type"));
        RecyclerView list = chat.get().findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 1));
        // The gift's row shows the same content text that the push carried to the peer.
        assertEquals(pushed.getString("content"), text(list, 0));
        chat.destroy();
        bobsPhone.close();
    }

    @Test
    public void aVoiceMessageStopsPlayingWhenTheChatCloses() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        Peer bobsPhone = new Peer(backend, bob.getId());
        String voice = "http://pic/voice.m4a";
        // The send API takes the message as a JSON string that holds the audio fields.
        bobsPhone.post("/api/sendChatMessage", "message", new JSONObject().fluentPut("receiver_id", alice.getId())
                .fluentPut("type", "audio").fluentPut("content", "[语音]").fluentPut("file_url", voice).fluentPut("duration", 3).toJSONString());
        // Registers the voice URL with Robolectric's media player with a duration of 60000 ms and
        // no preparation delay, so playback is still running when the chat closes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(voice)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<TmyhChatActivity> chat = ProfileTesting.start(TmyhChatActivity.class, new UserForm(bob.getId(), "Bob", null));
        RecyclerView list = chat.get().findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 1));
        assertTrue(StandIn.settle());
        ProfileTesting.tap(list.getChildAt(0));
        // audioPlayer is a private field of TmyhChatWidget, so reflection reads it from the widget
        // view.
        Field field = TmyhChatWidget.class.getDeclaredField("audioPlayer");
        field.setAccessible(true);
        AudioPlayer player = (AudioPlayer) field.get(chat.get().findViewById(R.id.widget));
        assertTrue(StandIn.waitUntil(player::isPlaying));

        chat.pause().stop().destroy();
        // Destroying the screen must stop any playback it started.
        assertFalse(player.isPlaying());
        bobsPhone.close();
    }

    /** Opens the gift panel with the chat's gift button and gives its first paid gift. */
    public static void giveTheFirstGift(View giftButton, GiftView panel) throws Exception {
        // Expects the gift button to be visible on the chat before it is tapped.
        assertEquals(View.VISIBLE, giftButton.getVisibility());
        ProfileTesting.tap(giftButton);
        // Waits until the panel has built its type row with three entries.
        assertTrue(StandIn.waitUntil(() -> panel.typesLayout != null && panel.typesLayout.getChildCount() == 3));
        // the chat's and the panel's loads have come back (a later one would undo the gift shown)
        assertTrue(StandIn.settle());
        // Gifts are picked from the first page of the panel's pager.
        GridView grid = panel.pagerAdapter.getPageView(0);
        assertTrue(StandIn.waitUntil(() -> grid.getChildCount() > 1));
        // Taps the child at index 1, which is why the wait above needs more than one child.
        ProfileTesting.tap(grid.getChildAt(1));
        ProfileTesting.tap(panel.findViewById(R.id.tv_give));
        // Once a gift is given, the panel hides.
        assertTrue(StandIn.waitUntil(() -> panel.getVisibility() == View.GONE));
    }

    @Test
    public void aRedPacketFromTheChatOpensOverIt() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        ActivityController<TmyhChatActivity> chat = ProfileTesting.start(TmyhChatActivity.class, new UserForm(bob.getId(), "Bob", null));
        assertTrue(StandIn.waitUntil(() -> backend.isOnline(alice.getId())));
        JSONObject packet = new JSONObject();
        packet.put("id", 1);
        packet.put("from", "chat");
        // room_id is the chat user's id as a string, and together with from set to chat it ties
        // the packet to this chat.
        packet.put("room_id", String.valueOf(bob.getId()));
        packet.put("name", "Bob");
        packet.put("message", "恭喜发财");
        // push returns true here, and the test requires it before waiting for the dialog.
        assertTrue(backend.push(alice.getId(), "red", packet));
        assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog2
                && ShadowDialog.getLatestDialog().isShowing()));
        chat.destroy();
    }
}
