/*
 * Checks AppRouter rules with the app's router singleton and MainActivity started before each test
 * and destroyed after. Each test signs up a new user. One test reads started activities from the
 * shadow application to see which chat screen opens, and the rest read the latest dialog from
 * ShadowDialog to see which prompt appears. The tests cover audit mode switching the chat screen,
 * one web recharge dialog at a time, which red packets may show, and the teen-mode prompt
 * appearing only while no password is stored.
 */
package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.torvedor.meet.activity.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.StandIn;
import routing.BaseRouter;
import teenagers.TeenagersPasswordDialog;
import tmyh.m.assemble.activity.TmyhChatActivity;
import tmyh.m.assemble.activity.TmyhSystemChatActivity;
import tmyh.m.assemble.activity.au.TmyhChatAuActivity;

/**
 * AppRouter's rules, with the app's own router and the main screen in front.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRouterTest {

    private static Backend backend;
    /**
     * Set up again for each test, not shared through the class like the backend.
     */
    private AppRouter router;
    private User me;
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    @Before
    public void signIn() throws Exception {
        me = StandIn.signUp(backend, "1390000" + (System.nanoTime() % 10000 + 10000), "router");
        // The base router singleton is the app's AppRouter, so the cast is what gives access to
        // its own methods.
        router = (AppRouter) BaseRouter.getInstance();
        // MainActivity is in front for the whole test and is destroyed in closeMain.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void closeMain() {
        main.destroy();
    }

    private static String next() {
        // Takes the next started-activity intent off the shadow application's queue; null means
        // nothing was started since the last call.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void auditModeSwitchesTheChatScreens() {
        // Opening a chat with the signed-in user's own id starts nothing.
        router.openChat(new UserForm(me.getId(), "", ""));
        assertNull(next());
        router.openChat(new UserForm(77, "", ""));
        assertEquals(TmyhChatActivity.class.getName(), next());
        // User id 2 opens the system chat screen rather than the normal one.
        router.openChat(new UserForm(2, "", ""));
        assertEquals(TmyhSystemChatActivity.class.getName(), next());
        router.setAuditMode(true);
        try {
            router.openChat(new UserForm(77, "", ""));
            assertEquals(TmyhChatAuActivity.class.getName(), next());
        } finally {
            // The router is a singleton, so audit mode is switched off even if the assertion
            // fails, or later tests would see the audit chat screen.
            router.setAuditMode(false);
        }
    }

    @Test
    public void onlyOneWebRechargeAtATime() {
        router.showWebRecharge(new Recharge());
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // A second web recharge while the first dialog shows opens no new dialog.
        router.showWebRecharge(new Recharge());
        assertSame(first, ShadowDialog.getLatestDialog());
        // The diamond recharge is a different dialog, so it does open.
        router.showDiamondRecharge(new Recharge());
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void redPacketsShowOnlyWhereTheyCameFrom() {
        RedPacket packet = new RedPacket();
        packet.setFrom("family");
        // From "family" with no action set: not shown.
        assertFalse(router.canShowRedPacket(packet));
        packet.setAction("send_redpacket");
        // The same packet with action "send_redpacket" is shown.
        assertTrue(router.canShowRedPacket(packet));
        packet.setAction("");
        packet.setFrom("elsewhere");
        // With an empty action and any other source it is not shown.
        assertFalse(router.canShowRedPacket(packet));
    }

    @Test
    public void teenModePromptOnlyWithoutAPassword() {
        router.showTeenagersDialog("prompt");
        assertTrue(ShadowDialog.getLatestDialog() instanceof TeenagersPasswordDialog);
        // Showing the prompt stores a positive time under the user's id plus "teenagers_time".
        assertTrue(SPManager.getInstance().getLong(me.getId() + "teenagers_time") > 0);
        ShadowDialog.getLatestDialog().dismiss();
        // Resetting the shadow makes getLatestDialog return null unless a new dialog opens.
        ShadowDialog.reset();
        // With a password stored under this key, the second prompt call must open no dialog.
        SPManager.getInstance().putString(me.getId() + "teenages_pwd_key", "1234");
        router.showTeenagersDialog("prompt");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
