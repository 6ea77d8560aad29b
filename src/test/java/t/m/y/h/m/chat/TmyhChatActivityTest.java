package t.m.y.h.m.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.braletia.chatinput.ChatInput2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.chatlist.ChatListPresenter;
import backend.Backend;
import backend.Peer;
import backend.StandIn;
import profile.ProfileTesting;
import routing.RecordingRouter;
import tmyh.m.assemble.activity.TmyhChatActivity;

/**
 * One-to-one chat, started as AppRouter.openChat starts it: the messages so far, a text that
 * reaches the other user's device, his answer coming in while the chat is open.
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

    static String text(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void showsTheChatSendsTextAndTakesTheAnswer() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        Peer bobsPhone = new Peer(backend, bob.getId());
        bobsPhone.post("/api/sendMessage", "user_id", String.valueOf(alice.getId()), "content", "早上好");
        RecordingRouter.install();
        assertTrue(StandIn.waitUntil(() -> backend.isOnline(alice.getId())));

        TmyhChatActivity activity = ProfileTesting.start(TmyhChatActivity.class, new UserForm(bob.getId(), "Bob", null)).get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 1));
        assertEquals("早上好", text(list, 0));
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.txt_top_center)).getText().toString());

        ChatInput2 input = activity.findViewById(R.id.chat_input);
        ProfileTesting.tap(input.findViewById(R.id.tv_send));
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());

        input.setContent("你好 Bob");
        ProfileTesting.tap(input.findViewById(R.id.tv_send));
        JSONObject sent = bobsPhone.awaitPushed("chat", null);
        assertEquals("你好 Bob", sent.getString("content"));
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 2 && "你好 Bob".equals(text(list, 1))));
        assertEquals("", input.getContent());

        bobsPhone.post("/api/sendMessage", "user_id", String.valueOf(alice.getId()), "content", "一起吃饭？");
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
        ChatMsgDM unread = new Peer(backend, carol.getId()).post("/api/sendMessage", "user_id", String.valueOf(alice.getId()),
                "content", "在吗").toJavaObject(ChatMsgDM.class);
        // kept as the messages list keeps a pushed message
        ChatListPresenter.keep(unread, unread.getSender(), true);
        RecordingRouter.install();

        TmyhChatActivity activity = ProfileTesting.start(TmyhChatActivity.class, new UserForm(bob.getId(), "Bob", null)).get();
        ProfileTesting.tap(activity.findViewById(R.id.view_top_left));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Carol", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        dialog.findViewById(R.id.tv_continue).performClick();
        assertEquals(carol.getId(), RecordingRouter.last("openChatById")[0]);
        assertTrue(activity.isFinishing());
    }
}
