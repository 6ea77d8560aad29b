/*
 * Hosts DynamicTabFragment in SquareTabFragmentTest.Host against a backend StandIn starts once for
 * the class, with two users signed up and one love story stored. Once the tabs come, there must be
 * three, and the first must be a RecommendFragment whose list shows Carol. The love story section
 * stays hidden until a refresh, after which it shows with its title and the single story.
 */
package app.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;


import com.alibaba.fastjson.JSONObject;
import com.norvinix.au.dynamic.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.feed.SquareTabFragmentTest;
import app.recommend.RecommendFragment;
import backend.Backend;
import backend.HomeHandlers;
import backend.StandIn;

/** The audit home tab inside the activity that hosts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTabFragmentTest {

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
    public void showsTheUsersTabsAndOnAPullTheLoveStories() throws Exception {
        StandIn.signUp(backend, "13900090001", "Carol");
        StandIn.signUp(backend, "13900090002", "Bob");
        JSONObject story = new JSONObject();
        story.put("emotional_status_text", "已牵手");
        // One record under key 1, which is why the story adapter must later report exactly one
        // item.
        backend.store.table(HomeHandlers.LOVE_STORIES).put(1, story);

        DynamicTabFragment home = Robolectric.buildActivity(SquareTabFragmentTest.Host.class).setup().get()
                .show(new DynamicTabFragment());
        // tabMenus stays null until the tab data is loaded, so its tabs are only read after this
        // wait.
        assertTrue(StandIn.waitUntil(() -> home.tabMenus != null));
        assertEquals(3, home.tabLayout.getTabCount());
        RecommendFragment first = (RecommendFragment) home.tabMenus.get(0).getFragment();
        assertTrue(StandIn.waitUntil(() -> first.getView() != null
                && com.norvinix.DynamicTabFragmentTest.shows(first.getView().findViewById(R.id.recyclerview), "Carol")));

        assertEquals(View.GONE, home.findViewById(R.id.rl_love_story_container).getVisibility());
        // Calling onRefresh directly does what a pull on the refresh layout would.
        home.onRefresh(home.refreshLayout);
        assertTrue(StandIn.waitUntil(() -> home.findViewById(R.id.rl_love_story_container).getVisibility() == View.VISIBLE));
        assertEquals("恋爱故事", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, home.loveStoryAdapter.getItemCount());
    }
}
