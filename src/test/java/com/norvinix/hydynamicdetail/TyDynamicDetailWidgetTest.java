/*
 * Opens TmyhDynamicDetailActivity with a UserForm for a post, as `open` builds it, and checks the
 * TyDynamicDetailWidget against the StandIn backend. The first test shows a post, sends a comment
 * that updates the tab title, then likes the post and checks the count and the stored relation.
 * The second test publishes a voice post over a stored file and checks that playback stops when
 * the row's holder is detached. Accounts come from `signUp`, whose static counter keeps phone
 * numbers unique across the class's tests.
 */
package com.norvinix.hydynamicdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreActivity;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.norvinix.dynamic.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import app.ui.list.BaseViewHolder;
import backend.Backend;
import backend.StandIn;
import tmyh.m.assemble.activity.TmyhDynamicDetailActivity;

/** A post's detail, opened as the router opens it (its UserForm), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TyDynamicDetailWidgetTest {

    private static Backend backend;
    /**
     * Counts accounts made through signUp in this class. It is never reset, so phone numbers stay
     * distinct across tests.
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

    static User signUp(String nickname) throws Exception {
        // The counter is incremented before formatting, so the first call gives "1390002" + "0001"
        // = "13900020001". Past 9999 the suffix grows to five digits.
        return StandIn.signUp(backend, "1390002" + String.format("%04d", ++phones), nickname);
    }

    /** A post of the signed-in user. */
    static Dynamic post(String content) throws Exception {
        AtomicReference<Dynamic> post = new AtomicReference<>();
        AppFacade.getRoomService().publishDynamic(content, "", null, "", null, 0, StandIn.into(post));
        // A failed publish fails the calling test here rather than later with a null post.
        assertTrue(StandIn.await(post).isSuccess());
        return post.get();
    }

    private static TyDynamicDetailWidget open(Dynamic post) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TmyhDynamicDetailActivity.class);
        // The detail screen takes the post to show from this UserForm, built from the post id and
        // false.
        CoreActivity.putParam(intent, new UserForm(post.getId(), false));
        return Robolectric.buildActivity(TmyhDynamicDetailActivity.class, intent).setup().get().findViewById(R.id.widget);
    }

    /** Taps past the app's double-tap guard. */
    private static void tap(View view) {
        StandIn.clearTapGuard();
        // Asserting performClick's result fails the test when the view has no click listener.
        assertTrue(view.performClick());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePostThenSendsACommentAndALike() throws Exception {
        signUp("Alice");
        // Published by the first account; the second account is signed up before the screen opens.
        Dynamic post = post("春天来了");
        User bob = signUp("Bob");
        TyDynamicDetailWidget widget = open(post);
        assertTrue(StandIn.waitUntil(() -> widget.recyclerView.getChildCount() == 1));
        View row = widget.recyclerView.getChildAt(0);
        assertEquals("春天来了", text(row, R.id.tv_content));
        // view_top_right is checked by its visibility only.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.view_top_right).getVisibility());
        // the comments as the screen loads them (a later answer would undo the one sent)
        assertTrue(StandIn.settle());

        ((EditText) widget.chatInput.findViewById(R.id.et_content)).setText("真好看");
        tap(widget.chatInput.findViewById(R.id.tv_send));
        assertTrue(StandIn.waitUntil(() -> widget.commentFragment.presenter.getComments().size() == 1));
        // The first stored comment is read; no other test in this class comments.
        JSONObject comment = backend.store.table("comments").values().iterator().next();
        assertEquals("真好看", comment.getString("content"));
        // The comment is stored under the second account's id.
        assertEquals(bob.getId(), comment.getIntValue("user_id"));
        // Tab 0's title has to show the new count, 1.
        assertEquals("评论(1)", widget.tabLayout.getTitleView(0).getText().toString());

        // the post's row as the screen shows it once the comment's changes came back
        assertTrue(StandIn.settle());
        // The row is looked up again, not reused, because the screen may have rebound it after the
        // comment.
        tap(widget.recyclerView.getChildAt(0).findViewById(R.id.rl_like));
        assertTrue(StandIn.waitUntil(() -> "1".equals(text(widget.recyclerView.getChildAt(0), R.id.tv_like))));
        // The post id is a string and the related set is keyed by int, hence the parse.
        assertTrue(backend.store.related("post_likes", Integer.parseInt(post.getId())).contains(bob.getId()));
    }

    @Test
    public void aPlayingVoiceStopsWhenItsRowLeavesTheScreen() throws Exception {
        signUp("Alice");
        // The voice data is stored as a JSON row with three bytes under a fresh id, and the post's
        // URL points at it.
        int file = backend.store.nextId();
        backend.store.table("files").put(file, new JSONObject().fluentPut("data", new byte[]{1, 2, 3}));
        AtomicReference<Dynamic> post = new AtomicReference<>();
        AppFacade.getRoomService().publishVoiceDynamic("听听", "", backend.baseUrl() + "/files/" + file, 3, "", null, 0, StandIn.into(post));
        assertTrue(StandIn.await(post).isSuccess());
        signUp("Bob");
        // MediaInfo(60000, 0) gives every source a 60 s duration and no preparation delay, so
        // playback can start and is still running when checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        TyDynamicDetailWidget widget = open(post.get());
        assertTrue(StandIn.waitUntil(() -> widget.recyclerView.getChildCount() == 1));
        assertTrue(StandIn.settle());
        View row = widget.recyclerView.getChildAt(0);
        tap(row.findViewById(R.id.tv_audio_container));
        // Playback starts asynchronously after the tap, so isPlaying is polled.
        assertTrue(StandIn.waitUntil(() -> widget.commentAdapter.audioPlayer.isPlaying()));

        // The detach callback is invoked directly on the row's holder, with no scrolling; the
        // holder is cast to BaseViewHolder as the adapter expects.
        widget.commentAdapter.onViewDetachedFromWindow((BaseViewHolder) widget.recyclerView.getChildViewHolder(row));
        // Checked immediately with no wait, so the stop has to happen within the detach call.
        assertFalse(widget.commentAdapter.audioPlayer.isPlaying());
    }
}
