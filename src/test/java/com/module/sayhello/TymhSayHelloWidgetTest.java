/*
 * Greets a stranger from TmyhSayHelloActivity against a backend started by StandIn. The list shows
 * users not yet written to, and the top-right label counts the free chat cards left. The test
 * opens the greeting dialog for Bob, checks that a blank greeting is refused, sends a text
 * greeting, and checks that Bob leaves the list, that one card is used and that the message is
 * stored.
 */
package com.module.sayhello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.StandIn;
import profile.ProfileTesting;
import tmyh.m.assemble.R;
import tmyh.m.assemble.activity.TmyhSayHelloActivity;

/**
 * Greeting strangers (AppRouter.openSayHello): the users not yet written to, the free greetings
 * left, and a typed greeting that reaches the user and uses one free greeting.
 */
@RunWith(RobolectricTestRunner.class)
public class TymhSayHelloWidgetTest {

    /**
     * Started once for the class and shared by its tests.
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

    @Test
    public void greetsAStrangerWithText() throws Exception {
        // Bob's id is kept to check the stored message's receiver; ProfileTesting.nextPhone gives
        // each sign-up a fresh number.
        int bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob").getId();
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        TmyhSayHelloActivity activity = ProfileTesting.start(TmyhSayHelloActivity.class, null).get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TextView cards = activity.findViewById(R.id.btn_top_right);
        // Only Bob is listed, so Alice, signed up last, does not appear among the strangers.
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 1));
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        // The count starts at 3 free greetings.
        assertEquals("剩余聊天卡 : 3 张", cards.getText().toString());

        ProfileTesting.tap(list.getChildAt(0).findViewById(R.id.tv_say_hello));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens in voice mode, so the test waits for the record view and then switches
        // to text.
        assertTrue(StandIn.waitUntil(() -> dialog.findViewById(R.id.ll_goto_record).getVisibility() == View.VISIBLE));
        dialog.findViewById(R.id.tv_change_text_voice).performClick();
        EditText input = dialog.findViewById(R.id.et_content);
        // Whitespace-only input counts as empty and is refused with a toast; the dialog stays
        // open.
        input.setText("  ");
        dialog.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入招呼语", ShadowToast.getTextOfLatestToast());
        input.setText("你好，Bob");
        dialog.findViewById(R.id.tv_send).performClick();

        // The dialog closes only after the backend accepted the greeting.
        assertTrue(StandIn.waitUntil(() -> !dialog.isShowing()));
        assertEquals("招呼已发送", ShadowToast.getTextOfLatestToast());
        // Bob, now written to, is removed from the list, which leaves it empty and shows the empty
        // view.
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        // One greeting uses one card: 3 becomes 2.
        assertEquals("剩余聊天卡 : 2 张", cards.getText().toString());
        // Takes the first stored message; this test's greeting is the only one sent on this
        // backend.
        JSONObject sent = backend.store.table("messages").values().iterator().next();
        assertEquals(bob, sent.getIntValue("receiver_id"));
        assertEquals("你好，Bob", sent.getString("content"));
    }
}
