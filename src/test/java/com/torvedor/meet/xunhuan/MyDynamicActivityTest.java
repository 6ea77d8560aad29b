/*
 * Opens MyDynamicActivity from its plain intent for a user who has already published one post, and
 * checks that the list shows that post. The top-right control is then tapped twice. While the
 * runtime user lacks idcard auth, the tap shows an AuthDialog and starts nothing. After
 * setIdcard_auth(1) on that same in-memory user, the tap starts AddDynamicActivity for a result.
 * The controller is torn down in finally whatever the outcome.
 */
package com.torvedor.meet.xunhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.AuthDialog;
import com.app.model.BaseRuntimeData;
import com.torvedor.meetassemble.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.StandIn;
import profile.ProfileTesting;

/** "My posts" of the other version, started by its intent: the user's posts; publishing after real-name auth. */
@RunWith(RobolectricTestRunner.class)
public class MyDynamicActivityTest {

    /**
     * Shared by every test in the class; it is started before the first test and stopped after the
     * last.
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
    public void listsMyPostAndPublishesOnlyAfterRealNameAuth() throws Exception {
        StandIn.signUp(backend, "13100000301", "Dora");
        // Published after sign-up, so the post belongs to the user the screen later lists.
        ProfileTesting.publish("my first post", "");

        ActivityController<MyDynamicActivity> controller = Robolectric.buildActivity(MyDynamicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyDynamicActivity.class)).setup();
        try {
            MyDynamicActivity screen = controller.get();
            RecyclerView list = screen.findViewById(R.id.recyclerview);
            // Posts arrive from the backend after the screen opens, so the row count is polled
            // until the single post appears.
            assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 1));
            assertEquals("my first post", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

            StandIn.clearTapGuard();
            assertTrue(screen.findViewById(R.id.view_top_right).performClick());
            assertTrue(ShadowDialog.getLatestDialog() instanceof AuthDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Nothing was started, so the auth prompt is the tap's only effect.
            assertNull(shadowOf(screen).getNextStartedActivity());

            // Only the in-memory user changes, not the backend, and the second tap reads that
            // flag.
            BaseRuntimeData.getInstance().getUser().setIdcard_auth(1);
            StandIn.clearTapGuard();
            assertTrue(screen.findViewById(R.id.view_top_right).performClick());
            ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(AddDynamicActivity.class.getName(), started.intent.getComponent().getClassName());
            // The request code is 0x10, that is 16.
            assertEquals(0x10, started.requestCode);
        } finally {
            // Runs pause, stop and destroy in lifecycle order so the screen releases whatever it
            // holds before the next test.
            controller.pause().stop().destroy();
        }
    }
}
