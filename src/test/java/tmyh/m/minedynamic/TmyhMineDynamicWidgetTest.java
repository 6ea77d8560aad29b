package tmyh.m.minedynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.ConfirmDialog;
import com.app.model.protocol.bean.User;
import com.norvinix.au.dynamic.hyminedynamic.AuTmyhMineDynamicActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.StandIn;
import profile.ProfileTesting;
import routing.BaseRouter;
import tmyh.m.assemble.R;
import tmyh.m.assemble.activity.TmyhCreateDynamicActivity;
import tmyh.m.assemble.activity.TmyhMineDynamicActivity;

/**
 * "My posts" (openMineDynamic): the signed-in user's posts, each with delete; publishing, in
 * audit mode only after real-name verification.
 */
@RunWith(RobolectricTestRunner.class)
public class TmyhMineDynamicWidgetTest {

    /**
     * One backend for every test in the class, so the posts and accounts of earlier tests stay in
     * its store.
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
    public void listsMyPostsAndDeletesOneOnceConfirmed() throws Exception {
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        // Two posts with text and an empty second argument, published as the account just signed
        // up.
        ProfileTesting.publish("第一条", "");
        ProfileTesting.publish("第二条", "");

        TmyhMineDynamicActivity activity = ProfileTesting.startWith(TmyhMineDynamicActivity.class, null).get();
        RecyclerView list = activity.findViewById(com.module.userdetail.R.id.recyclerview);
        // The list fills asynchronously from the backend, so the test polls until both rows are
        // laid out.
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 2));
        // The post published last is at position 0, so the list shows the newest first.
        assertEquals("第二条", ((TextView) list.getChildAt(0).findViewById(com.module.userdetail.R.id.tv_content))
                .getText().toString());

        // Deleting goes through a dialog; tapping delete alone does not remove the row.
        ProfileTesting.tap(list.getChildAt(0).findViewById(com.module.userdetail.R.id.tv_delete));
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        ProfileTesting.tap(dialog.findViewById(com.app.core.R.id.tv_confirm));
        // The adapter count, not the child count, is checked, because removed rows can stay as
        // views until the next layout.
        assertTrue(StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 1));
        assertEquals(1, backend.store.table("posts").size());
        // The post left in the store is the older one, so the deleted row's post is the one
        // removed on the server.
        assertEquals("第一条", backend.store.table("posts").values().iterator().next().getString("content"));
    }

    @Test
    public void inAuditModePublishingAsksForRealNameFirst() throws Exception {
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Carol");
        // Audit mode lives on the router singleton and outlives this test unless it is reset.
        BaseRouter.getInstance().setAuditMode(true);
        try {
            AuTmyhMineDynamicActivity activity = ProfileTesting.startWith(AuTmyhMineDynamicActivity.class, null).get();
            ProfileTesting.tap(activity.findViewById(R.id.tv_publish));
            ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
            assertEquals("请先实名认证", ((TextView) dialog.findViewById(com.app.core.R.id.tv_content)).getText().toString());
            // While real-name verification is asked for, no screen is started.
            assertNull(shadowOf(activity).getNextStartedActivity());

            BaseRouter.getInstance().setAuditMode(false);
            ProfileTesting.tap(activity.findViewById(R.id.tv_publish));
            // With audit mode off, the same tap starts the create-post screen directly.
            assertEquals(TmyhCreateDynamicActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Resets the mode even when an assertion fails, so later tests start with audit mode
            // off.
            BaseRouter.getInstance().setAuditMode(false);
        }
    }
}
