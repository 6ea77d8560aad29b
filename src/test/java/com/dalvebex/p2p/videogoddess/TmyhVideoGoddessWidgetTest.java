/*
 * Drives the video goddess application and goddess settings screens against a backend started by
 * StandIn. The first test opens the application screen with none of the four requirements done and
 * checks the refusal toast that names them. It then fills those fields directly in the store,
 * reloads the screen through pause and resume, and checks that the application is accepted with
 * status 0. The second test seeds a video price, loads the user's own info and checks that the
 * settings screen shows that price.
 */
package com.dalvebex.p2p.videogoddess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.User;
import com.module.p2pvideo.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import backend.Backend;
import backend.StandIn;
import tmyh.m.assemble.activity.TmyhGoddessSettingActivity;
import tmyh.m.assemble.activity.TmyhVideoGoddessActivity;

/**
 * The video goddess application and settings against the backend stand-in: the requirements as
 * it holds them, an application refused while some are missing and taken once all are done, and
 * the goddess's call prices.
 */
@RunWith(RobolectricTestRunner.class)
public class TmyhVideoGoddessWidgetTest {

    /**
     * Shared by both tests, so each test signs up its own phone number to avoid a clash.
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

    /**
     * Reads a TextView of the widget by id as a plain string.
     */
    private static String text(TmyhVideoGoddessWidget widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** The screen's user came (bindUser): the labels read 未完成 before it too, and taps wait for it. */
    private static boolean bound(TmyhVideoGoddessWidget widget) {
        try {
            // Reads the widget's private "user" field by reflection; a renamed field surfaces as
            // an IllegalStateException rather than a silent false.
            Field user = TmyhVideoGoddessWidget.class.getDeclaredField("user");
            user.setAccessible(true);
            return user.get(widget) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void applicationWaitsForTheRequirements() throws Exception {
        User amy = StandIn.signUp(backend, "13500000001", "Amy");
        synchronized (backend.store) {
            // The stored "sex" is set to 0 before the screen is built, so the screen loads this
            // value from the backend.
            backend.store.users.get(amy.getId()).put("sex", 0);
        }
        ActivityController<TmyhVideoGoddessActivity> screen = Robolectric.buildActivity(TmyhVideoGoddessActivity.class).setup();
        TmyhVideoGoddessWidget widget = screen.get().findViewById(R.id.widget);
        // The status labels read 未完成 even before the user loads, so waiting on the label alone
        // could pass too early; bound() makes the wait cover the load as well.
        assertTrue(StandIn.waitUntil(() -> bound(widget) && "未完成".equals(text(widget, R.id.tv_avatar_status))));

        // The tap guard is cleared before each performClick in this test, just ahead of the click.
        StandIn.clearTapGuard();
        widget.findViewById(R.id.tv_video_goddess).performClick();
        // With none of the four requirements done, the toast lists all four in this order.
        assertTrue(StandIn.waitUntil(() -> "请先完成：头像、真人认证、封面视频、相册照片".equals(ShadowToast.getTextOfLatestToast())));

        // Fills exactly the four fields named by the toast: avatar, real-person status 1, cover
        // video and one album photo.
        synchronized (backend.store) {
            JSONObject record = backend.store.users.get(amy.getId());
            record.put("avatar_url", "/files/a.png");
            record.put("real_person_status", 1);
            record.put("cover_video_oss_url", "/files/c.mp4");
            record.put("albums", new JSONArray().fluentAdd(new JSONObject().fluentPut("image_url", "/files/b.png")));
        }
        // Pausing and resuming the activity makes the widget load the updated record again; the
        // album label turning 已完成 shows that the reload happened.
        screen.pause().resume();
        assertTrue(StandIn.waitUntil(() -> "已完成".equals(text(widget, R.id.tv_album_status))));
        // Advances the main looper by one second so that posted work due in that time runs before
        // the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.clearTapGuard();
        widget.findViewById(R.id.tv_video_goddess).performClick();
        // The button text changes to 审核中 once the backend accepted the application, and a tip
        // dialog is shown.
        assertTrue(StandIn.waitUntil(() -> "审核中".equals(text(widget, R.id.tv_video_goddess))));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        synchronized (backend.store) {
            // After the application the stored video_goddess_status is 0.
            assertEquals(0, backend.store.users.get(amy.getId()).getIntValue("video_goddess_status"));
        }
    }

    @Test
    public void settingsShowTheGoddesssPrices() throws Exception {
        User amy = StandIn.signUp(backend, "13500000002", "Amy");
        synchronized (backend.store) {
            // Seeds a price of 30, which the settings screen must display.
            backend.store.users.get(amy.getId()).put("video_price", 30);
        }
        AtomicReference<User> me = new AtomicReference<>();
        // Fetches the signed-in user's info before the screen is built, and StandIn.await blocks
        // until the callback stored it in the reference.
        AppFacade.getRoomService().fetchMyInfo(StandIn.into(me));
        StandIn.await(me);
        TmyhGoddessSettingActivity screen = Robolectric.buildActivity(TmyhGoddessSettingActivity.class).setup().get();
        assertEquals("女神设置", screen.getTitle().toString());
        TextView price = screen.findViewById(tmyh.m.assemble.R.id.tv_video_price);
        // Only checks that "30" appears in the text, so surrounding units or formatting are free
        // to change.
        assertTrue(price.getText().toString().contains("30"));
    }
}
