/*
 * Publishes a text post from AddDynamicActivity against a backend started by StandIn. The test
 * first taps publish with empty content and expects a refusal toast while the screen stays open.
 * It then types text, publishes again and waits for the screen to finish. Last it checks that the
 * stored post holds the text and the poster's id.
 */
package com.module.add_dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tmyh.m.assemble.activity.MeUi.open;
import static tmyh.m.assemble.activity.MeUi.tap;
import static tmyh.m.assemble.activity.MeUi.type;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.User;
import com.torvedor.meet.xunhuan.AddDynamicActivity;
import com.torvedor.meetassemble.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.StandIn;

/**
 * The other version's new-post screen, started by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDynamicWidgetTest {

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
    public void publishesTheTextAndCloses() throws Exception {
        // The sign-up also supplies the id that the stored post is checked against.
        User me = StandIn.signUp(backend, "13200000001", "Poster");
        Activity screen = open(AddDynamicActivity.class, null);
        // Publishing with empty content is refused on the spot: the toast is checked without
        // waiting, and the screen must not start finishing.
        tap(screen, R.id.view_top_right);
        assertEquals(screen.getString(R.string.other_dynamic_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        type(screen.getWindow().getDecorView(), R.id.et_content, "first post");
        tap(screen, R.id.view_top_right);
        // The screen finishes only after the backend accepted the post, so the test polls instead
        // of asserting at once.
        assertTrue(StandIn.waitUntil(screen::isFinishing));
        synchronized (backend.store) {
            // Takes the first stored post; this holds only while this test is the only one that
            // posts on this backend.
            JSONObject post = backend.store.table("posts").values().iterator().next();
            assertEquals("first post", post.getString("content"));
            assertEquals(me.getId(), post.getIntValue("user_id"));
        }
    }
}
