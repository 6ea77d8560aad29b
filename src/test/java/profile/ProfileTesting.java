package profile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.app.activity.CoreActivity;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import backend.Backend;
import backend.StandIn;

/**
 * Test helper of the profile screens' tests (on top of StandIn): users with known phones, logging
 * back in as one of them, posts, starting a screen as the router does and tapping like a user.
 */
public final class ProfileTesting {

    private static int phones;

    private ProfileTesting() {
    }

    public static String nextPhone() {
        return "1370002" + String.format("%04d", ++phones);
    }

    /** A new user; the app's session is then his. */
    public static User signUp(Backend backend, String phone, String nickname) throws Exception {
        return StandIn.signUp(backend, phone, nickname);
    }

    /** Logs the app in again as the user of this phone (password "secret", as StandIn signs up). */
    public static User logIn(String phone) throws Exception {
        AtomicReference<User> user = new AtomicReference<>();
        AppFacade.getRoomService().loginByAccount(phone, "secret", StandIn.into(user));
        assertTrue(StandIn.await(user).isSuccess());
        return user.get();
    }

    public static Dynamic publish(String content, String imageUrls) throws Exception {
        AtomicReference<Dynamic> post = new AtomicReference<>();
        AppFacade.getRoomService().publishDynamic(content, imageUrls, null, null, null, 0, StandIn.into(post));
        assertTrue(StandIn.await(post).isSuccess());
        return post.get();
    }

    /** Starts the screen with its parameter (putParam), as the router does. */
    public static <T extends Activity> ActivityController<T> start(Class<T> cls, Object param) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        CoreActivity.putParam(intent, param);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Starts the screen with a text parameter (putParamStr), as the router does. */
    public static <T extends Activity> ActivityController<T> startWith(Class<T> cls, String param) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        CoreActivity.putParamStr(intent, param);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Taps as a user does (the screens drop taps closer than half a second). */
    public static void tap(View view) {
        backend.StandIn.clearTapGuard();
        assertTrue(view.performClick());
    }

    /** Whether a gift effect (an SVGA player over the screen's content) plays on the screen. */
    public static boolean effectPlays(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SVGAImageView && ((SVGAImageView) content.getChildAt(i)).isAnimating()) {
                return true;
            }
        }
        return false;
    }
}
