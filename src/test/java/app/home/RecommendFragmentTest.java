package app.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.User;
import com.norvinix.DynamicTabFragment;
import com.norvinix.DynamicTabFragmentTest;
import com.norvinix.dynamic.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.feed.SquareTabFragmentTest;
import backend.Backend;
import backend.StandIn;

/** The home tab's recommended users, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {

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
    public void aVoiceIntroStopsWhenItsUserScrollsAway() throws Exception {
        User carol = StandIn.signUp(backend, "13900060001", "Carol");
        int file = backend.store.nextId();
        backend.store.table("files").put(file, new JSONObject().fluentPut("data", new byte[]{1, 2, 3}));
        backend.store.users.get(carol.getId()).fluentPut("audio_url", backend.baseUrl() + "/files/" + file).fluentPut("audio_duration", 3);
        StandIn.signUp(backend, "13900060002", "Bob");
        // Every source reports a 60000 ms duration with no preparation delay, so playback cannot
        // finish on its own during the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));

        // Reuses the host activity from the square test, which gives the fragment a container with
        // id R.id.widget.
        DynamicTabFragment home = Robolectric.buildActivity(SquareTabFragmentTest.Host.class).setup().get()
                .show(new DynamicTabFragment());
        assertTrue(StandIn.waitUntil(() -> home.tabMenus != null));
        SwipeRecyclerView list = home.tabMenus.get(0).getFragment().getView().findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> DynamicTabFragmentTest.shows(list, "Carol")));
        assertTrue(StandIn.settle());
        View row = list.getChildAt(0);
        StandIn.clearTapGuard();
        row.findViewById(R.id.tv_audio_container).performClick();
        // The SwipeRecyclerView wraps the app's adapter; getOriginAdapter returns the inner
        // RecommendListAdapter that tracks playback.
        RecommendListAdapter adapter = (RecommendListAdapter) list.getOriginAdapter();
        assertTrue(StandIn.waitUntil(adapter::isAudioPlaying));

        // Calling onViewDetachedFromWindow on the outer adapter stands for the row scrolling off
        // screen; the check right after has no wait, so the stop must happen inside this call.
        list.getAdapter().onViewDetachedFromWindow(list.getChildViewHolder(row));
        assertFalse(adapter.isAudioPlaying());
    }
}
