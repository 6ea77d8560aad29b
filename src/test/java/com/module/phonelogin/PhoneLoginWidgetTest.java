/*
 * Drives phone sign-in against a backend started by StandIn, through TmyhPhoneLoginActivity (sms
 * code) and LoginActivity (password and WeChat). RecordingRouter is installed before each test,
 * and its recorded calls show whether profile completion or a tip popup was requested. The tests
 * cover a new number signing up, a known account reaching the main screen, password log-in and its
 * refusals, the input checks, the code countdown, a banned account and WeChat sign-in. The backend
 * is shared, so each test uses its own phone number.
 */
package com.module.phonelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tmyh.m.assemble.activity.MeUi.open;
import static tmyh.m.assemble.activity.MeUi.tap;
import static tmyh.m.assemble.activity.MeUi.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.torvedor.meet.xunhuan.LoginActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import api.AppFacade;
import backend.Backend;
import backend.StandIn;
import phonelogin.PhoneLoginPresenter;
import routing.RecordingRouter;
import tmyh.m.assemble.R;
import tmyh.m.assemble.activity.TmyhPhoneLoginActivity;

/**
 * Log-in as the log-in screens do it against the backend stand-in: by sms code (a new number
 * gets an account and goes on to complete it), by password, and the refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginWidgetTest {

    /**
     * Started once for the class; phone numbers ending 01 to 06 keep the tests' accounts apart.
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

    @Before
    public void installRouter() throws Exception {
        // Reinstalled before each test, so last(...) only sees router calls from the current test.
        RecordingRouter.install();
    }

    /** Sends a code to the number and signs in with it on the sms log-in screen. */
    private static Activity smsLogin(String phone) throws Exception {
        Activity screen = open(TmyhPhoneLoginActivity.class, null);
        type(screen.getWindow().getDecorView(), R.id.et_phone, phone);
        tap(screen, R.id.tv_send_verifycode);
        assertTrue(StandIn.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        // Reads the code that the backend stored for this phone when the send request succeeded;
        // this only works after the 验证码已发送 wait above.
        type(screen.getWindow().getDecorView(), R.id.et_verifiycode, backend.store.smsCodes.get(phone));
        tap(screen, R.id.tv_phone_login);
        return screen;
    }

    /** An account that completed its profile, signed out again. */
    private static User knownAccount(String phone) throws Exception {
        User user = StandIn.signUp(backend, phone, "known");
        // is_new_user false marks the profile as complete, and clearUserData drops the session
        // that signUp left, so the next log-in starts signed out.
        backend.store.users.get(user.getId()).put("is_new_user", false);
        AppFacade.getUserSession().clearUserData();
        return user;
    }

    @Test
    public void aNewNumberSignsUpAndGoesOnToCompleteItsProfile() throws Exception {
        Activity screen = smsLogin("13900000001");

        // A new account is sent on to profile completion through the router, and the login screen
        // finishes.
        assertTrue(StandIn.waitUntil(() -> RecordingRouter.last("openPerfectInformation") != null));
        assertTrue(screen.isFinishing());
        User me = RuntimeData.getInstance().getUser();
        assertTrue(AppFacade.getUserSession().isLogin());
        JSONObject record = backend.store.users.get(me.getId());
        assertEquals("13900000001", record.getString("phone"));
        // A number never seen before creates a record that is flagged new.
        assertTrue(record.getBooleanValue("is_new_user"));
    }

    @Test
    public void aKnownAccountGoesToTheMainScreenWithNothingToGoBackTo() throws Exception {
        User known = knownAccount("13900000002");

        smsLogin("13900000002");

        assertTrue(StandIn.waitUntil(() -> AppFacade.getUserSession().isLogin()));
        assertEquals(known.getId(), RuntimeData.getInstance().getUser().getId());
        // The main screen is started with CLEAR_TASK, so Back cannot return to the login screen.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneLoginPresenter.MAIN_ACTION, main.getAction());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // An account with a complete profile skips profile completion.
        assertNull(RecordingRouter.last("openPerfectInformation"));
    }

    @Test
    public void passwordLogInOnTheLogInScreen() throws Exception {
        // The password accepted below is "secret", which must match the password of an account
        // created by signUp.
        knownAccount("13900000003");
        Activity screen = open(LoginActivity.class, null);

        type(screen.getWindow().getDecorView(), R.id.et_account, "13900000003");
        tap(screen, R.id.tv_login);
        // The empty password is caught locally and the toast shows at once; the wrong password
        // below needs the backend's answer, so that toast is polled for.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(screen.getWindow().getDecorView(), R.id.et_password, "wrong");
        tap(screen, R.id.tv_login);
        assertTrue(StandIn.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        type(screen.getWindow().getDecorView(), R.id.et_password, "secret");
        tap(screen, R.id.tv_login);

        assertTrue(StandIn.waitUntil(screen::isFinishing));
        assertTrue(AppFacade.getUserSession().isLogin());
        assertEquals(PhoneLoginPresenter.MAIN_ACTION, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void theCodeChecksOfTheNumberAndTheCode() throws Exception {
        // The checks run in order: an empty phone, then a number that is not 11 digits ("1390000"
        // has 7), then an empty code.
        Activity screen = open(TmyhPhoneLoginActivity.class, null);
        tap(screen, R.id.tv_send_verifycode);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(screen.getWindow().getDecorView(), R.id.et_phone, "1390000");
        tap(screen, R.id.tv_phone_login);
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        type(screen.getWindow().getDecorView(), R.id.et_phone, "13900000004");
        tap(screen, R.id.tv_phone_login);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        // A well-formed but wrong code reaches the backend, is refused, and leaves the user signed
        // out on the screen.
        type(screen.getWindow().getDecorView(), R.id.et_verifiycode, "000000");
        tap(screen, R.id.tv_phone_login);
        assertTrue(StandIn.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(AppFacade.getUserSession().isLogin());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void typingTheCodeDoesNotOfferASecondCodeDuringTheCountdown() throws Exception {
        Activity screen = open(TmyhPhoneLoginActivity.class, null);
        type(screen.getWindow().getDecorView(), R.id.et_phone, "13900000006");
        tap(screen, R.id.tv_send_verifycode);
        assertTrue(StandIn.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));

        type(screen.getWindow().getDecorView(), R.id.et_verifiycode, "1234");
        // While the countdown runs after a send, typing into the code field must not re-enable the
        // send button.
        assertFalse(screen.findViewById(R.id.tv_send_verifycode).isEnabled());
    }

    @Test
    public void aBannedAccountGetsItsPopupAndNoSession() throws Exception {
        User banned = knownAccount("13900000005");
        // The backend's "status" is set to banned, so the log-in answer carries the popup instead
        // of a session.
        backend.store.users.get(banned.getId()).put("status", "banned");

        smsLogin("13900000005");

        assertTrue(StandIn.waitUntil(() -> RecordingRouter.last("handleTipPopup") != null));
        // The popup content passed to handleTipPopup must be present, and no session is created.
        assertNotNull(RecordingRouter.last("handleTipPopup")[0]);
        assertFalse(AppFacade.getUserSession().isLogin());
    }

    /** Taps the WeChat button of the screen and consents in WeChat; answers the signed-in user's id. */
    private static int weChatSignIn(Activity screen) throws Exception {
        // Signs out first so that isLogin only turns true through this WeChat sign-in.
        AppFacade.getUserSession().clearUserData();
        tap(screen, R.id.iv_weixin_login);
        // The WeChat button first shows a consent dialog; its positive button carries on with the
        // sign-in.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(StandIn.waitUntil(() -> AppFacade.getUserSession().isLogin()));
        return RuntimeData.getInstance().getUser().getId();
    }

    @Test
    public void weChatSignInFindsOrMakesTheAccountOfThatWeChatId() throws Exception {
        // Installs a package named com.tencent.mm so that the app finds WeChat installed and
        // offers WeChat sign-in.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);

        int first = weChatSignIn(open(LoginActivity.class, null));
        JSONObject record = backend.store.users.get(first);
        // The first WeChat sign-in creates a new account whose openid starts with "wx" and sends
        // it to profile completion.
        assertTrue(record.getString("wechat_openid").startsWith("wx"));
        assertTrue(record.getBooleanValue("is_new_user"));
        assertNotNull(RecordingRouter.last("openPerfectInformation"));

        int second = weChatSignIn(open(TmyhPhoneLoginActivity.class, null));
        // A second sign-in from the other screen finds the same account by its WeChat id instead
        // of making another one.
        assertEquals(first, second);
    }
}
