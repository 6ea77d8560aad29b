/*
 * Drives the speed-dating screen under Robolectric against one StandIn backend that is started
 * once for the class and shared by all three tests, so each test signs up new accounts with phone
 * numbers no other test uses. open builds the activity with the dating type as its string
 * parameter and keeps the controller, and leave takes each kept controller down after every test.
 * Where the screen cannot show a state, tests set it up or read it straight from the backend's
 * store, holding a lock on the store while they do.
 */
package t.m.speeddataing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreActivity;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.module.speeddating.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.call2.CallDialogManager;
import backend.Backend;
import backend.Peer;
import backend.StandIn;
import tmyh.m.assemble.activity.TymhTelriNexActivity;

/**
 * Speed dating against the backend stand-in: the page shows what the stand-in tells of it, the
 * user confirms its introduction, and is matched with someone already waiting, whose call then
 * shows; one short of a minute's diamonds is offered a recharge; a type the stand-in does not
 * know gets its reason.
 */
@RunWith(RobolectricTestRunner.class)
public class TelriNexWidgetKiwiTest {

    private static Backend backend;
    /**
     * Counts sign-ups across the whole class, so no two accounts on the shared backend get the
     * same phone; the first ++phones formats as 0001, which gives 13500000001.
     */
    private static int phones;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    /**
     * Holds the controllers opened during one test; JUnit makes a new test instance for each test
     * method, so this list starts empty every time.
     */
    private final List<ActivityController<TymhTelriNexActivity>> screens = new ArrayList<>();

    private TymhTelriNexActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TymhTelriNexActivity.class);
        CoreActivity.putParamStr(intent, type);
        // setup() takes the activity through create, start and resume before any view is read, and
        // the controller is kept so leave can end it.
        screens.add(Robolectric.buildActivity(TymhTelriNexActivity.class, intent).setup());
        return screens.get(screens.size() - 1).get();
    }

    @After
    public void leave() {
        for (ActivityController<TymhTelriNexActivity> screen : screens) {
            // Takes each screen through pause, stop and destroy in the order Android expects, so
            // no screen outlives its test.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void matchesWithSomeoneWaiting() throws Exception {
        User bob = StandIn.signUp(backend, "1350000" + String.format("%04d", ++phones), "Bob");
        User alice = StandIn.signUp(backend, "1350000" + String.format("%04d", ++phones), "Alice");
        // Waits until the second account shows as online on the backend before the peer acts and
        // the screen opens.
        assertTrue(StandIn.waitUntil(() -> backend.isOnline(alice.getId())));
        Peer bobDevice = new Peer(backend, bob.getId());
        try {
            // An error of 0 means the join was accepted, so bob is already waiting in the video
            // pool before the screen opens.
            assertEquals(0, bobDevice.post("/api/joinTelriNex", "type", "video", "user_id", "0").getIntValue("error"));

            TymhTelriNexActivity screen = open("video");
            // The intro dialog appears asynchronously, so the test polls until it is the latest
            // dialog.
            assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TelriNexTipDialog));
            Dialog intro = ShadowDialog.getLatestDialog();
            assertEquals("视频速配", ((TextView) intro.findViewById(R.id.tv_title)).getText().toString());
            TextView price = screen.findViewById(R.id.tv_price_tip);
            assertTrue(price.getText().toString().contains("20钻石/分钟"));
            // only who waits is said to wait
            TelriNexWidgetKiwi widget = screen.findViewById(R.id.widget);
            // The presenter's contents hold exactly one line, and that line names the account in
            // the pool, not the viewer.
            assertEquals(Collections.singletonList("Bob 正在等待视频速配"), widget.presenter.getTelriNex().getContents());

            // Confirming the intro starts the match, and the waiting peer's device is then pushed
            // a call whose fr field is "fast".
            intro.findViewById(R.id.tv_confirm).performClick();
            JSONObject call = bobDevice.awaitPushed("dialog", "call");
            assertEquals("fast", call.getString("fr"));
            assertTrue(StandIn.waitUntil(() -> CallDialogManager.getInstance().getVideoDialogInfo() != null
                    && CallDialogManager.getInstance().getVideoDialogInfo().isShowing()));
            // The matching id shows that the video dialog on the app's side belongs to that same
            // call; hangUp ends the call before the test finishes.
            assertEquals(call.getString("id"), CallDialogManager.getInstance().getVideoDialogInfo().dialog.getId());
            CallDialogManager.getInstance().getVideoDialogInfo().hangUp();
        } finally {
            // The peer connection is closed even when an assertion above fails.
            bobDevice.close();
        }
    }

    @Test
    public void userShortOfDiamondsIsOfferedARecharge() throws Exception {
        User dan = StandIn.signUp(backend, "1350000" + String.format("%04d", ++phones), "Dan");
        // The store is also read while requests are being served, so the test holds its monitor
        // while it edits the store and again while it checks it.
        synchronized (backend.store) {
            // A balance of 0 means the account cannot pay for any time, and that is the case the
            // confirm step has to catch.
            backend.store.users.get(dan.getId()).put("diamond_info", new JSONObject().fluentPut("amount", 0));
        }
        open("video");
        assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TelriNexTipDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        synchronized (backend.store) {
            // A join that was refused for lack of diamonds must leave the account out of the video
            // pool.
            assertFalse(backend.store.related("speed_pool:video", 0).contains(dan.getId()));
        }
    }

    @Test
    public void unknownTypeGetsTheReason() throws Exception {
        StandIn.signUp(backend, "1350000" + String.format("%04d", ++phones), "Carl");
        open("chat");
        // An unknown type such as chat never opens the intro dialog; the backend's reason reaches
        // the user as the latest toast.
        assertTrue(StandIn.waitUntil(() -> "不支持的速配类型".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(ShadowToast.getLatestToast());
    }
}
