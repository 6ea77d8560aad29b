/*
 * Builds the data for one notification against the StandIn backend: the first account publishes a
 * post, the second comments on it, and the first logs back in, with its id asserted.
 * TmyhDynamicNotifyActivity is then opened and its single row is checked for the comment text and
 * the post's content. Tapping reply shows the chat input, and sending through it hides the input
 * again. The last stored comment must then be a reply to the commenter's account and to that exact
 * comment.
 */
package com.norvinix.hydynamicnotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.User;
import com.norvinix.dynamic.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import backend.Backend;
import backend.StandIn;
import tmyh.m.assemble.activity.TmyhDynamicNotifyActivity;

/** The notifications of one's posts (TmyhDynamicNotifyActivity) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TyDynamicNotifyWidgetTest {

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
    public void showsACommentOnOnesPostAndRepliesToIt() throws Exception {
        User alice = StandIn.signUp(backend, "13900060001", "Alice");
        AtomicReference<Dynamic> post = new AtomicReference<>();
        AppFacade.getRoomService().publishDynamic("雪山", "", null, "", null, 0, StandIn.into(post));
        assertTrue(StandIn.await(post).isSuccess());
        User bob = StandIn.signUp(backend, "13900060002", "Bob");
        AtomicReference<DynamicComment> comment = new AtomicReference<>();
        // The comment is sent while the second account is signed up, so it is not the post
        // author's own comment.
        AppFacade.getRoomService().addDynamicComment(post.get().getId(), "好美", "", "", null, StandIn.into(comment));
        assertTrue(StandIn.await(comment).isSuccess());
        AtomicReference<User> login = new AtomicReference<>();
        AppFacade.getRoomService().loginByAccount("13900060001", "secret", StandIn.into(login));
        // Asserting the logged-in id makes sure the notification list loaded below is the post
        // author's.
        assertEquals(alice.getId(), StandIn.await(login).getId());

        TyDynamicNotifyWidget widget = Robolectric.buildActivity(TmyhDynamicNotifyActivity.class).setup().get()
                .findViewById(R.id.widget);
        assertTrue(StandIn.waitUntil(() -> widget.recyclerView.getChildCount() == 1));
        View row = widget.recyclerView.getChildAt(0);
        // The row's text joins a fixed prefix with the comment's content.
        assertEquals("评论了你：好美", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("雪山", ((TextView) row.findViewById(R.id.tv_dynamic_content)).getText().toString());

        // The main looper's clock is advanced 600 ms so main-thread tasks posted for that span run
        // before the reply tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        row.findViewById(R.id.tv_reply).performClick();
        // The reply tap has to make the chat input visible before text can be entered.
        assertEquals(View.VISIBLE, widget.chatInput.getVisibility());
        ((EditText) widget.chatInput.findViewById(R.id.et_content)).setText("谢谢");
        StandIn.clearTapGuard();
        widget.chatInput.findViewById(R.id.tv_send).performClick();
        // The chat input returning to GONE marks the reply as sent.
        assertTrue(StandIn.waitUntil(() -> widget.chatInput.getVisibility() == View.GONE));
        JSONObject reply = null;
        // Keeps the last value the comments table yields, which is taken as the reply; this
        // depends on the table's iteration order.
        for (JSONObject each : backend.store.table("comments").values()) {
            reply = each;
        }
        assertEquals("谢谢", reply.getString("content"));
        assertEquals(bob.getId(), reply.getIntValue("reply_user_id"));
        // The reply must point at the exact comment it answers, not only at its author.
        assertEquals(comment.get().getId(), reply.getIntValue("reply_comment_id"));
    }
}
