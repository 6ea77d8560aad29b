/*
 * Robolectric tests of the service layer through AppFacade against a Backend whose url goes into a
 * system property before the first test. Each call is asynchronous: into wraps an AtomicReference
 * as a RequestDataCallback, and await runs the main looper and sleeps in 10 ms steps until the
 * reference is filled. That loop lets callbacks posted to the main thread actually run. register
 * signs up by sms code using the code kept in the backend store, and the new account is the
 * session for the calls that follow. The tests cover login, a profile edit, follows, a request
 * that fails and an event the backend pushes to an EventBus2 subscriber.
 */
package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import api.MainApi;
import app.websocket.EventBus2;
import app.websocket.EventListener;
import backend.Backend;
import tmyh.m.assemble.TmyhApplication;

/**
 * The service layer as the app joins it (the Application sets it going against the backend
 * stand-in named by the backend url setting): sessions, follows, failures and pushed events.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceLayerTest {

    /**
     * Shared by all tests, so accounts from earlier tests remain and each test registers its own
     * phone numbers.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        System.setProperty(TmyhApplication.BACKEND_URL_SETTING, backend.start(0));
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
        System.clearProperty(TmyhApplication.BACKEND_URL_SETTING);
    }

    /** Runs the main looper (its clock along) until the callback got its answer (at most 10 s). */
    static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        // Runs at most 1000 rounds of 10 ms looper time plus 10 ms real sleep. It returns whatever
        // the reference holds, which is null if nothing arrived in time.
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            // Advancing the looper clock as well as sleeping lets delayed posts on the main thread
            // come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return answer.get();
    }

    /**
     * Keeps only the result passed to the one-argument dataCallback.
     * failedRequestReachesTheErrorPath overrides the two-argument form instead, because it also
     * needs the status.
     */
    static <T> RequestDataCallback<T> into(AtomicReference<T> answer) {
        return new RequestDataCallback<T>() {
            @Override
            public void dataCallback(T result) {
                answer.set(result);
            }
        };
    }

    /** Registers a new account by sms code and returns its user (the session is then his). */
    private static User register(String phone, String password) throws InterruptedException {
        MainApi api = AppFacade.getRoomService();
        AtomicReference<SmsToken> token = new AtomicReference<>();
        api.sendSmsCode(phone, "register", null, into(token));
        assertTrue(await(token).isSuccess());
        AtomicReference<User> user = new AtomicReference<>();
        api.registerByPhone(phone, backend.store.smsCodes.get(phone), password, into(user));
        // The error reason is used as the assertion message, so a refused registration reports the
        // backend's reason.
        assertTrue(await(user).getError_reason(), user.get().isSuccess());
        return user.get();
    }

    @Test
    public void registerThenLogInThenFetchTheProfile() throws Exception {
        String phone = "13800000001";
        User registered = register(phone, "secret");
        // Clearing the user data leaves no session, so the logins below start logged out.
        AppFacade.getUserSession().clearUserData();
        assertFalse(AppFacade.getUserSession().isLogin());

        MainApi api = AppFacade.getRoomService();
        AtomicReference<User> refused = new AtomicReference<>();
        // A wrong password must fail and must leave the session logged out.
        api.loginByAccount(phone, "wrong", into(refused));
        assertFalse(await(refused).isSuccess());
        assertFalse(AppFacade.getUserSession().isLogin());

        AtomicReference<User> loggedIn = new AtomicReference<>();
        api.loginByAccount(phone, "secret", into(loggedIn));
        assertEquals(registered.getId(), await(loggedIn).getId());
        assertTrue(AppFacade.getUserSession().isLogin());

        AtomicReference<User> edited = new AtomicReference<>();
        // Only the nickname is sent, as a one-entry map.
        api.updateUser(Collections.singletonMap("nickname", "Alice"), into(edited));
        assertTrue(await(edited).isSuccess());

        AtomicReference<User> profile = new AtomicReference<>();
        api.fetchUserProfile(into(profile));
        assertEquals(registered.getId(), await(profile).getId());
        assertEquals("Alice", profile.get().getNickname());
        // RuntimeData's cached user must carry the new nickname too, not just the callback's
        // result.
        assertEquals("Alice", RuntimeData.getInstance().getUser().getNickname());
    }

    @Test
    public void followedUserShowsInTheFollowingList() throws Exception {
        // other registers first; the second registration becomes the session that does the
        // following.
        User other = register("13800000002", "a");
        register("13800000003", "b");
        MainApi api = AppFacade.getRoomService();
        AtomicReference<BaseProtocol> followed = new AtomicReference<>();
        api.followUser(String.valueOf(other.getId()), into(followed));
        assertTrue(await(followed).isSuccess());

        AtomicReference<UserListP> following = new AtomicReference<>();
        api.fetchFollowingUsers(new UserListP(), into(following));
        List<User> users = await(following).getUsers();
        // Exactly one user is expected, because this second account follows no one else.
        assertEquals(1, users.size());
        assertEquals(other.getId(), users.get(0).getId());
        assertTrue(users.get(0).isFollowing());
    }

    /** With the backend down, the call ends (after its retries) on the callback's error path. */
    @Test
    public void failedRequestReachesTheErrorPath() throws Exception {
        // The backend is started only to obtain a url and is stopped at once, so requests to that
        // url cannot connect.
        Backend down = new Backend();
        AppConfig config = new AppConfig();
        config.baseUrls = new String[]{down.start(0)};
        down.stop();
        // The app config is replaced so that baseUrls holds only the dead url.
        RuntimeData.getInstance().setAppConfig(config);

        AtomicReference<Integer> code = new AtomicReference<>();
        // result starts as a non-null User, so assertNull proves the callback actually passed
        // null.
        AtomicReference<User> result = new AtomicReference<>(new User());
        AppFacade.getRoomService().fetchUserProfile(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(int status, User user) {
                result.set(user);
                code.set(status);
            }
        });
        // The wait is on code rather than result, because result is expected to be null on this
        // path.
        assertEquals(-1, (int) await(code));
        assertNull(result.get());
    }

    /** An event the backend pushes to the signed-in user reaches an EventBus2 subscriber. */
    @Test
    public void pushedEventReachesTheSubscriber() throws Exception {
        User me = register("13800000004", "c");
        // Waits up to about 5 s, running the looper as it goes, until the backend sees the new
        // user online, before anything is pushed.
        for (int i = 0; i < 500 && !backend.isOnline(me.getId()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        AtomicReference<List> received = new AtomicReference<>();
        // Registered with the test class as its key and unregistered by the same key in finally,
        // so the listener does not outlive this test.
        EventBus2.getInstance().register(ServiceLayerTest.class, "chat", true, new EventListener() {
            @Override
            public void onEvent(String model, List models) {
                // the batch's list is emptied once its subscribers have seen it
                received.set(new ArrayList<>(models));
            }

            @Override
            public void onStateChanged(int state) {
            }
        });
        try {
            JSONObject message = new JSONObject();
            message.put("id", 7);
            message.put("type", ChatMsgDM.TYPE_TEXT);
            message.put("sender_id", 42);
            // push must report success before the test waits for delivery.
            assertTrue(backend.push(me.getId(), "chat", message));
            List models = await(received);
            assertNotNull(models);
            // The pushed JSON is expected to arrive already mapped to ChatMsgDM objects.
            assertEquals(42, ((ChatMsgDM) models.get(0)).getSender_id());
            assertTrue(((ChatMsgDM) models.get(0)).isText());
        } finally {
            EventBus2.getInstance().unregister(ServiceLayerTest.class);
        }
    }
}
