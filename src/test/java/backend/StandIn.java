package backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import agora.AgoraManager;
import api.AppFacade;
import api.FacadeBase;
import click.ClickGuard;
import api.MainApi;
import app.call2.CallDialogManager;
import app.call2.CallDialogQueue;
import app.websocket.ConfirmDialogs;
import app.websocket.EventBus2;
import com.app.model.net.HTTPCaller;
import com.app.util.ModelCache;
import floatroom.FloatRoomManager;
import okhttp3.OkHttpClient;
import tmyh.m.assemble.TmyhApplication;
import videochat.VideoChatDialog;

/**
 * Test helper for the parts' tests: starts the backend stand-in for the app (call start() in
 * @BeforeClass, before the Application is made), signs users up through the app's own
 * registration, and runs the main looper until an answer came back.
 */
public final class StandIn {

    private StandIn() {
    }

    public static Backend start() throws Exception {
        Backend backend = new Backend();
        System.setProperty(TmyhApplication.BACKEND_URL_SETTING, backend.start(0));
        return backend;
    }

    /**
     * Puts back what the app keeps in statics as a new process has it; called as each test starts
     * and ends (StandInApplication). What earlier tests left there would otherwise reach this one:
     * the main looper is emptied when a test ends, so a pushed batch whose hand-on was queued then
     * counts as waiting for ever (ConfirmDialogs) and items not handed on stay in their batch; the
     * subscribers of screens never destroyed still take pushes, and HTTP calls still in flight
     * answer their callbacks; the last tap (ClickGuard) stays while the test clock starts again;
     * the call dialogs (with the call's presenter, made once, its heartbeat and its subscriptions),
     * the RTC channel joined, the floating voice room and the values handed on between screens
     * stay; models seen stay as duplicates (ModelCache).
     */
    static void reset() {
        try {
            field(ClickGuard.class, "lastClick").setLong(null, 0);
            Set<?> sinks = (Set<?>) field(ConfirmDialogs.class, "waiting").get(ConfirmDialogs.getInstance());
            synchronized (sinks) {
                sinks.clear();
            }
            EventBus2 bus = EventBus2.getInstance();
            bus.onUserLogout();
            synchronized (bus) {
                ((Map<?, ?>) field(EventBus2.class, "keys").get(bus)).clear();
                ((Map<?, ?>) field(EventBus2.class, "batches").get(bus)).clear();
            }
            synchronized (ModelCache.instance()) {
                ((Set<?>) field(ModelCache.class, "keys").get(ModelCache.instance())).clear();
            }
            CallDialogManager.instance = null;
            field(CallDialogQueue.class, "instance").set(null, null);
            if (VideoChatDialog.presenter != null) {
                VideoChatDialog.presenter.stopHeartbeat();
                VideoChatDialog.presenter = null;
            }
            AgoraManager.getInstance().destroy();
            field(FloatRoomManager.class, "instance").set(null, null);
            FacadeBase.getAppController().clearTempData();
            // last: also what the steps above sent
            ((OkHttpClient) field(HTTPCaller.class, "client").get(HTTPCaller.Instance())).dispatcher().cancelAll();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static void stop(Backend backend) throws Exception {
        backend.stop();
        System.clearProperty(TmyhApplication.BACKEND_URL_SETTING);
    }

    /** Runs the main looper (and its clock) until condition holds; false after 10 s. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /**
     * Runs the main looper until no HTTP call of the app is in flight and nothing is due on it:
     * what the screens asked for came back and was shown, so that no late answer undoes what the
     * test does next, nor reaches a screen it destroys; false after 10 s.
     */
    public static boolean settle() throws InterruptedException {
        HTTPCaller http = HTTPCaller.Instance();
        return waitUntil(() -> http.runningCallsCount() + http.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Lets the next tap pass the app's double-tap guard (ClickGuard), whatever the test tapped
     * before: one tap that it takes, then a pause.
     */
    public static void clearTapGuard() {
        Duration pause = Duration.ofMillis(ClickGuard.INTERVAL + 100);
        shadowOf(Looper.getMainLooper()).idleFor(pause);
        ClickGuard.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(pause);
    }

    /** Waits for the answer of a request made with into(answer). */
    public static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    public static <T> RequestDataCallback<T> into(AtomicReference<T> answer) {
        return new RequestDataCallback<T>() {
            @Override
            public void dataCallback(T result) {
                answer.set(result);
            }
        };
    }

    /**
     * Ends the current session, registers a new account by sms code, as the app does, and names
     * it; the app's session (and web socket) is then this user's.
     */
    public static User signUp(Backend backend, String phone, String nickname) throws InterruptedException {
        // a new log-in ends the previous session (and its web socket), as logging out does
        AppFacade.getUserSession().clearUserData();
        MainApi api = AppFacade.getRoomService();
        AtomicReference<SmsToken> token = new AtomicReference<>();
        api.sendSmsCode(phone, "register", null, into(token));
        assertTrue(await(token).isSuccess());
        AtomicReference<User> user = new AtomicReference<>();
        api.registerByPhone(phone, backend.store.smsCodes.get(phone), "secret", into(user));
        assertTrue(await(user).getError_reason(), user.get().isSuccess());
        AtomicReference<User> named = new AtomicReference<>();
        api.updateUser(Collections.singletonMap("nickname", nickname), into(named));
        assertTrue(await(named).isSuccess());
        // what the backend pushes to him from now on reaches the app
        assertTrue(waitUntil(() -> backend.isOnline(named.get().getId())));
        return named.get();
    }
}
