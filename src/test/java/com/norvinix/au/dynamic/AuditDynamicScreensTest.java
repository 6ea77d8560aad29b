/*
 * Runs TyDynamicDetailWidgetAuth and TyDynamicNotifyWidget, each inside a small BaseActivity
 * subclass, against the StandIn backend. One test publishes a post, opens its detail as a second
 * account and sends a comment. The other publishes a post, likes it from a second account, logs
 * back in as the author and replies from the notification list. In each host, `host` wraps the
 * widget and tags it with R.id.widget, and `start` later finds it by that id. The backend is
 * shared, so `lastComment` sees comments from either test.
 */
package com.norvinix.au.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.activity.CoreActivity;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.widget.CoreWidget;
import com.norvinix.au.dynamic.hydynamicdetail.TyDynamicDetailWidgetAuth;
import com.norvinix.au.dynamic.hydynamicnotify.TyDynamicNotifyWidget;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import backend.Backend;
import backend.StandIn;

/**
 * The audit post detail and notifications (the twins of the post screens), each in a screen that
 * hosts its widget as the program's activities do, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuditDynamicScreensTest {

    /**
     * Started once for the class; both tests write posts, likes and comments into the same store.
     */
    private static Backend backend;

    public static class DetailHost extends BaseActivity {
        @Override
        protected void onCreateContent(Bundle savedInstanceState) {
            // The content view is set before handing on to the base class, so the widget tagged by
            // `host` is already in the tree when `start` looks it up.
            setContentView(host(new TyDynamicDetailWidgetAuth(this)));
            super.onCreateContent(savedInstanceState);
        }

        @Override
        protected CoreWidget onCreateWidget() {
            // Returns the same widget instance that onCreateContent placed, found again through
            // R.id.widget.
            return start(this);
        }
    }

    public static class NotifyHost extends BaseActivity {
        @Override
        protected void onCreateContent(Bundle savedInstanceState) {
            setContentView(host(new TyDynamicNotifyWidget(this)));
            super.onCreateContent(savedInstanceState);
        }

        @Override
        protected CoreWidget onCreateWidget() {
            return start(this);
        }
    }

    static View host(BaseWidget widget) {
        // Both hosts rely on this fixed id; `start` and the tests fetch the widget with it.
        widget.setId(R.id.widget);
        // The FrameLayout uses the widget's own context, which is the hosting activity.
        FrameLayout root = new FrameLayout(widget.getContext());
        root.addView(widget);
        return root;
    }

    static CoreWidget start(CoreActivity activity) {
        BaseWidget widget = activity.findViewById(R.id.widget);
        // The widget is started with its activity before being handed back as the screen's
        // CoreWidget.
        widget.start(activity);
        return widget;
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    private static void send(View input, String text) {
        ((EditText) input.findViewById(R.id.et_content)).setText(text);
        // Clearing the tap guard lets this click count even when it comes right after another tap.
        StandIn.clearTapGuard();
        input.findViewById(R.id.tv_send).performClick();
    }

    /** The newest comment the stand-in holds (the tests share it). */
    private static JSONObject lastComment() {
        // Stays null when the comments table is empty. Otherwise it holds the last value the
        // table's iteration yields, so "newest" depends on that iteration order.
        JSONObject last = null;
        for (JSONObject comment : backend.store.table("comments").values()) {
            last = comment;
        }
        return last;
    }

    @Test
    public void theAuditDetailShowsThePostAndSendsAComment() throws Exception {
        StandIn.signUp(backend, "13900080001", "Alice");
        AtomicReference<Dynamic> post = new AtomicReference<>();
        AppFacade.getRoomService().publishDynamic("湖边", "", null, "", null, 0, StandIn.into(post));
        assertTrue(StandIn.await(post).isSuccess());
        // A second account is signed up after the post exists and before the screen opens, so the
        // comment is not sent by the author's account.
        StandIn.signUp(backend, "13900080002", "Bob");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailHost.class);
        // The detail host reads the post to show from this UserForm, built from the post id and
        // false.
        CoreActivity.putParam(intent, new UserForm(post.get().getId(), false));

        TyDynamicDetailWidgetAuth widget = Robolectric.buildActivity(DetailHost.class, intent).setup().get()
                .findViewById(R.id.widget);
        // One laid-out row is expected, the post itself.
        assertTrue(StandIn.waitUntil(() -> widget.recyclerView.getChildCount() == 1));
        assertEquals("湖边", ((TextView) widget.recyclerView.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        // the comments as the screen loads them (a later answer would undo the one sent)
        assertTrue(StandIn.settle());

        // The comment is sent only after settle, so the screen's initial comment load cannot
        // replace it afterwards.
        send(widget.chatInput, "像画一样");
        // The presenter's list reaching one entry shows the sent comment came back into the
        // screen.
        assertTrue(StandIn.waitUntil(() -> widget.commentFragment.presenter.getCommentList().size() == 1));
        assertEquals("像画一样", lastComment().getString("content"));
    }

    @Test
    public void theAuditNotificationsShowALikeAndReplyToIt() throws Exception {
        StandIn.signUp(backend, "13900080003", "Carol");
        AtomicReference<Dynamic> post = new AtomicReference<>();
        AppFacade.getRoomService().publishDynamic("日出", "", null, "", null, 0, StandIn.into(post));
        assertTrue(StandIn.await(post).isSuccess());
        User dave = StandIn.signUp(backend, "13900080004", "Dave");
        AtomicReference<com.app.model.protocol.bean.Like> like = new AtomicReference<>();
        // The like is made with the second account's id as a string, and its result is asserted to
        // succeed.
        AppFacade.getRoomService().likeDynamic(post.get().getId(), String.valueOf(dave.getId()), StandIn.into(like));
        assertTrue(StandIn.await(like).isSuccess());
        AtomicReference<User> login = new AtomicReference<>();
        // Logging back in as the post's author makes the notification screen load the author's
        // notifications. The result of this login is awaited but not asserted.
        AppFacade.getRoomService().loginByAccount("13900080003", "secret", StandIn.into(login));
        StandIn.await(login);

        TyDynamicNotifyWidget widget = Robolectric.buildActivity(NotifyHost.class).setup().get().findViewById(R.id.widget);
        // One row is expected, for the single like.
        assertTrue(StandIn.waitUntil(() -> widget.recyclerView.getChildCount() == 1));
        View row = widget.recyclerView.getChildAt(0);
        assertEquals("赞了你的动态", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

        // The main looper's clock is advanced 600 ms, running main-thread tasks posted for that
        // span before the reply tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        row.findViewById(R.id.tv_reply).performClick();
        send(widget.inputBar, "谢谢点赞");
        // The input bar going back to GONE is the sign that the reply was sent.
        assertTrue(StandIn.waitUntil(() -> widget.inputBar.getVisibility() == View.GONE));
        JSONObject reply = lastComment();
        assertEquals("谢谢点赞", reply.getString("content"));
        // The reply targets the liker's account.
        assertEquals(dave.getId(), reply.getIntValue("reply_user_id"));
        // A like is not a comment, so the reply carries comment id 0.
        assertEquals(0, reply.getIntValue("reply_comment_id"));
    }
}
