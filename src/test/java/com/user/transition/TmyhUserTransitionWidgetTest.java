package com.user.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tmyh.m.assemble.activity.MeUi.open;
import static tmyh.m.assemble.activity.MeUi.tap;
import static tmyh.m.assemble.activity.MeUi.text;

import android.app.Activity;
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
        assertTrue(StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 1));
        android.os.Looper.getMainLooper();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Gus", text(row, R.id.tv_nickname));

        tap(row.findViewById(R.id.tv_follow));
        assertTrue(StandIn.waitUntil(() -> "已关注".equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_follow))));
        assertTrue(backend.store.related("following", me.getId()).contains(gus.getId()));
    }
}
