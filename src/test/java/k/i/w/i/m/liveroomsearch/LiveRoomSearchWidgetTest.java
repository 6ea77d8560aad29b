/*
 * Drives the live-room search widget inside its hosting activity against the StandIn backend. An
 * empty query must raise a toast, a partial nickname must find the one anchor who has a room, and
 * tapping that result must route into her room. RecordingRouter captures the route so its room id
 * can be compared with the one the backend returned.
 */
package k.i.w.i.m.liveroomsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.User;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Peer;
import backend.StandIn;
import k.i.w.i.m.live.R;
import routing.RecordingRouter;
import tmyh.m.assemble.activity.TmyhLiveRoomSearchActivity;

/** Searching the anchors live now, as the router opens the search. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomSearchWidgetTest {
    /**
     * Started once before all tests of the class and stopped once after them.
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
    public void findsAnAnchorLiveNowAndOpensHisRoom() throws Exception {
        User carolUser = StandIn.signUp(backend, "13200000001", "Carol");
        StandIn.signUp(backend, "13200000002", "Bob");
        Peer carol = new Peer(backend, carolUser.getId());
        // Only Carol opens a room, through her own Peer; the returned JSON gives the id checked at
        // the end.
        JSONObject room = carol.post("/api/fetchRoomByName");
        // Installed before any tap so the enterLiveRoom call is recorded; installing also clears
        // calls from earlier tests.
        RecordingRouter.install();
        LiveRoomSearchWidget widget = Robolectric.buildActivity(TmyhLiveRoomSearchActivity.class).setup().get().widget;

        widget.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());

        widget.searchEdit.setText("Car");
        widget.findViewById(R.id.tv_search).performClick();
        assertTrue(StandIn.waitUntil(() -> widget.adapter.getItemCount() == 1));
        assertEquals("Carol", widget.adapter.getUsers().get(0).getNickname());

        RecyclerView list = widget.findViewById(R.id.recyclerview);
        // Measuring and laying out by hand binds the item views, so position 0 has a view holder
        // to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        LiveRoomP entered = (LiveRoomP) RecordingRouter.last("enterLiveRoom")[0];
        // The routed LiveRoomP holds a list of rooms plus a selected index, and the selected one
        // is the room entered.
        assertEquals(room.getString("id"), entered.getRooms().get(entered.getSelectIndex()).getId());
        carol.close();
    }
}
