/*
 * Each test opens one settings screen through MeUi.open as a freshly signed-up user and changes a
 * switch, choice or button. It then waits until the StandIn backend's stored user record, the user
 * cached in RuntimeData, or the screen shows the new value. Before every test, a new
 * RecordingRouter is installed and a new user with a unique phone signs up, so record() reads that
 * test's user. Actions that leave these screens, such as logout or teen mode, are checked only as
 * routes the router recorded.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tmyh.m.assemble.activity.MeUi.open;
import static tmyh.m.assemble.activity.MeUi.tap;
import static tmyh.m.assemble.activity.MeUi.text;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.kyleduo.switchbutton.SwitchButton;
import com.torvedor.meet.xunhuan.BlackListActivity;
import com.torvedor.meet.xunhuan.MySettingActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import backend.Backend;
import backend.StandIn;
import routing.RecordingRouter;
import tmyh.m.assemble.R;
import tmyh.m.assemble.activity.GeneralSettingActivity;
import tmyh.m.assemble.activity.TmyhAccountSettingActivity;
import tmyh.m.assemble.activity.TmyhFeeSettingActivity;
import tmyh.m.assemble.activity.TmyhNobleSettingActivity;
import tmyh.m.assemble.activity.TmyhNotificationSettingActivity;
import tmyh.m.assemble.activity.TmyhPermissionSettingActivity;
import tmyh.m.assemble.activity.TmyhPrivacySettingActivity;
import tmyh.m.permissionmannager.TmyhSystemPermissionManagerActivity;

/**
 * The settings screens against the backend stand-in: each shows the signed-in user's values, and
 * a switch or choice reaches the stand-in and comes back on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Started once for the class; tests read and write its store directly.
     */
    private static Backend backend;
    /**
     * Incremented before use, so the first user gets phone 13700000001.
     */
    private static int phones;
    /**
     * The user signed up for the current test; the black-list test replaces it with a later
     * signup.
     */
    private User me;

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
        // A fresh router per test, so last() sees only this test's routes.
        RecordingRouter.install();
        // Signing up makes this user the app's session, whose settings the screens show.
        me = StandIn.signUp(backend, "1370000" + String.format("%04d", ++phones), "Amy");
    }

    private JSONObject record() {
        // Returns the backend's stored JSON row for the current user, fetched on each call so
        // waits see updates; a put on it changes the backend's data, as the noble test does.
        return backend.store.users.get(me.getId());
    }

    /** A switch or radio button as the user flips it (it has no click listener, so tap does not apply). */
    private static void flip(View button) {
        button.performClick();
        // Runs whatever the flip posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SwitchButton switchOf(Activity screen, int id) {
        return (SwitchButton) screen.findViewById(id);
    }

    @Test
    public void notificationSwitchIsSavedAndShownAgain() throws Exception {
        Activity screen = open(TmyhNotificationSettingActivity.class, null);
        // A new user starts with notifications off.
        assertFalse(switchOf(screen, R.id.sb_receive_notification).isChecked());

        flip(switchOf(screen, R.id.sb_receive_notification));

        // The flip is checked at both ends: the stored record holds "1" and the cached user reads
        // 1.
        assertTrue(StandIn.waitUntil(() -> "1".equals(record().getString("backend_notify_status"))));
        assertTrue(StandIn.waitUntil(() -> RuntimeData.getInstance().getUser().getBackend_notify_status() == 1));
        // Reopening rebuilds the screen from saved values; the voice switch beside it must stay
        // off.
        Activity again = open(TmyhNotificationSettingActivity.class, null);
        assertTrue(switchOf(again, R.id.sb_receive_notification).isChecked());
        assertFalse(switchOf(again, R.id.sb_voice_notification).isChecked());
    }

    @Test
    public void generalSettingsSwitchAndEffectMode() throws Exception {
        Activity screen = open(GeneralSettingActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.rv_general_setting);
        // Rows are addressed by adapter position: 3 is the gift-effect row, 5 the effect-mode row.
        View giftRow = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("礼物特效", text(giftRow, R.id.tv_title));
        assertTrue(((SwitchButton) giftRow.findViewById(R.id.sb_status)).isChecked());

        // The row starts checked; flipping it is expected to store "1" under gift_svga_status.
        flip(giftRow.findViewById(R.id.sb_status));
        assertTrue(StandIn.waitUntil(() -> "1".equals(record().getString("gift_svga_status"))));

        View modeRow = list.findViewHolderForAdapterPosition(5).itemView;
        // Smooth mode starts selected; tapping HD should set the boolean vivid on the record.
        assertTrue(modeRow.findViewById(R.id.tv_smooth_mode).isSelected());
        tap(modeRow.findViewById(R.id.tv_hd_mode));
        assertTrue(StandIn.waitUntil(() -> record().getBooleanValue("vivid")));
        // This wait's result is not asserted; it only gives the list time to rebind row 5 before
        // the row is read again.
        StandIn.waitUntil(() -> list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tv_hd_mode).isSelected());
        // The holder is fetched again because a rebind may hand row 5 a different view.
        View shown = list.findViewHolderForAdapterPosition(5).itemView;
        assertTrue(shown.findViewById(R.id.tv_hd_mode).isSelected());
        assertFalse(shown.findViewById(R.id.tv_smooth_mode).isSelected());
    }

    @Test
    public void privacySwitchIsSaved() throws Exception {
        Activity screen = open(TmyhPrivacySettingActivity.class, null);

        flip(switchOf(screen, R.id.sb_disturb));

        // Here the cached user is awaited first, then the stored record is read without waiting.
        assertTrue(StandIn.waitUntil(() -> RuntimeData.getInstance().getUser().getDisturb_status() == 1));
        assertEquals("1", record().getString("disturb_status"));
        // A newly opened screen shows the saved switch as on.
        assertTrue(open(TmyhPrivacySettingActivity.class, null).<SwitchButton>findViewById(R.id.sb_disturb).isChecked());
    }

    @Test
    public void onlyANobleMayHideHisLevels() throws Exception {
        Activity screen = open(TmyhNobleSettingActivity.class, null);
        assertEquals("你还不是贵族", text(screen, R.id.tv_noble_level));

        // With no noble level the flip is refused: a toast, the switch back off, and no
        // hiddenFraction key in the record.
        flip(switchOf(screen, R.id.sb_hidden_fraction));

        assertEquals("开通贵族后才能使用此特权", ShadowToast.getTextOfLatestToast());
        assertFalse(switchOf(screen, R.id.sb_hidden_fraction).isChecked());
        assertNull(record().get("hiddenFraction"));

        // Sets level 3 straight in the backend record, then fetchMyInfo pulls it into the app so
        // the next screen sees it.
        record().put("noble_level", 3);
        AtomicReference<User> refreshed = new AtomicReference<>();
        AppFacade.getRoomService().fetchMyInfo(StandIn.into(refreshed));
        StandIn.await(refreshed);
        Activity noble = open(TmyhNobleSettingActivity.class, null);
        assertEquals("当前贵族等级：3", text(noble, R.id.tv_noble_level));
        flip(switchOf(noble, R.id.sb_hidden_fraction));
        assertTrue(StandIn.waitUntil(() -> "1".equals(record().getString("hiddenFraction"))));
    }

    @Test
    public void feeIsPickedFromTheAllowedPrices() throws Exception {
        Activity screen = open(TmyhFeeSettingActivity.class, null);
        assertEquals("免费", text(screen, R.id.tv_video_price));

        tap(screen, R.id.rl_video_price);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the price list is expected to show as 40钻石/分钟 and be stored as "40".
        shadowOf(dialog).clickOnItem(2);

        assertTrue(StandIn.waitUntil(() -> "40钻石/分钟".equals(text(screen, R.id.tv_video_price))));
        assertEquals("40", record().getString("video_price"));
        // Only the video price changes; the dialog price stays 免费.
        assertEquals("免费", text(screen, R.id.tv_dialog_price));
    }

    @Test
    public void accountShowsTheAccountAndSignsOut() throws Exception {
        // The session id is kept before logout so its removal from the sessions map can be
        // checked.
        String sid = record().getString("sid");
        Activity screen = open(TmyhAccountSettingActivity.class, null);
        assertTrue(StandIn.waitUntil(() -> String.valueOf(me.getId()).equals(text(screen, R.id.tv_account_id))));
        assertEquals("未认证", text(screen, R.id.tv_realname_status));

        tap(screen, R.id.tv_logout);
        // Logout goes through a confirm dialog whose button id comes from the core module's R.
        tap(ShadowDialog.getLatestDialog().findViewById(com.app.core.R.id.tv_confirm));

        assertTrue(StandIn.waitUntil(() -> !backend.store.sessions.containsKey(sid)));
        assertTrue(StandIn.waitUntil(() -> !AppFacade.getUserSession().isLogin()));
        // Besides the session ending on both sides, the router's logout route must have been
        // called.
        assertNotNull(RecordingRouter.last("logout"));
    }

    @Test
    public void settingsHubShowsTeenModeAndSavesTheGiftWall() throws Exception {
        Activity screen = open(MySettingActivity.class, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_teenager).getVisibility());
        assertEquals("未开启", text(screen, R.id.tv_teenager_status));
        assertEquals("开启后，你送出的礼物不在个人主页展示", text(screen, R.id.tv_gift_hide_tip));

        flip(switchOf(screen, R.id.sb_gift_hide));
        assertTrue(StandIn.waitUntil(() -> "1".equals(record().getString("hidden_gift"))));

        // Teen mode is left to the router; the test only checks that openTeenagersStatus was asked
        // for.
        tap(screen, R.id.rl_teenager);
        assertNotNull(RecordingRouter.last("openTeenagersStatus"));
    }

    @Test
    public void blackListShowsTheBlockedAndUnblocks() throws Exception {
        User other = StandIn.signUp(backend, "1370000" + String.format("%04d", ++phones), "Bob");
        // Signing up Bob moved the session to him, so a second Amy signs up to be the session when
        // blockUser runs, and me becomes her.
        me = StandIn.signUp(backend, "1370000" + String.format("%04d", ++phones), "Amy");
        AtomicReference<com.app.model.protocol.BaseProtocol> blocked = new AtomicReference<>();
        AppFacade.getRoomService().blockUser(String.valueOf(other.getId()), StandIn.into(blocked));
        StandIn.await(blocked);

        Activity screen = open(BlackListActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.rv_black_list);
        assertTrue(StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 1));
        // Idles the looper after the count is reached so the row at position 0 is laid out before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bob", text(row, R.id.tv_nickname));

        tap(row.findViewById(R.id.tv_remove));

        assertTrue(StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 0));
        // The store's blocked relation for Amy no longer lists Bob.
        assertFalse(backend.store.related("blocked", me.getId()).contains(other.getId()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_black_list_empty).getVisibility());
    }

    @Test
    public void permissionScreensShowWhatTheDeviceAllows() throws Exception {
        Activity checklist = open(TmyhPermissionSettingActivity.class, null);
        // The user is asserted to have sex 1 before the checklist's title is compared.
        assertEquals(1, me.getSex());
        assertEquals("为了不错过小姐姐的消息，建议进行如下设置：", text(checklist, R.id.tv_title));
        assertTrue(((RecyclerView) checklist.findViewById(R.id.recyclerview)).getAdapter().getItemCount() > 0);

        Activity manager = open(TmyhSystemPermissionManagerActivity.class, null);
        assertEquals("去设置", text(manager, R.id.tv_camera_state));
        // Granting the camera permission on the shadow application and opening the manager again
        // turns its camera state from 去设置 to 已开启.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        manager = open(TmyhSystemPermissionManagerActivity.class, null);
        assertEquals("已开启", text(manager, R.id.tv_camera_state));
    }
}
