/*
 * Drives the teen-mode screens under Robolectric against a backend started once for the class,
 * judging whether the mode is on by what SPManager holds under the signed-in user's key. Before
 * each test, signIn installs RecordingRouter and signs up a fresh user. The screens hand their
 * navigation to the router, and the tests read those calls back by method name with
 * RecordingRouter.last. The mode is turned on by the status screen, the form it sends to the
 * router and two matching entries on the password screen, and turned off by entering the password
 * whose MD5 is stored. The home screen is checked across back presses and pause/resume while the
 * key holds a hash and after it is emptied.
 */
package com.teen.teenagers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tmyh.m.assemble.activity.MeUi.open;
import static tmyh.m.assemble.activity.MeUi.tap;
import static tmyh.m.assemble.activity.MeUi.text;
import static tmyh.m.assemble.activity.MeUi.type;

import android.app.Activity;
import android.view.KeyEvent;

import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.app.util.Util;
import com.teen.teenagers.pwd.TeenagersPwdForm;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.StandIn;
import routing.RecordingRouter;
import tmyh.m.assemble.R;
import tmyh.m.assemble.activity.TmyhTeenagersActivity;
import tmyh.m.assemble.activity.TmyhTeenagersPasswordActivity;
import tmyh.m.assemble.activity.TmyhTeenagersStatusActivity;

/**
 * Teen mode: on while the user's password is kept under the key the router reads
 * ("<id>teenages_pwd_key"), set twice to turn it on, entered to turn it off; its home keeps the
 * user in until then.
 */
@RunWith(RobolectricTestRunner.class)
public class TeenagersModeTest {

    /**
     * Shared by every test in the class; it is started before the first test and stopped after the
     * last.
     */
    private static Backend backend;
    /**
     * Counter padded into the phone number so each sign-up is distinct: the first test signs up
     * 13600000001 and the second 13600000002.
     */
    private static int phones;
    /**
     * SPManager key holding the MD5 of the signed-up user's password; these tests treat an empty
     * string there as the mode being off.
     */
    private String key;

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
        // Every test reads router calls back with RecordingRouter.last, so the recording router is
        // installed before anything runs.
        RecordingRouter.install();
        User me = StandIn.signUp(backend, "1360000" + String.format("%04d", ++phones), "Kid");
        // Built as the user id followed by the fixed suffix, so hashes written here are the ones
        // the screens read, and a new user starts with nothing stored.
        key = me.getId() + "teenages_pwd_key";
    }

    /**
     * One submission: types into the password field found through the window's decor view, then
     * taps the confirm control.
     */
    private static void enter(Activity screen, String password) {
        type(screen.getWindow().getDecorView(), R.id.et_password, password);
        tap(screen, R.id.tv_click);
    }

    @Test
    public void settingThePasswordTwiceTurnsTeenModeOn() throws Exception {
        Activity status = open(TmyhTeenagersStatusActivity.class, null);
        assertEquals("青少年模式未开启", text(status, R.id.tv_teenagers_status));
        tap(status, R.id.tv_teenagers_switch);
        // The status screen does not open the password screen itself; it passes a TeenagersPwdForm
        // to the router, and that recorded form is what the test opens next.
        TeenagersPwdForm form = (TeenagersPwdForm) RecordingRouter.last("openTeenagersPassword")[0];
        assertEquals(TeenagersPwdForm.SET_PWD, form.getMode());

        Activity password = open(TmyhTeenagersPasswordActivity.class, form);
        // The first entry only moves the same screen to its confirm step; nothing is stored until
        // the second matching entry.
        enter(password, "1234");
        assertEquals("确认密码", text(password, R.id.tv_title));
        enter(password, "1234");

        // The stored value is the MD5 of the digits, not the digits themselves.
        assertEquals(Util.md5("1234"), SPManager.getInstance().getString(key));
        assertNotNull(RecordingRouter.last("openTeenagers"));
        assertTrue(password.isFinishing());
        assertEquals("青少年模式已开启", text(open(TmyhTeenagersStatusActivity.class, null), R.id.tv_teenagers_status));
    }

    @Test
    public void passwordMistakesGetTheirMessages() throws Exception {
        Activity password = open(TmyhTeenagersPasswordActivity.class, new TeenagersPwdForm(TeenagersPwdForm.SET_PWD));
        // Empty input, input that is not four digits and two different entries each produce their
        // own toast. After the mismatch the screen returns to its setting title, stores nothing
        // and stays open.
        enter(password, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        enter(password, "12a");
        assertEquals("请输入4位数字密码", ShadowToast.getTextOfLatestToast());
        enter(password, "1234");
        enter(password, "4321");
        assertEquals("两次输入的密码不一致，请重新设置", ShadowToast.getTextOfLatestToast());
        assertEquals("设置密码", text(password, R.id.tv_title));
        assertEquals("", SPManager.getInstance().getString(key));
        assertFalse(password.isFinishing());
    }

    @Test
    public void onlyTheRightPasswordClosesTeenMode() throws Exception {
        // Puts the mode on directly by writing the hash, without going through the set flow.
        SPManager.getInstance().putString(key, Util.md5("2468"));
        Activity password = open(TmyhTeenagersPasswordActivity.class, new TeenagersPwdForm(TeenagersPwdForm.CLOSE_PWD));

        // A wrong entry leaves the stored hash untouched and the screen open.
        enter(password, "1357");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(Util.md5("2468"), SPManager.getInstance().getString(key));

        enter(password, "2468");
        // The right entry empties the key rather than removing it, and then finishes the screen.
        assertEquals("", SPManager.getInstance().getString(key));
        assertEquals("青少年模式已关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(password.isFinishing());
    }

    @Test
    public void teenHomeKeepsTheUserInUntilTheModeIsOff() throws Exception {
        SPManager.getInstance().putString(key, Util.md5("2468"));
        // The controller is kept, not just the activity, so pause and resume can be replayed
        // later; setup() runs create, start and resume.
        ActivityController<TmyhTeenagersActivity> home = Robolectric.buildActivity(TmyhTeenagersActivity.class).setup();

        // Back is swallowed while the mode is on.
        home.get().onBackPressed();
        assertFalse(home.get().isFinishing());
        tap(home.get(), R.id.tv_logout_teenagers);
        assertNotNull(RecordingRouter.last("openTeenagersStatus"));

        // leaving the status screen while the mode is on goes back to the teen home
        Activity status = open(TmyhTeenagersStatusActivity.class, null);
        status.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(status.isFinishing());
        assertNotNull(RecordingRouter.last("openTeenagers"));

        // Each pause/resume pair makes the home check the key again. With the hash present it
        // stays open; once the key is emptied, the next resume finishes it.
        home.pause();
        home.resume();
        assertFalse(home.get().isFinishing());
        SPManager.getInstance().putString(key, "");
        home.pause();
        home.resume();
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void statusScreenLeavesWithoutReopeningTeenModeWhenItIsOff() throws Exception {
        // A fresh user has nothing under the key, so leaving the status screen finishes it without
        // recording an openTeenagers call.
        Activity status = open(TmyhTeenagersStatusActivity.class, null);
        status.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(status.isFinishing());
        assertNull(RecordingRouter.last("openTeenagers"));
    }
}
