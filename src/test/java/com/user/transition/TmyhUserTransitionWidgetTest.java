package com.user.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tmyh.m.assemble.activity.MeUi.open;
import static tmyh.m.assemble.activity.MeUi.tap;
import static org.robolectric.Shadows.shadowOf;
import static tmyh.m.assemble.activity.MeUi.text;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.StandIn;
import tmyh.m.assemble.R;
import tmyh.m.assemble.activity.TmyhUserTransitionActivity;

/**
 * The page between signing in and the main screen: the users the backend stand-in recommends,
 * followed with a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class TmyhUserTransitionWidgetTest {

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
    public void recommendsTheOtherUsersAndFollowsOne() throws Exception {
        User gus = StandIn.signUp(backend, "13000000011", "Gus");
        User me = StandIn.signUp(backend, "13000000012", "Me");
        Activity screen = open(TmyhUserTransitionActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        TmyhUserTransitionWidget widget = (TmyhUserTransitionWidget) screen.findViewById(R.id.widget);
        assertTrue(StandIn.waitUntil(() -> list.getAdapter().getItemCount() > 0));
        int position = 0;
        // Steps through the presenter's users until one has Gus's id, giving his adapter position.
        while (((UserTransitionPresenter) widget.getPresenter()).getUsers().get(position).getId() != gus.getId()) {
            position++;
        }
        // Scrolling, then idling the main looper, makes the RecyclerView lay out that row so a
        // view holder exists for the position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals("Gus", text(row, R.id.tv_nickname));

        tap(row.findViewById(R.id.tv_follow));
        // A separate local is needed because the lambda cannot capture position, which the loop
        // reassigns.
        int at = position;
        // The follow completes asynchronously, so the label is polled, and the holder is looked up
        // afresh on each poll because the row may be rebound.
        assertTrue(StandIn.waitUntil(() -> "已关注".equals(text(list.findViewHolderForAdapterPosition(at).itemView, R.id.tv_follow))));
        // The backend store is checked as well, so a changed label alone does not pass the test.
        assertTrue(backend.store.related("following", me.getId()).contains(gus.getId()));
    }
}
