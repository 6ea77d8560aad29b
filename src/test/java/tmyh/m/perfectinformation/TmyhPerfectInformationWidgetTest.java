package tmyh.m.perfectinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tmyh.m.assemble.activity.MeUi.open;
import static tmyh.m.assemble.activity.MeUi.tap;
import static tmyh.m.assemble.activity.MeUi.text;
import static tmyh.m.assemble.activity.MeUi.type;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.User;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import backend.Backend;
import backend.StandIn;
import phonelogin.PhoneLoginPresenter;
import routing.RecordingRouter;
import tmyh.m.assemble.activity.TmyhPerfectInformationActivity;

/**
 * Completing a new account's profile, as the screen the log-in leads to: suggestion, checks,
 * age picker, save, then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TmyhPerfectInformationWidgetTest {

    private static Backend backend;
    /**
     * Counter for unique phone numbers across the tests of this class, which all share one
     * backend.
     */
    private static int phones;
    private final List<TmyhPerfectInformationActivity> screens = new ArrayList<>();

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
        // A recording router is installed again before each test, so routes taken by one test do
        // not carry into the next.
        RecordingRouter.install();
    }

    /**
     * The screen's count timer ticks until the screen is destroyed, which no test does: stopped after each test, or
     * its ticks reach the main looper of the tests that run next, before their application exists.
     */
    @After
    public void stopTimers() throws Exception {
        for (TmyhPerfectInformationActivity screen : screens) {
            stopTimer(screen);
        }
    }

    /** Stops the count timer of a perfect-information screen (any test that opens one). */
    public static void stopTimer(TmyhPerfectInformationActivity screen) throws Exception {
        // The timer is a private field of the widget class, so it is reached by reflection and
        // read from the screen's widget.
        Field timer = TmyhPerfectInformationWidget.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ((Timer) timer.get(screen.perfectInformationWidget)).cancel();
    }

    /**
     * Every screen must go through here so that its timer gets cancelled after the test.
     */
    private Activity openScreen() {
        TmyhPerfectInformationActivity screen = open(TmyhPerfectInformationActivity.class, null);
        screens.add(screen);
        return screen;
    }

    private static User newAccount() throws Exception {
        // The counter is zero-padded to four digits, so the first call signs up "13700000001", an
        // 11-digit number.
        return StandIn.signUp(backend, "1370000" + String.format("%04d", ++phones), "newbie");
    }

    /** Picks the wheel row of the picker on screen and submits it. */
    private static void pick(int index) {
        // The wheel opens as a dialog, so the latest dialog is the picker the last tap on the age
        // field opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) picker.getWindow().getDecorView();
        find(root, NumberPicker.class).setValue(index);
        // The submit button is found by its tag, because the dialog's layout gives it no id this
        // test uses.
        tap(picker.getWindow().getDecorView().findViewWithTag("submit"));
    }

    /**
     * Depth-first, in child order: returns the view itself if it matches, else the first match
     * among its descendants, or null if none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void completesTheProfileAndGoesToTheMainScreen() throws Exception {
        User user = newAccount();
        Activity screen = openScreen();
        // The nickname field starts with the name given at sign-up.
        assertEquals("newbie", text(screen, R.id.et_nickname));

        tap(screen, R.id.tv_change_another_one);
        // The suggestion comes from the backend asynchronously, so the test waits until the field
        // no longer holds the old name.
        assertTrue(StandIn.waitUntil(() -> !text(screen, R.id.et_nickname).equals("newbie")));
        String suggested = text(screen, R.id.et_nickname);
        tap(screen, R.id.tv_age);
        // Rows start at 18, so row 7 is 18 + 7 = 25, shown as "25岁".
        pick(7);
        assertEquals("25岁", text(screen, R.id.tv_age));
        tap(screen, R.id.tv_finish);

        assertTrue(StandIn.waitUntil(screen::isFinishing));
        JSONObject record = backend.store.users.get(user.getId());
        assertEquals(suggested, record.getString("nickname"));
        assertEquals("25", record.getString("age"));
        // Saving also clears the account's new-user flag.
        assertFalse(record.getBooleanValue("is_new_user"));
        // The main screen is started from the application, not from this activity, so the
        // application shadow holds the intent.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneLoginPresenter.MAIN_ACTION, main.getAction());
    }

    /** An age left alone is the new account's default, shown and kept. */
    @Test
    public void theDefaultAgeIsShownAndKept() throws Exception {
        User user = newAccount();
        Activity screen = openScreen();
        // A new account's default age is 18, and finishing without touching the picker saves that
        // value.
        assertEquals("18岁", text(screen, R.id.tv_age));
        tap(screen, R.id.tv_finish);
        assertTrue(StandIn.waitUntil(screen::isFinishing));
        assertEquals("18", backend.store.users.get(user.getId()).getString("age"));
    }

    @Test
    public void sexAndNicknameMustBeGivenAndBackStays() throws Exception {
        User user = newAccount();
        // The sex is unset in the store, and the app's copy of the user is then refetched so the
        // screen sees it unset.
        backend.store.users.get(user.getId()).put("sex", -1);
        AtomicReference<User> refreshed = new AtomicReference<>();
        AppFacade.getRoomService().fetchMyInfo(StandIn.into(refreshed));
        StandIn.await(refreshed);
        Activity screen = openScreen();

        // Finishing with no sex chosen shows a toast and saves nothing.
        tap(screen, R.id.tv_finish);
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.tv_woman);
        // A nickname of only a space counts as empty.
        type(screen.getWindow().getDecorView(), R.id.et_nickname, " ");
        tap(screen, R.id.tv_finish);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // Back on this screen does not close it, so the profile cannot be skipped.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // The failed attempts left the stored sex unset.
        assertEquals(-1, backend.store.users.get(user.getId()).getIntValue("sex"));
    }

    /** The sex picked and confirmed as final is the one saved. */
    @Test
    public void theConfirmedSexIsSaved() throws Exception {
        User user = newAccount();
        Activity screen = openScreen();
        tap(screen, R.id.tv_woman);
        // Choosing a sex first asks for confirmation, because it cannot be changed after
        // registration.
        assertEquals("当前选择性别女，注册后不可更改", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.app.core.R.id.tv_content));
        tap(ShadowDialog.getLatestDialog().findViewById(com.app.core.R.id.tv_confirm));
        tap(screen, R.id.tv_finish);
        assertTrue(StandIn.waitUntil(screen::isFinishing));
        // The woman option is stored as 0.
        assertEquals(0, backend.store.users.get(user.getId()).getIntValue("sex"));
    }

    /** The age picker's rows are 18 and up: a known age selects its row. */
    @Test
    public void theAgePickerOpensOnTheUsersAge() throws Exception {
        newAccount();
        Activity screen = openScreen();
        tap(screen, R.id.tv_age);
        // Row 12 stands for age 30; reopening the picker selects that row again, so the wheel
        // follows the age chosen.
        pick(12);
        tap(screen, R.id.tv_age);
        NumberPicker wheel = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
        assertEquals(12, wheel.getValue());
    }
}
