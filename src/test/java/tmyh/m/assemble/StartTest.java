/*
 * Drives the main and log-in screens under Robolectric against one backend started per class by
 * StandIn.start. Each test signs up its own user with a fresh phone number and builds MainActivity
 * from the package's launch intent. It taps tabs and buttons through MeUi, then checks which
 * fragment is visible or which activity intent was started. Started intents are read off
 * ShadowApplication's queue by next(), so each check consumes the intent it looks at. Most tests
 * call StandIn.settle, destroy the screen and idle the main looper so nothing from one test runs
 * into the next.
 */
package tmyh.m.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.User;
import com.braletia.chatinput.ChatInput2;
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
import org.robolectric.shadows.ShadowDialog;

import api.AppFacade;
import api.FacadeBase;
import app.chatlist.MailboxFragment;
import app.chatlist2.ChatListFragment;
import app.feed.AuthSquareTabFragment;
import app.feed.SquareTabFragment;
import app.livelist.LiveListFragment;
import app.personal.PersonFragment;
import backend.Backend;
import backend.Peer;
import backend.StandIn;
import live.tabs.LiveTabsFragment;
import tmyh.m.assemble.activity.TmyhStartLiveActivity;
import tmyh.m.assemble.activity.TmyhSystemChatActivity;
import tmyh.m.assemble.activity.MeUi;
import tmyh.m.assemble.activity.au.TmyhChatAuActivity;

/**
 * The program's start: the launcher opens the main screen, which sends a visitor with no session
 * to the log-in screen; after log-in the main screen opens with its tabs (the audit twins in audit
 * mode), among them the live tab and the "me" tab's service chat.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Shared by every test in the class, so users and rows one test creates stay in its store for
     * the later ones; that is why each test signs up a different phone number.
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

    static Intent next() {
        // getNextStartedActivity removes the intent it returns and gives null when none was
        // started, so two calls in a row see two different intents.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        return app.getNextStartedActivity();
    }

    static Intent launcher() {
        // The same intent a home-screen tap would send; the first test asserts it targets
        // MainActivity.
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("tmyh.m.assemble");
    }

    /**
     * Returns the first fragment, in the fragment manager's order, that is not hidden, or null if
     * there is none. Tabs are told apart by the type of this fragment.
     */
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
        // The stored record is marked not new before log-in; the test then expects log-in to lead
        // back to MainActivity.
        backend.store.users.get(known.getId()).put("is_new_user", false);
        // Clears the app-side session so MainActivity sees a visitor and forwards to
        // LoginActivity, which the next lines assert.
        AppFacade.getUserSession().clearUserData();
        Intent launch = launcher();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs create, start and resume; the forward to log-in shows up only as a started
        // intent, read by next().
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        MeUi.type(screen.getWindow().getDecorView(), R.id.et_account, "13911110001");
        MeUi.type(screen.getWindow().getDecorView(), R.id.et_password, "secret");
        MeUi.tap(screen, R.id.tv_login);
        // Log-in finishes asynchronously, so the session is polled instead of checked at once.
        assertTrue(StandIn.waitUntil(() -> AppFacade.getUserSession().isLogin()));
        assertEquals(known.getId(), com.app.model.RuntimeData.getInstance().getUser().getId());
        Intent main = next();
        // The intent is resolved through the package manager, and the resolved activity is set as
        // its explicit component. The class-name check and buildActivity then work even if the
        // intent was started without one.
        main.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).getComponentInfo().getComponentName());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup();
        MainActivity home = mainScreen.get();
        // After log-in the main screen opens on its home tab.
        assertTrue(shown(home) instanceof com.norvinix.DynamicTabFragment);
        mainScreen.destroy();
    }

    @Test
    public void eachTabShowsItsScreen() throws Exception {
        // The launcher goes straight to the tabs here, with no log-in step, once the user is
        // signed up.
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
        // Settles and then idles the main looper after destroy, so work the screen posted runs
        // before the next test starts.
        assertTrue(StandIn.settle());
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new-feed notice on another tab shows the square's dot, and opening the square clears it. */
    @Test
    public void aNewFeedNoticeDotsTheSquareTabUntilItOpens() throws Exception {
        StandIn.signUp(backend, "13911110008", "feed");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        MainActivity main = screen.get();

        // Called while the home tab is showing, so the dot appears on a tab that is not open.
        main.showDynamicTip();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_dynamic_tip).getVisibility());
        MeUi.tap(main, R.id.tv_discovery);
        // Either hidden or gone passes; only visible fails.
        assertTrue(main.findViewById(R.id.iv_dynamic_tip).getVisibility() != View.VISIBLE);
        assertTrue(StandIn.settle());
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLiveTabListsTheLiveRoomsAndStartsABroadcast() throws Exception {
        User carolUser = StandIn.signUp(backend, "13911110003", "Carol");
        Peer carol = new Peer(backend, carolUser.getId());
        carol.post("/api/fetchRoomByName");
        User me = StandIn.signUp(backend, "13911110004", "live");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        MainActivity main = screen.get();

        MeUi.tap(main, R.id.tv_live);
        LiveTabsFragment live = (LiveTabsFragment) shown(main);
        assertEquals(Boolean.TRUE, FacadeBase.getAppController().getTempData("tab_live", false));
        // The live tabs load asynchronously, so both the tab list and its first fragment are
        // polled before the cast on the next line.
        assertTrue(StandIn.waitUntil(() -> live.tabs != null && live.tabs.get(0).getFragment() instanceof LiveListFragment));
        LiveListFragment hot = (LiveListFragment) live.tabs.get(0).getFragment();
        assertTrue(StandIn.waitUntil(() -> hot.roomAdapter != null && hot.roomAdapter.getItemCount() == 1));

        MeUi.tap(live.getView().findViewById(R.id.start_live));
        MeUi.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_start_live));
        // peekNextStartedActivity does not consume the intent, so next() on the following line
        // still reads it.
        assertTrue(StandIn.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals(TmyhStartLiveActivity.class.getName(), next().getComponent().getClassName());
        boolean mine = false;
        // Any room whose user_id is this user's sets mine, because |= keeps it true once set.
        for (JSONObject room : backend.store.table("rooms").values()) {
            mine |= room.getIntValue("user_id") == me.getId();
        }
        assertTrue(mine);
        MeUi.tap(main, R.id.tv_home);
        assertEquals(Boolean.FALSE, FacadeBase.getAppController().getTempData("tab_live", false));
        // Carol's peer is closed before settle so her connection is not left open for the next
        // test.
        carol.close();
        assertTrue(StandIn.settle());
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's audit mode, sent with the user's log-in answer, picks the audit tabs and chat. */
    @Test
    public void auditModeFromTheServerShowsTheAuditTabsAndChat() throws Exception {
        // Bob signs up before audit mode is switched on; only the user who signs up afterwards
        // gets audit mode with his log-in answer.
        User bob = StandIn.signUp(backend, "13911110007", "Bob");
        // The flag lives on the shared store, so the finally block turns it off again even if an
        // assertion fails, leaving the later tests in normal mode.
        backend.store.auditMode = true;
        try {
            User me = StandIn.signUp(backend, "13911110005", "audit");
            Peer bobsPhone = new Peer(backend, bob.getId());
            // Sends a message from Bob to this user before the main screen opens, so the mailbox
            // has a conversation to list.
            bobsPhone.post("/api/sendMessage", "user_id", String.valueOf(me.getId()), "content", "在吗");
            bobsPhone.close();
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
            MainActivity main = screen.get();
            MeUi.tap(main, R.id.tv_discovery);
            assertTrue(shown(main) instanceof AuthSquareTabFragment);
            MeUi.tap(main, R.id.tv_mailbox);
            MailboxFragment mailbox = (MailboxFragment) shown(main);
            // A one-element array lets the lambda keep the RecyclerView it found; a local variable
            // could not be assigned inside it.
            RecyclerView[] list = new RecyclerView[1];
            // Polls until the mailbox's message list exists and has exactly two rows; the second
            // row is tapped below.
            assertTrue(StandIn.waitUntil(() -> (list[0] = (RecyclerView) mailbox.messageFragment.findViewById(R.id.recyclerview)) != null
                    && list[0].getChildCount() == 2));
            assertTrue(StandIn.settle());
            MeUi.tap(list[0].getChildAt(1));
            assertEquals(TmyhChatAuActivity.class.getName(), next().getComponent().getClassName());
            screen.destroy();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            backend.store.auditMode = false;
        }
    }

    @Test
    public void onlineServiceOpensTheServiceChat() throws Exception {
        StandIn.signUp(backend, "13911110006", "service");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        MainActivity main = screen.get();
        MeUi.tap(main, R.id.tv_person);
        PersonFragment person = (PersonFragment) shown(main);
        // The menu rows are filled asynchronously, so their count is polled first.
        RecyclerView menus = person.menuList;
        assertTrue(StandIn.waitUntil(() -> menus.getChildCount() > 0));
        View service = null;
        for (int i = 0; i < menus.getChildCount(); i++) {
            if ("在线客服".equals(MeUi.text(menus.getChildAt(i), R.id.menu_title))) {
                service = menus.getChildAt(i);
            }
        }
        MeUi.tap(service);
        Intent chat = next();
        assertEquals(TmyhSystemChatActivity.class.getName(), chat.getComponent().getClassName());

        ActivityController<TmyhSystemChatActivity> chatScreen = Robolectric.buildActivity(TmyhSystemChatActivity.class, chat).setup();
        ChatInput2 input = chatScreen.get().findViewById(R.id.chat_input);
        input.setContent("你好，我想咨询");
        StandIn.clearTapGuard();
        MeUi.tap(input.findViewById(R.id.tv_send));
        // The message counts as sent only when the backend stores a row for receiver id 5 with
        // this exact content.
        assertTrue(StandIn.waitUntil(() -> sentTo(5, "你好，我想咨询")));
        assertTrue(StandIn.settle());
        chatScreen.destroy();
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Holds the store's monitor while scanning, so the scan does not overlap other code that also
     * synchronizes on the store. Returns true on the first matching row and false on an empty
     * table.
     */
    private static boolean sentTo(int receiver, String content) {
        synchronized (backend.store) {
            for (JSONObject message : backend.store.table("messages").values()) {
                if (message.getIntValue("receiver_id") == receiver && content.equals(message.getString("content"))) {
                    return true;
                }
            }
            return false;
        }
    }
}
