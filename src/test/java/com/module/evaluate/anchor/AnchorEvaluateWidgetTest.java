/*
 * Rates the callee of a finished video call against a backend started by StandIn. The test writes
 * a closed call from Alice to Bob and opens the rating screen with that call's id. The screen
 * loads the callee's name and the tag grid from the backend. The test then checks that submitting
 * without stars is refused, that following updates Alice's following list, and that a four-star
 * rating with one tag is stored for Bob.
 */
package com.module.evaluate.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreActivity;
import com.app.model.protocol.bean.User;
import com.module.evaluate.R;
import com.torvedor.meet.xunhuan.AnchorEvaluateActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.StandIn;

/**
 * Rating the one called after a call, against the backend stand-in: the call's callee and the
 * tags come from it, a rating without stars gets its reason, a rating and a follow reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorEvaluateWidgetTest {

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
    public void ratesAndFollowsTheOneCalled() throws Exception {
        User bob = StandIn.signUp(backend, "13400000001", "Bob");
        // Alice is signed up last, and the follow below is recorded under her id.
        User alice = StandIn.signUp(backend, "13400000002", "Alice");
        int callId;
        synchronized (backend.store) {
            // The id is reserved inside the synchronized block so that the table key and the
            // record's "id" match.
            callId = backend.store.nextId();
            // A closed, accepted video call with Alice as sender and Bob as receiver, so Bob is
            // the one being rated.
            backend.store.table("dialogs").put(callId, new JSONObject().fluentPut("id", callId).fluentPut("type", "video")
                    .fluentPut("sender_id", alice.getId()).fluentPut("receiver_id", bob.getId()).fluentPut("action", "close")
                    .fluentPut("accepted_at", System.currentTimeMillis()));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorEvaluateActivity.class);
        // The screen receives the call id as its string parameter and looks the call up from it.
        CoreActivity.putParamStr(intent, String.valueOf(callId));
        AnchorEvaluateActivity screen = Robolectric.buildActivity(AnchorEvaluateActivity.class, intent).setup().get();
        AnchorEvaluateWidget widget = screen.findViewById(R.id.widget_anchor_evaluate);
        ViewGroup tags = widget.findViewById(R.id.gl_tags);
        // Waits for both the callee's name and at least one tag, since each arrives from the
        // backend separately.
        assertTrue(StandIn.waitUntil(() -> "Bob".contentEquals(((TextView) widget.findViewById(R.id.tv_name)).getText())
                && tags.getChildCount() > 0));

        // Submitting with no star selected only shows the 请选择评分 toast; nothing is stored and the
        // screen stays open.
        widget.findViewById(R.id.tv_submit).performClick();
        assertTrue(StandIn.waitUntil(() -> "请选择评分".equals(ShadowToast.getTextOfLatestToast())));

        widget.findViewById(R.id.tv_follow).performClick();
        // The follow button turns selected only after the backend accepted the follow.
        assertTrue(StandIn.waitUntil(() -> widget.findViewById(R.id.tv_follow).isSelected()));
        synchronized (backend.store) {
            assertTrue(backend.store.related("following", alice.getId()).contains(bob.getId()));
        }

        // Tapping the fourth star gives a score of 4, as asserted below.
        widget.findViewById(R.id.iv_star_4).performClick();
        tags.getChildAt(0).performClick();
        // The tag text is read after it is selected, so the stored "tags" string can be compared
        // with it.
        String tag = ((TextView) tags.getChildAt(0)).getText().toString();
        widget.findViewById(R.id.tv_submit).performClick();
        // The screen finishes only after the rating has been submitted.
        assertTrue(StandIn.waitUntil(screen::isFinishing));
        synchronized (backend.store) {
            JSONObject rating = backend.store.table("ratings").values().iterator().next();
            assertEquals(4, rating.getIntValue("score"));
            // With one tag selected, the stored "tags" equals that tag's text exactly.
            assertEquals(tag, rating.getString("tags"));
            assertEquals(bob.getId(), rating.getIntValue("anchor_id"));
        }
    }
}
