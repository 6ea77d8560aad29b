/*
 * Places the live tabs fragment in a minimal host activity and checks it against the StandIn
 * backend. It must build two tabs, and the first tab's list must show the one anchor who opened a
 * room. Tapping her row must route into that room, which is checked by comparing RecordingRouter's
 * recorded enterLiveRoom argument with the id the backend returned.
 */
package live.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseActivity;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.livelist.LiveListFragment;
import backend.Backend;
import backend.Peer;
import backend.StandIn;
import k.i.w.i.m.live.R;
import routing.RecordingRouter;

/** The live tab inside the activity that hosts it, its rooms from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveTabsFragmentTest {
    private static Backend backend;

    /** Hosts one fragment, as the main screen hosts its tabs. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreateContent(Bundle savedInstanceState) {
            // The container gets R.id.widget so show() can add fragments into it by that id; it is
            // set before super.onCreateContent runs.
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.widget);
            setContentView(content);
            super.onCreateContent(savedInstanceState);
        }

        public <T extends Fragment> T show(T fragment) {
            // commitNow runs the transaction at once, so the fragment is attached and its views
            // created by the time show returns.
            getSupportFragmentManager().beginTransaction().add(R.id.widget, fragment).commitNow();
            return fragment;
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    @Test
    public void listsTheRoomsLiveNowAndOpensOne() throws Exception {
        User carolUser = StandIn.signUp(backend, "13400000001", "Carol");
        StandIn.signUp(backend, "13400000002", "Bob");
        Peer carol = new Peer(backend, carolUser.getId());
        JSONObject room = carol.post("/api/fetchRoomByName");
        RecordingRouter.install();

        LiveTabsFragment tabs = Robolectric.buildActivity(Host.class).setup().get().show(new LiveTabsFragment());
        // Tabs are built after a backend load; both the tab list and the pager's two fragments
        // must exist before the tab layout is counted.
        assertTrue(StandIn.waitUntil(() -> tabs.tabs != null && tabs.pagerAdapter.getFragments().size() == 2));
        assertEquals(2, tabs.tabLayout.getTabCount());
        LiveListFragment hot = (LiveListFragment) tabs.tabs.get(0).getFragment();
        // roomAdapter is created only once the list loads, hence the null check before its count.
        assertTrue(StandIn.waitUntil(() -> hot.roomAdapter != null && hot.roomAdapter.getItemCount() == 1));
        RecyclerView list = hot.recyclerView;
        list.measure(0, 0);
        // A manual measure and layout binds the rows so a view holder can be fetched and clicked.
        list.layout(0, 0, 1080, 2000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("Carol", ((TextView) row.itemView.findViewById(R.id.tv_nickname)).getText().toString());

        row.itemView.performClick();
        LiveRoomP entered = (LiveRoomP) RecordingRouter.last("enterLiveRoom")[0];
        // The selected index in the routed LiveRoomP must point at Carol's room.
        assertEquals(room.getString("id"), entered.getRooms().get(entered.getSelectIndex()).getId());
        carol.close();
    }
}
