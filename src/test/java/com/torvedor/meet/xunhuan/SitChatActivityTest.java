/*
 * Opens SitChatActivity from its plain intent after Bob's Peer has entered a sit-chat room.
 * Through the backend's room_members relation, it checks that the signed-in user sits in that room
 * while the screen is open. A message sent from the screen and Bob's barrage both appear in the
 * VoiceRoomChatView. A screen-off broadcast then finishes the screen and removes only the user
 * from the room, while Bob stays.
 */
package com.torvedor.meet.xunhuan;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.User;
import com.module.voiceroom.views.chat.VoiceRoomChatView;
import com.torvedor.meetassemble.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.Backend;
import backend.Peer;
import backend.StandIn;

/** The sit-chat screen, started by its intent: the user sits in the room while it is open. */
@RunWith(RobolectricTestRunner.class)
public class SitChatActivityTest {

    /**
     * Shared by every test in the class; it is started before the first test and stopped after the
     * last.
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

    /**
     * Checks the room's member set under the store's lock; true when the user is seated.
     */
    private static boolean sitting(int roomId, int userId) {
        synchronized (backend.store) {
            return backend.store.related("room_members", roomId).contains(userId);
        }
    }

    /**
     * True on the first chat whose sender has the nickname and whose content matches; chats with
     * no sender are skipped rather than failing on a null.
     */
    private static boolean said(List<RoomChat> chats, String nickname, String content) {
        for (RoomChat chat : chats) {
            if (chat.getSender() != null && nickname.equals(chat.getSender().getNickname()) && content.equals(chat.getContent())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theUserChatsInTheRoomUntilTheScreenGoesOff() throws Exception {
        User bob = StandIn.signUp(backend, "13100000201", "Bob");
        User me = StandIn.signUp(backend, "13100000202", "Me");
        Peer bobsPhone = new Peer(backend, bob.getId());
        // Waits for the app's user to be online before Bob creates the room, so the app is
        // connected before the room exists.
        assertTrue(StandIn.waitUntil(() -> backend.isOnline(me.getId())));
        JSONObject room = bobsPhone.post("/api/voiceRoom/enterSitChat");
        // The screen must seat the user in the room Bob opened; sitting() checks that id.
        int roomId = room.getIntValue("id");

        ActivityController<SitChatActivity> controller = Robolectric.buildActivity(SitChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SitChatActivity.class)).setup();
        try {
            SitChatActivity screen = controller.get();
            assertTrue(StandIn.waitUntil(() -> sitting(roomId, me.getId())));
            // the chat as the screen loads it (a later answer would replace the messages that come)
            assertTrue(StandIn.settle());
            VoiceRoomChatView chatView = screen.findViewById(R.id.chat_view);
            EditText input = screen.findViewById(R.id.et_content);

            input.setText("hello room");
            StandIn.clearTapGuard();
            // performClick returns true only when a listener is attached, so this also checks that
            // send is wired.
            assertTrue(screen.findViewById(R.id.tv_send).performClick());
            assertTrue(StandIn.waitUntil(() -> said(chatView.getChats(), "Me", "hello room")));
            // The input is cleared only after sending, so its emptying is waited for.
            assertTrue(StandIn.waitUntil(() -> input.getText().length() == 0));

            // Bob posts straight to the backend, so this message can only reach the screen through
            // the room's live updates.
            bobsPhone.post("/api/voiceRoom/sendRoomBarrage", "room_id", String.valueOf(roomId), "content", "hi from Bob");
            assertTrue(StandIn.waitUntil(() -> said(chatView.getChats(), "Bob", "hi from Bob")));

            // The screen reacts to the system screen-off broadcast by finishing and leaving the
            // room.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            assertTrue(StandIn.waitUntil(screen::isFinishing));
            assertTrue(StandIn.waitUntil(() -> !sitting(roomId, me.getId())));
            // Bob is still seated, so leaving releases only the user's own seat and does not close
            // the room.
            assertTrue(sitting(roomId, bob.getId()));
        } finally {
            controller.pause().stop().destroy();
            // Teardown runs in finally so the screen and Bob's connection are released even when
            // an assertion fails.
            bobsPhone.close();
        }
    }
}
