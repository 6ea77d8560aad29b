/*
 * Seeds the StandIn backend with two accounts, one top-menu row and one news row, then shows
 * DynamicTabFragment inside SquareTabFragmentTest.Host and polls until the fragment has loaded
 * them. It checks the tab strip, the single menu item, the visible news banner and the user lists
 * under tabs 0 and 2. `shows` is the probe for those lists. The backend is started once for the
 * class, so anything the test stores stays there until the class ends.
 */
package com.norvinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.norvinix.dynamic.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.feed.SquareTabFragmentTest;
import app.night.NightFragment;
import backend.Backend;
import backend.HomeHandlers;
import backend.StandIn;

/** The home tab inside the activity that hosts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTabFragmentTest {

    /**
     * Created once in startBackend and stopped in stopBackend; all tests of the class share its
     * tables.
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

    /** Whether a row of the list shows that nickname. */
    public static boolean shows(RecyclerView list, String nickname) {
        // Only rows currently laid out as children are scanned, not every adapter item, so a row
        // that is off screen or not yet bound counts as absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_nickname);
            // Rows without a tv_nickname view give null and are skipped rather than failing.
            if (name != null && nickname.equals(name.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheUsersMenusAndNewsOfTheStandIn() throws Exception {
        StandIn.signUp(backend, "13900050001", "Carol");
        StandIn.signUp(backend, "13900050002", "Bob");
        JSONObject menu = new JSONObject();
        menu.put("position", "home_top_nav");
        menu.put("title", "视频速配");
        menu.put("sub_head", "马上见面");
        menu.put("style", "fast_video");
        // The menu row goes under key 1 with position "home_top_nav"; the test later expects
        // exactly this one entry in ll_top_menus.
        backend.store.table(HomeHandlers.MENUS).put(1, menu);
        JSONObject news = new JSONObject();
        news.put("id", 1);
        news.put("nickname", "Carol");
        news.put("content", "送出了一架飞机");
        news.put("seconds", 5);
        // One news row, so the news adapter is expected to hold exactly one item.
        backend.store.table(HomeHandlers.TELEVISIONS).put(1, news);

        // The host activity is built and set up first, and the fragment is shown in it afterwards;
        // `show` hands back the fragment typed as DynamicTabFragment.
        DynamicTabFragment home = Robolectric.buildActivity(SquareTabFragmentTest.Host.class).setup().get()
                .show(new DynamicTabFragment());
        // Both conditions load asynchronously, so they are polled together. Asserting the result
        // makes the test fail if they never both hold.
        assertTrue(StandIn.waitUntil(() -> home.tabMenus != null && home.newsAdapter.getItemCount() == 1));
        // Three tabs are expected, and the title at index 1 is checked by its literal text.
        assertEquals(3, home.tabLayout.getTabCount());
        assertEquals("附近", home.tabLayout.getTitleView(1).getText().toString());

        ViewGroup menus = home.findViewById(R.id.ll_top_menus);
        // The menu row is built after the data arrives, so it is polled too rather than read at
        // once.
        assertTrue(StandIn.waitUntil(() -> menus.getChildCount() == 1));
        assertEquals("视频速配", ((TextView) menus.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // The banner is only checked after the one news item has loaded.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_news_view).getVisibility());

        // Tab 1 is not checked; tabs 0 and 2 must each list the first signed-up nickname.
        for (int tab : new int[]{0, 2}) {
            home.viewPager.setCurrentItem(tab);
            // The page is selected before its fragment is taken, and the wait below tolerates a
            // null view until that page has been created.
            Fragment users = home.tabMenus.get(tab).getFragment();
            assertTrue(StandIn.waitUntil(() -> users.getView() != null
                    && shows((RecyclerView) users.getView().findViewById(R.id.recyclerview), "Carol")));
            // people only: the system accounts (notices, assistant, customer service) are not listed
            assertEquals(1, ((RecyclerView) users.getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount());
            // Only tab 0's first laid-out row is checked for the age tag.
            if (tab == 0) {
                // a new account has the default age
                View row = ((RecyclerView) users.getView().findViewById(R.id.recyclerview)).getChildAt(0);
                assertEquals("18岁", ((TextView) row.findViewById(R.id.tv_tags)).getText().toString());
            }
        }
        // The last page is expected to be a NightFragment, not the same fragment type as the other
        // list pages.
        assertTrue(home.tabMenus.get(2).getFragment() instanceof NightFragment);
    }
}
