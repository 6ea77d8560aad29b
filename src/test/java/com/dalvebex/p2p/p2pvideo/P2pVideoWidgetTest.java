/*
 * Runs the video chat screen against a backend started by StandIn and checks that its two tabs,
 * its banner slider and its user cards come from that backend. It also checks that the call guide
 * is removed by a tap, and that a card's call button opens a call dialog whose dialog record names
 * Bob as receiver. Each test signs up two fresh users, and Bob gets a connected Peer device that
 * hangUp closes. hangUp also closes any call dialog left open by CallDialogManager.
 */
package com.dalvebex.p2p.p2pvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.User;
import com.module.p2pvideo.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.call2.CallDialogManager;
import backend.Backend;
import backend.Peer;
import backend.StandIn;
import tmyh.m.assemble.activity.TmyhP2pVideoActivity;
import videochat.VideoChatDialog;

/**
 * The video chat screen against the backend stand-in: its tabs, banners and users come from it,
 * the first-use guide shows once, and a card's call button calls that user.
 */
@RunWith(RobolectricTestRunner.class)
public class P2pVideoWidgetTest {

    /**
     * One backend serves every test in the class; it is started once and stopped once, so data
     * written by one test stays visible to later ones.
     */
    private static Backend backend;
    /**
     * Counter that keeps phone numbers unique across tests on the shared backend: "%04d" pads it,
     * so the first sign-up gets "13600000001" and the second gets "13600000002".
     */
    private static int phones;

    private User bob;
    private Peer bobDevice;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    @Before
    public void signUp() throws Exception {
        // Bob is signed up first and Alice second; the card lookup below searches for Bob's name.
        bob = StandIn.signUp(backend, "1360000" + String.format("%04d", ++phones), "Bob");
        User alice = StandIn.signUp(backend, "1360000" + String.format("%04d", ++phones), "Alice");
        // The test goes on only once the backend reports Alice online; the screen is built after
        // this.
        assertTrue(StandIn.waitUntil(() -> backend.isOnline(alice.getId())));
        // Bob's device is connected to the backend so that he can be the callee; hangUp closes it
        // after each test.
        bobDevice = new Peer(backend, bob.getId());
    }

    @After
    public void hangUp() {
        // CallDialogManager is a singleton, so a dialog opened by the call below would outlive the
        // test unless it is closed here.
        if (CallDialogManager.getInstance().getVideoDialogInfo() != null) {
            CallDialogManager.getInstance().getVideoDialogInfo().close();
        }
        bobDevice.close();
    }

    @Test
    public void showsTheStandInsUsersAndCallsOne() throws Exception {
        // Store access is synchronized on the store in every test here, while the backend serves
        // the app.
        synchronized (backend.store) {
            // Adds one banner for the "p2p_video" position, which the slider asserted visible
            // below is expected to show.
            backend.store.table("banners").put(backend.store.nextId(), new JSONObject()
                    .fluentPut("position", "p2p_video").fluentPut("image_url", "").fluentPut("redirect_url", "/m/events"));
        }
        P2pVideoWidget widget = Robolectric.buildActivity(TmyhP2pVideoActivity.class).setup().get().p2pVideoWidget;
        // The pager adapter is created asynchronously, so the test polls until it exists and holds
        // exactly two tabs.
        assertTrue(StandIn.waitUntil(() -> widget.pagerAdapter != null && widget.pagerAdapter.getCount() == 2));
        // the banners load apart from the tabs
        assertTrue(StandIn.settle());
        assertEquals(View.VISIBLE, widget.sliderLayout.getVisibility());

        RecyclerView list = widget.recommendFragment.getView().findViewById(R.id.recyclerview);
        // The adapter can hold items before the RecyclerView has laid out children, so the test
        // waits for both before it scans the rows.
        assertTrue(StandIn.waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0));
        View bobCard = null;
        // Only laid-out children are scanned; if several rows read "Bob", the last one wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Bob".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText())) {
                bobCard = list.getChildAt(i);
            }
        }
        assertNotNull(bobCard);

        // the guide (a man's: where to call) shows once there are cards, and a tap takes it away
        ViewGroup decor = (ViewGroup) widget.getActivity().getWindow().getDecorView();
        // The guide view is added to the window's decor view, not the widget, so it is looked up
        // there; after the click it must be gone from the tree.
        assertNotNull(decor.findViewById(R.id.rl_video_call_guide));
        decor.findViewById(R.id.rl_video_call_guide).performClick();
        assertNull(decor.findViewById(R.id.rl_video_call_guide));

        // the call dialog shows Bob and, once the stand-in made the call, its id
        VideoChatDialog before = CallDialogManager.getInstance().getVideoDialogInfo();
        bobCard.findViewById(R.id.tv_video_call).performClick();
        // The dialog appears before the backend has assigned its id, so the wait also requires a
        // non-empty dialog id.
        assertTrue(StandIn.waitUntil(() -> CallDialogManager.getInstance().getVideoDialogInfo() != before
                && CallDialogManager.getInstance().getVideoDialogInfo() != null
                && !android.text.TextUtils.isEmpty(CallDialogManager.getInstance().getVideoDialogInfo().dialog.getId())));
        VideoChatDialog dialog = CallDialogManager.getInstance().getVideoDialogInfo();
        assertEquals("Bob", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        synchronized (backend.store) {
            // The dialog id is a string in the app but an int key in the backend's "dialogs"
            // table, hence the parse.
            JSONObject call = backend.store.table("dialogs").get(Integer.parseInt(dialog.dialog.getId()));
            assertEquals(bob.getId(), call.getIntValue("receiver_id"));
            assertEquals("p2p_video", call.getString("call_from"));
        }
    }
}
