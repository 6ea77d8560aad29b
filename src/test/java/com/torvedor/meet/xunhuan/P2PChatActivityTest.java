/*
 * Drives P2PChatActivity, started through ProfileTesting with a UserForm naming the other user,
 * against a backend where that user acts through a Peer. The first test has Bob send a message
 * before the screen opens and checks it and the title. It then sends text and a dice roll and
 * reads each from Bob's pushed chat messages. The second test walks the top-right menu through
 * follow, unfollow, block and unblock, checking the backend's following and blocked relations
 * after each step.
 */
package com.torvedor.meet.xunhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.braletia.chatinput.ChatInput2;
import com.torvedor.meetassemble.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Peer;
import backend.StandIn;
import profile.ProfileTesting;
import routing.RecordingRouter;

/**
 * The other version's one-to-one chat, started by its intent with the user's UserForm: the
 * messages so far, a text and a dice game that reach the other user, and the user's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PChatActivityTest {

    /**
     * Shared by both tests; it is started once before them and stopped after them.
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
     * Indexes laid-out child views, not adapter positions, so it relies on every message being on
     * screen.
     */
    private static String text(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * Looks up userId's relation set in the named table under the store's lock; true when otherId
     * is in it.
     */
    private static boolean related(String table, int userId, int otherId) {
        synchronized (backend.store) {
            return backend.store.related(table, userId).contains(otherId);
        }
    }

    /**
     * Lets lambdas given to waitUntil read Bob's pushed chat messages without throwing the checked
     * InterruptedException; an interruption becomes an AssertionError that fails the test.
     */
    private static JSONObject lastPushed(Peer peer) {
        try {
            return peer.awaitPushed("chat", null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the top-right menu until it has a row of that title (its labels follow the answers), and taps it. */
    private static void tapMenu(P2PChatActivity screen, String title) throws InterruptedException {
        // Each attempt opens the menu, scans the rows inside the dialog's content view and taps
        // the first row whose text equals the title. Without a match it dismisses the dialog, so
        // the next attempt opens a fresh one with updated labels. Every row is cast to TextView,
        // and the title doubles as the failure message.
        assertTrue(title, StandIn.waitUntil(() -> {
            ProfileTesting.tap(screen.findViewById(R.id.view_top_right));
            Dialog dialog = ShadowDialog.getLatestDialog();
            ViewGroup content = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
            ViewGroup rows = (ViewGroup) content.getChildAt(0);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (title.equals(((TextView) row).getText().toString())) {
                    ProfileTesting.tap(row);
                    return true;
                }
            }
            dialog.dismiss();
            return false;
        }));
    }

    @Test
    public void showsTheChatAndSendsTextAndDice() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        User me = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Me");
        Peer bobsPhone = new Peer(backend, bob.getId());
        // Sent before the screen exists, so the message can only reach it through the screen's
        // initial load.
        bobsPhone.post("/api/sendMessage", "user_id", String.valueOf(me.getId()), "content", "早上好");
        RecordingRouter.install();
        // Waits until the app's user is online, so that later pushes and sends go through the live
        // connection.
        assertTrue(StandIn.waitUntil(() -> backend.isOnline(me.getId())));

        ActivityController<P2PChatActivity> controller = ProfileTesting.start(P2PChatActivity.class,
                new UserForm(bob.getId(), "Bob", null));
        try {
            P2PChatActivity screen = controller.get();
            RecyclerView list = screen.findViewById(R.id.recyclerview);
            // One child means Bob's message has been loaded.
            assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 1));
            // the chat as the screen loads it (a later answer would replace the messages that come)
            assertTrue(StandIn.settle());
            assertEquals("早上好", text(list, 0));
            assertEquals("Bob", ((TextView) screen.findViewById(R.id.txt_top_center)).getText().toString());

            ChatInput2 input = screen.findViewById(R.id.chat_input);
            input.setContent("你好 Bob");
            ProfileTesting.tap(input.findViewById(R.id.tv_send));
            // Waits on Bob's side for the pushed message, proving the text left the app.
            JSONObject sent = bobsPhone.awaitPushed("chat", null);
            assertEquals("你好 Bob", sent.getString("content"));
            assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 2 && "你好 Bob".equals(text(list, 1))));
            // The input is cleared only after sending, so its emptying is waited for.
            assertTrue(StandIn.waitUntil(() -> input.getContent().isEmpty()));

            ProfileTesting.tap(screen.findViewById(R.id.iv_dice));
            // Bob's pushed messages are read until one has type game_dice; its content is a string
            // holding the roll, which must lie between 1 and 6.
            assertTrue(StandIn.waitUntil(() -> "game_dice".equals(lastPushed(bobsPhone).getString("type"))));
            JSONObject dice = lastPushed(bobsPhone);
            assertTrue(Integer.parseInt(dice.getString("content")) >= 1 && Integer.parseInt(dice.getString("content")) <= 6);
        } finally {
            controller.pause().stop().destroy();
            bobsPhone.close();
        }
    }

    @Test
    public void theMenuFollowsAndBlocksTheUser() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        User me = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Me");
        RecordingRouter.install();

        ActivityController<P2PChatActivity> controller = ProfileTesting.start(P2PChatActivity.class,
                new UserForm(bob.getId(), "Bob", null));
        try {
            P2PChatActivity screen = controller.get();
            // the chat's user as the screen loads it (a later answer would undo the follow shown)
            assertTrue(StandIn.settle());
            tapMenu(screen, screen.getString(R.string.follow));
            // Follow goes through the backend, so the following relation is polled rather than
            // checked at once.
            assertTrue(StandIn.waitUntil(() -> related("following", me.getId(), bob.getId())));
            // the menu now offers to stop following
            tapMenu(screen, screen.getString(R.string.cancel_follow));
            assertTrue(StandIn.waitUntil(() -> !related("following", me.getId(), bob.getId())));

            // Blocking and unblocking follow the same pattern as follow and unfollow, but against
            // the blocked table.
            tapMenu(screen, screen.getString(R.string.add_black_list));
            assertTrue(StandIn.waitUntil(() -> related("blocked", me.getId(), bob.getId())));
            tapMenu(screen, screen.getString(R.string.relieve));
            assertTrue(StandIn.waitUntil(() -> !related("blocked", me.getId(), bob.getId())));
        } finally {
            // Torn down in lifecycle order so the screen and its connections do not outlive the
            // test.
            controller.pause().stop().destroy();
        }
    }
}
