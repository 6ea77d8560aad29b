package tmyh.m.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.app.model.protocol.bean.User;
import com.torvedor.meet.activity.MainActivity;
import com.torvedor.meet.xunhuan.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import api.AppFacade;
import app.chatlist2.ChatListFragment;
import app.feed.SquareTabFragment;
import app.personal.PersonFragment;
import backend.Backend;
import backend.StandIn;
import tmyh.m.assemble.activity.MeUi;

/**
 * The program's start: the launcher opens the main screen, which sends a visitor with no session
 * to the log-in screen; after log-in the main screen opens with its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    static Intent next() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        return app.getNextStartedActivity();
    }

    static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("tmyh.m.assemble");
    }

    static Fragment shown(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void launcherSendsAVisitorToLogInAndBackToTheMainScreen() throws Exception {
        User known = StandIn.signUp(backend, "13911110001", "start");
        backend.store.users.get(known.getId()).put("is_new_user", false);
        AppFacade.getUserSession().clearUserData();
        Intent launch = launcher();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class, launch).setup();
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        MeUi.type(screen.getWindow().getDecorView(), R.id.et_account, "13911110001");
        MeUi.type(screen.getWindow().getDecorView(), R.id.et_password, "secret");
        MeUi.tap(screen, R.id.tv_login);
        assertTrue(StandIn.waitUntil(() -> AppFacade.getUserSession().isLogin()));
        assertEquals(known.getId(), com.app.model.RuntimeData.getInstance().getUser().getId());
        Intent main = next();
        main.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).getComponentInfo().getComponentName());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup();
        MainActivity home = mainScreen.get();
        assertTrue(shown(home) instanceof com.norvinix.DynamicTabFragment);
        mainScreen.destroy();
    }

    @Test
    public void eachTabShowsItsScreen() throws Exception {
        StandIn.signUp(backend, "13911110002", "tabs");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        MainActivity main = screen.get();

        MeUi.tap(main, R.id.tv_discovery);
        assertTrue(shown(main) instanceof SquareTabFragment);
        MeUi.tap(main, R.id.tv_mailbox);
        assertTrue(shown(main) instanceof ChatListFragment);
        assertTrue(main.isOnMessageTab());
        MeUi.tap(main, R.id.tv_person);
        assertTrue(shown(main) instanceof PersonFragment);
        MeUi.tap(main, R.id.tv_home);
        assertTrue(shown(main) instanceof com.norvinix.DynamicTabFragment);
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
