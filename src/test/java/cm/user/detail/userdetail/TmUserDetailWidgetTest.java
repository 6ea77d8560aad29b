/*
 * Exercises the regular user profile screen end to end under Robolectric against one Backend that
 * StandIn starts for the whole class. ProfileTesting supplies the shared steps: signing up
 * accounts with fresh phone numbers, starting the activity with a UserForm, and tapping views.
 * Each test signs up the profile owner first and the viewer last, since the latest sign-up is the
 * acting account. It waits for the widget's dataLoaded flag, then drives the follow button, more
 * menu, remark dialog, greeting dialog and gift panel. Results are checked in the views, in
 * toasts, in router calls captured by RecordingRouter, and in the relations and messages tables of
 * backend.store.
 */
package cm.user.detail.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.form.UserForm;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.User;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.SayVoiceHelloDialog;
import com.module.userdetail.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import backend.Backend;
import backend.StandIn;
import profile.ProfileTesting;
import routing.RecordingRouter;
import tmyh.m.assemble.activity.TmyhUserDetailActivity;

/**
 * Another user's profile as the router opens it (openUserDetail with his UserForm), against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TmUserDetailWidgetTest {

    /**
     * One backend for all tests, so its store keeps data across tests; the message scans below
     * filter by sender and receiver ids for that reason.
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

    private static TmUserDetailWidget open(User user) {
        // The widget is read directly off the started activity, so the caller must wait for
        // dataLoaded before relying on its views.
        TmUserDetailWidget widget = ProfileTesting.start(TmyhUserDetailActivity.class,
                new UserForm(user.getId(), user.getNickname(), "")).get().widget;
        return widget;
    }

    /** Taps the profile's greeting entry and waits for its dialog. */
    private static SayVoiceHelloDialog openGreetings(TmUserDetailWidget widget) throws InterruptedException {
        ProfileTesting.tap(widget.findViewById(R.id.rl_accost));
        // The dialog field is set before the dialog is shown, so both conditions are checked to
        // know it is actually on screen.
        assertTrue(StandIn.waitUntil(() -> widget.voiceHelloDialog != null && widget.voiceHelloDialog.isShowing()));
        return widget.voiceHelloDialog;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProfileFollowsAndKeepsARemark() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        AtomicReference<User> updated = new AtomicReference<>();
        // Runs as Bob, the latest sign-up at this point, which is why his profile later shows this
        // city.
        AppFacade.getRoomService().updateUser(Collections.singletonMap("city_name", "杭州"), StandIn.into(updated));
        StandIn.await(updated);
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");

        TmUserDetailWidget widget = open(bob);
        assertTrue(StandIn.waitUntil(() -> widget.dataLoaded));
        assertEquals("Bob", text(widget, R.id.tv_nickname));
        assertEquals("杭州", text(widget, R.id.tv_location));
        // Before following, the bottom bar offers follow; once followed, the gift entry replaces
        // it.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.tv_bottom_follow).getVisibility());

        ProfileTesting.tap(widget.findViewById(R.id.tv_bottom_follow));
        // The swap of the bottom buttons is the widget's sign that the follow request came back.
        assertTrue(StandIn.waitUntil(() -> widget.findViewById(R.id.tv_bottom_gift).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, widget.findViewById(R.id.tv_bottom_follow).getVisibility());
        // Confirms the follow was stored as Alice following Bob, not just reflected in the views.
        assertTrue(backend.store.related("following", alice.getId()).contains(bob.getId()));

        // the more menu asks first whether the viewer may ban posts (not a noble: no)
        ProfileTesting.tap(widget.findViewById(R.id.iv_more));
        // The popup is shown only after that check answers, so the test waits for it instead of
        // reading it right after the tap.
        assertTrue(StandIn.waitUntil(() -> widget.popupWindow != null && widget.popupWindow.isShowing()));
        assertEquals(View.GONE, widget.feedForbiddenText.getVisibility());
        ProfileTesting.tap(widget.popupView.findViewById(R.id.tv_remark));
        widget.remarkDialog.remarkInput.setText("摄影老师");
        ProfileTesting.tap(widget.remarkDialog.confirmView);
        // The widget sets remarkDialog to null once the save has returned, so this is the point at
        // which the title and the store can be compared.
        assertTrue(StandIn.waitUntil(() -> widget.remarkDialog == null));
        assertEquals("摄影老师", text(widget, R.id.tv_nickname));
        assertEquals("摄影老师", backend.store.userView(bob.getId(), alice.getId()).getString("remark"));
    }

    @Test
    public void aGreetingTypedInTheDialogReachesTheUser() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        TmUserDetailWidget widget = open(bob);
        assertTrue(StandIn.waitUntil(() -> widget.dataLoaded));

        SayVoiceHelloDialog dialog = openGreetings(widget);
        // The dialog opens in voice mode; this switches it to the text input that et_content
        // belongs to.
        ProfileTesting.tap(dialog.findViewById(com.bravatro.kiwi.R.id.tv_change_text_voice));
        ((EditText) dialog.findViewById(com.bravatro.kiwi.R.id.et_content)).setText("你好呀");
        ProfileTesting.tap(dialog.findViewById(com.bravatro.kiwi.R.id.tv_send));

        assertTrue(StandIn.waitUntil(() -> !dialog.isShowing()));
        // The store keeps messages from all earlier tests, so any message matching sender,
        // receiver and content counts as delivered.
        boolean delivered = false;
        for (JSONObject message : backend.store.table("messages").values()) {
            delivered |= message.getIntValue("sender_id") == alice.getId()
                    && message.getIntValue("receiver_id") == bob.getId() && "你好呀".equals(message.getString("content"));
        }
        assertTrue(delivered);
        // After a greeting is sent, the free chat counter row is hidden.
        assertEquals(View.GONE, widget.findViewById(R.id.rl_free_chat_num).getVisibility());
    }

    @Test
    public void aVoiceGreetingGoesAsTheRecordedVoice() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        AtomicReference<QuickReplyListP> saved = new AtomicReference<>();
        // Saved as Alice, the latest sign-up, so this clip becomes her voice greeting; the URL
        // only has to point at the backend, and 4 is the duration checked on the sent message.
        AppFacade.getChatService().saveQuickReply(backend.baseUrl() + "/files/hello.aac", 4, "你好", StandIn.into(saved));
        assertTrue(StandIn.await(saved).isSuccess());
        TmUserDetailWidget widget = open(bob);
        assertTrue(StandIn.waitUntil(() -> widget.dataLoaded));

        View confirm = openGreetings(widget).findViewById(com.bravatro.kiwi.R.id.tv_confirm);
        // Confirm becomes enabled only after the dialog has fetched Alice's voice greeting;
        // tapping it earlier would send nothing.
        assertTrue(StandIn.waitUntil(confirm::isEnabled));
        ProfileTesting.tap(confirm);

        // A one-slot array lets the lambda store its find, since a lambda may not assign a local
        // variable.
        JSONObject[] sent = new JSONObject[1];
        assertTrue(StandIn.waitUntil(() -> {
            // Iterating under the store's monitor keeps the scan from running alongside another
            // holder of that lock.
            synchronized (backend.store) {
                for (JSONObject message : backend.store.table("messages").values()) {
                    if (message.getIntValue("sender_id") == alice.getId() && message.getIntValue("receiver_id") == bob.getId()) {
                        // Keeps the last matching message, so with several from Alice to Bob the
                        // newest in iteration order is the one checked.
                        sent[0] = message;
                    }
                }
            }
            return sent[0] != null;
        }));
        assertEquals("audio", sent[0].getString("type"));
        assertEquals(backend.baseUrl() + "/files/hello.aac", sent[0].getString("file_url"));
        // The message carries the saved clip's URL and duration, showing the greeting was sent as
        // that recording.
        assertEquals(4, sent[0].getIntValue("duration"));
    }

    @Test
    public void withNoVoiceGreetingGoRecordOpensTheQuickReplies() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        TmUserDetailWidget widget = open(bob);
        assertTrue(StandIn.waitUntil(() -> widget.dataLoaded));
        SayVoiceHelloDialog dialog = openGreetings(widget);
        View goRecord = dialog.findViewById(com.bravatro.kiwi.R.id.ll_goto_record);
        // With no quick reply saved for Alice, the dialog shows the go-record entry instead of a
        // playable greeting.
        assertTrue(StandIn.waitUntil(() -> goRecord.getVisibility() == View.VISIBLE));

        // Installed right before the tap so only calls made by this tap are recorded.
        RecordingRouter.install();
        ProfileTesting.tap(goRecord);
        // The quick-reply screen is opened for the viewer, Alice, with her id as a string in the
        // first argument.
        assertEquals(String.valueOf(alice.getId()), RecordingRouter.last("openQuickReply")[0]);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void mistakesGetTheScreensOwnMessages() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        TmUserDetailWidget widget = open(bob);
        assertTrue(StandIn.waitUntil(() -> widget.dataLoaded));

        // a greeting of blanks only
        SayVoiceHelloDialog dialog = openGreetings(widget);
        ProfileTesting.tap(dialog.findViewById(com.bravatro.kiwi.R.id.tv_change_text_voice));
        ((EditText) dialog.findViewById(com.bravatro.kiwi.R.id.et_content)).setText("   ");
        ProfileTesting.tap(dialog.findViewById(com.bravatro.kiwi.R.id.tv_send));
        // The blank text is rejected on the device with a toast, and the dialog stays open.
        assertEquals("请输入招呼语", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        for (JSONObject message : backend.store.table("messages").values()) {
            // No message from Alice may exist at all, which is valid only because she is signed up
            // fresh in this test.
            assertTrue(message.getIntValue("sender_id") != alice.getId());
        }
        // Closed by hand so the follow tap below reaches the profile and not the open dialog.
        dialog.dismiss();

        // following someone one has blocked
        widget.presenter.getUser().setBlacking(true);
        ProfileTesting.tap(widget.findViewById(R.id.tv_bottom_follow));
        assertEquals("你已经拉黑了TA", ShadowToast.getTextOfLatestToast());
        // Alice is newly signed up, so an empty following list shows no follow request got
        // through.
        assertTrue(backend.store.related("following", alice.getId()).isEmpty());
    }

    /** On one's own profile the fortune and charm rows open nothing while one has no level. */
    @Test
    public void ownLevelRowsWithoutALevelOpenNothing() throws Exception {
        User mia = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Mia");
        TmUserDetailWidget widget = open(mia);
        // Mia opens her own profile with no fortune or charm level, which is the case these rows
        // must ignore.
        assertTrue(StandIn.waitUntil(() -> widget.dataLoaded));
        RecordingRouter.install();
        // The level rows live in the profile fragment's view, not in the widget itself.
        View profile = widget.profileFragment.getView();
        ProfileTesting.tap(profile.findViewById(R.id.ll_fortune_value));
        ProfileTesting.tap(profile.findViewById(R.id.ll_charm_vlaue));
        // last returns null when no openUrl call was recorded after install, so neither tap routed
        // anywhere.
        assertNull(RecordingRouter.last("openUrl"));
    }

    /** A gift given on the profile plays its effect over it. */
    @Test
    public void aGiftGivenOnTheProfilePlaysItsEffect() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        // The controller is kept so the screen can be torn down at the end, after the backend has
        // answered.
        ActivityController<TmyhUserDetailActivity> screen = ProfileTesting.start(TmyhUserDetailActivity.class,
                new UserForm(bob.getId(), bob.getNickname(), ""));
        TmUserDetailWidget widget = screen.get().widget;
        assertTrue(StandIn.waitUntil(() -> widget.dataLoaded));
        ProfileTesting.tap(widget.findViewById(R.id.tv_bottom_gift));
        GiftView panel = widget.giftView;
        // The panel first loads its gift categories; the test expects exactly three tabs before it
        // picks anything.
        assertTrue(StandIn.waitUntil(() -> panel.typesLayout.getChildCount() == 3));
        GridView grid = panel.pagerAdapter.getPageView(0);
        assertTrue(StandIn.waitUntil(() -> grid.getChildCount() > 0));
        // Picks the first gift on the first page, then gives it to Bob.
        ProfileTesting.tap(grid.getChildAt(0));
        ProfileTesting.tap(panel.findViewById(R.id.tv_give));
        // effectPlays inspects the activity for a running gift effect; the wait fails if none
        // starts in time.
        assertTrue(StandIn.waitUntil(() -> ProfileTesting.effectPlays(widget.getActivity())));
        // the profile loads again after the gift; the screen goes once that came back
        assertTrue(StandIn.settle());
        screen.pause().stop().destroy();
    }
}
