/*
 * Robolectric tests of AppFacade's room and chat services against a Backend. The url returned by
 * start(0) is put in the TmyhApplication.BACKEND_URL_SETTING system property for the app to use.
 * Each test registers accounts by sms code, reading the code from the backend's store, and reuses
 * await and into from ServiceLayerTest. One test publishes a post and reads the feed back as a
 * second account. The other opens its own OkHttp WebSocket as the receiver and waits for the chat
 * frame that a sendMessage from another account produces.
 */
package controller;

import static controller.ServiceLayerTest.await;
import static controller.ServiceLayerTest.into;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import api.MainApi;
import backend.Backend;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import tmyh.m.assemble.TmyhApplication;

/** Posts and messages through AppFacade against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DomainServicesTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        // The property is set in @BeforeClass so it is in place before the first service call.
        System.setProperty(TmyhApplication.BACKEND_URL_SETTING, backend.start(0));
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
        // Clearing the property stops later test classes from picking up the url of a stopped
        // backend.
        System.clearProperty(TmyhApplication.BACKEND_URL_SETTING);
    }

    /** Registers an account by sms code; the app's session is then his. */
    private static User register(String phone) throws InterruptedException {
        MainApi api = AppFacade.getRoomService();
        AtomicReference<SmsToken> token = new AtomicReference<>();
        api.sendSmsCode(phone, "register", null, into(token));
        // Unlike the register in ServiceLayerTest, this one only waits for the sms token and does
        // not assert its success.
        await(token);
        AtomicReference<User> user = new AtomicReference<>();
        // The code comes straight from the backend store's smsCodes map, keyed by phone.
        api.registerByPhone(phone, backend.store.smsCodes.get(phone), "secret", into(user));
        assertTrue(await(user).isSuccess());
        return user.get();
    }

    @Test
    public void publishedPostShowsInTheFeed() throws Exception {
        User author = register("13900000001");
        AtomicReference<Dynamic> published = new AtomicReference<>();
        AppFacade.getRoomService().publishDynamic("first post", "http://img/1.png", null, "Beijing", "travel", 0,
                into(published));
        assertTrue(await(published).isSuccess());

        // A second registration moves the session to another account, so the feed is read by
        // someone other than the author.
        register("13900000002");
        AtomicReference<DynamicListP> feed = new AtomicReference<>();
        AppFacade.getRoomService().fetchDynamicList(new DynamicListP(), into(feed));
        // Exactly one post is expected, since no other test in this class publishes.
        assertEquals(1, await(feed).getFeeds().size());
        Dynamic post = feed.get().getFeeds().get(0);
        assertEquals(published.get().getId(), post.getId());
        assertEquals("first post", post.getContent());
        assertEquals(author.getId(), post.getUser().getId());
        assertEquals("travel", post.getTalk().getName());
    }

    @Test
    public void sentMessageReachesTheReceiversWebSocket() throws Exception {
        User receiver = register("13900000003");
        LinkedBlockingQueue<String> frames = new LinkedBlockingQueue<>();
        WebSocket socket = new OkHttpClient().newWebSocket(
                new Request.Builder().url(backend.webSocketUrl(receiver.getSid())).build(), new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        frames.add(text);
                    }
                });
        // Polls up to 500 times, 10 ms apart (about 5 s), until the backend reports the receiver
        // online. The loop does not fail on timeout; the later frame wait would.
        for (int i = 0; i < 500 && !backend.isOnline(receiver.getId()); i++) {
            Thread.sleep(10);
        }
        // The sender registers after the socket is open, so sendMessage runs in the sender's
        // session rather than the receiver's.
        User sender = register("13900000004");
        try {
            AtomicReference<BaseProtocol> sent = new AtomicReference<>();
            AppFacade.getChatService().sendMessage(String.valueOf(receiver.getId()), "hello", null, null, into(sent));
            assertTrue(await(sent).isSuccess());

            JSONObject frame = null;
            // Each poll waits up to 10 s. Frames whose model is not chat are skipped, and a poll
            // that times out ends the loop with frame still null.
            for (String text; (text = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
                if ("chat".equals(JSON.parseObject(text).getString("model"))) {
                    frame = JSON.parseObject(text);
                    break;
                }
            }
            assertNotNull(frame);
            JSONObject item = frame.getJSONArray("data").getJSONObject(0);
            assertEquals("hello", item.getString("content"));
            // The same JSON item is mapped onto ChatMsgDM, so the sender id and text type are
            // checked as the app's model reads them.
            ChatMsgDM message = item.toJavaObject(ChatMsgDM.class);
            assertEquals(sender.getId(), message.getSender_id());
            assertTrue(message.isText());
        } finally {
            // Closes with status 1000 (normal closure) even when an assertion above has failed.
            socket.close(1000, null);
        }
    }
}
