/*
 * Checks the system account's chat screen against one StandIn backend, which the class starts
 * once. written puts a message straight into the backend's messages table, in the same fields the
 * rest of the code reads, and lastSentTo reads back the latest message to an account. The test
 * seeds a message from account 2, opens the screen with 2 as its parameter, and then checks that a
 * text and a recorded voice message reach that account and appear as new rows.
 */
package t.m.y.h.m.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.User;
import com.braletia.chatinput.ChatInput2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sendvoice.VoiceRecordTesting;
import backend.Backend;
import backend.StandIn;
import profile.ProfileTesting;
import tmyh.m.assemble.activity.TmyhSystemChatActivity;

/**
 * The assistant's chat (a system account, as AppRouter.openChat starts it with its id): what it
 * wrote, a text and a held voice message that reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class TmyhSystemChatWidgetTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    /** A message the system account wrote to the user, kept by the stand-in. */
    static void written(int from, int to, String content) {
        // Holds the store's monitor, so the id and the insert are not mixed with requests the
        // backend is serving.
        synchronized (backend.store) {
            JSONObject message = new JSONObject();
            // The id comes from the store's own counter, so it cannot clash with messages the
            // backend creates.
            int id = backend.store.nextId();
            message.put("id", id);
            message.put("type", "text");
            message.put("sender_id", from);
            message.put("receiver_id", to);
            message.put("content", content);
            message.put("created_at", System.currentTimeMillis());
            // An empty hidden_by means no user has hidden the message, so it shows in the chat.
            message.put("hidden_by", new JSONArray());
            backend.store.table("messages").put(id, message);
        }
    }

    /**
     * Returns the last message to the receiver in the table's iteration order, or null when there
     * is none, and holds the store's monitor while it scans.
     */
    static JSONObject lastSentTo(int receiver) {
        synchronized (backend.store) {
            JSONObject last = null;
            for (JSONObject message : backend.store.table("messages").values()) {
                if (message.getIntValue("receiver_id") == receiver) {
                    last = message;
                }
            }
            return last;
        }
    }

    @Test
    public void showsWhatTheAssistantWroteAndSendsTextAndVoice() throws Exception {
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        written(2, alice.getId(), "有什么可以帮你？");
        // Recording is allowed before the screen starts, so holding the voice button records
        // instead of asking.
        VoiceRecordTesting.allowRecording();

        // The id 2 given to written is also the screen's parameter, so the seeded message belongs
        // to this chat.
        TmyhSystemChatActivity activity = ProfileTesting.startWith(TmyhSystemChatActivity.class, "2").get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 1));
        // the chat as the screen loads it (a later answer would replace the messages that come)
        assertTrue(StandIn.settle());
        assertEquals("有什么可以帮你？", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("小助手", ((TextView) activity.findViewById(R.id.txt_top_center)).getText().toString());

        ChatInput2 input = activity.findViewById(R.id.chat_input);
        input.setContent("怎么打招呼？");
        ProfileTesting.tap(input.findViewById(R.id.tv_send));
        assertTrue(StandIn.waitUntil(() -> lastSentTo(2) != null && "怎么打招呼？".equals(lastSentTo(2).getString("content"))));

        // The voice message's stored duration must equal the second argument given here.
        VoiceRecordTesting.holdAndSpeak(input, 2, 10000);
        assertTrue(StandIn.waitUntil(() -> lastSentTo(2).getString("type").equals("audio")));
        assertEquals(2, lastSentTo(2).getIntValue("duration"));
        // The voice file was uploaded, and its URL points to the backend's files path.
        assertTrue(lastSentTo(2).getString("file_url").contains("/files/"));
        // Three rows: the seeded message, the text and the voice message.
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 3));
    }
}
