package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseActivity;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import backend.Backend;
import backend.HomeHandlers;
import backend.StandIn;
import tmyh.m.square.R;

/** The post square inside the activity that hosts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SquareTabFragmentTest {

    private static Backend backend;

    /** Hosts one fragment, as the main screen hosts its tabs. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreateContent(Bundle savedInstanceState) {
            // The frame gets the id R.id.widget before it becomes the content view, so show() has
            // a container to add fragments into and recreate() can put the fragment back in it.
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.widget);
            setContentView(content);
            super.onCreateContent(savedInstanceState);
        }

        public <T extends Fragment> T show(T fragment) {
            // commitNow runs the transaction at once, so the fragment's view exists when show()
            // returns; returning the same typed fragment lets a test chain setup and show in one
            // expression.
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
    public void showsTheStandInsStoriesTopicsAndPosts() throws Exception {
        // The service calls that follow act for the user signed up last, so this post belongs to
        // Alice.
        StandIn.signUp(backend, "13900040001", "Alice");
        AtomicReference<Dynamic> post = new AtomicReference<>();
        // The topic passed here is what later shows up both as the single hot topic and as the tag
        // on the feed row.
        AppFacade.getRoomService().publishDynamic("海边日落", "", null, "", "旅行", 0, StandIn.into(post));
        assertTrue(StandIn.await(post).isSuccess());
        JSONObject story = new JSONObject();
        story.put("emotional_status_text", "热恋中");
        // The story goes straight into the store's table under id 1, bypassing the service; it is
        // what makes the love-story block visible.
        backend.store.table(HomeHandlers.LOVE_STORIES).put(1, story);
        // Bob signs up after the post, so the square is viewed by someone other than its author.
        StandIn.signUp(backend, "13900040002", "Bob");

        SquareTabFragment square = Robolectric.buildActivity(Host.class).setup().get().show(new SquareTabFragment());
        // Exactly one topic is expected because only one post in this class carries a topic.
        assertTrue(StandIn.waitUntil(() -> square.tabMenus != null && square.topicAdapter.getItemCount() == 1));
        // the love stories load apart from the tabs and topics
        assertTrue(StandIn.settle());
        // Two tabs, with the follow tab second at index 1.
        assertEquals(2, square.tabLayout.getTabCount());
        assertEquals(1, square.followTabIndex);
        assertEquals(View.VISIBLE, square.findViewById(R.id.rl_hot_topic_square).getVisibility());
        assertEquals(View.VISIBLE, square.findViewById(R.id.rl_love_story_container).getVisibility());
        assertEquals("恋爱故事", ((TextView) square.findViewById(R.id.tv_title)).getText().toString());

        RecyclerView topics = square.findViewById(R.id.topics_recyclerview);
        // The adapter can hold the topic before the RecyclerView has laid out a child, so the row
        // count is polled separately.
        assertTrue(StandIn.waitUntil(() -> topics.getChildCount() == 1));
        assertEquals("旅行", ((TextView) topics.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // The first tab's fragment may not have a view yet, which is why the wait below checks
        // getView() for null before looking for rows.
        Fragment all = square.tabMenus.get(0).getFragment();
        assertTrue(StandIn.waitUntil(() -> all.getView() != null
                && ((RecyclerView) all.getView().findViewById(R.id.recyclerview)).getChildCount() == 1));
        View row = ((RecyclerView) all.getView().findViewById(R.id.recyclerview)).getChildAt(0);
        assertEquals("海边日落", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("旅行", ((TextView) row.findViewById(R.id.tv_topic_tag)).getText().toString());
    }

    /** Whether a feed tab comes to show a post with that text. */
    private static boolean shows(Fragment tab, String content) throws InterruptedException {
        // Polls until some laid-out row's tv_content equals the text; while the view or its list
        // is missing the loop is skipped and the poll just returns false and tries again. The
        // result is whatever waitUntil returns, false if the text never appears.
        return StandIn.waitUntil(() -> {
            RecyclerView rows = tab.getView() == null ? null : tab.getView().findViewById(R.id.recyclerview);
            for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
                if (content.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_content)).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void theAuditSquaresFollowTabShowsOnlyTheFollowedUsersPosts() throws Exception {
        // Eve's post has no topic and stays out of the follow tab, since only Dan is followed.
        StandIn.signUp(backend, "13900040003", "Eve");
        AtomicReference<Dynamic> post = new AtomicReference<>();
        AppFacade.getRoomService().publishDynamic("湖面", "", null, "", "", 0, StandIn.into(post));
        assertTrue(StandIn.await(post).isSuccess());
        User dan = StandIn.signUp(backend, "13900040004", "Dan");
        AtomicReference<Dynamic> other = new AtomicReference<>();
        AppFacade.getRoomService().publishDynamic("山顶", "", null, "", "", 0, StandIn.into(other));
        assertTrue(StandIn.await(other).isSuccess());
        // Fay signs up last, so the follow below is Fay following Dan and the square is seen as
        // Fay.
        StandIn.signUp(backend, "13900040005", "Fay");
        AtomicReference<BaseProtocol> follow = new AtomicReference<>();
        AppFacade.getRoomService().followUser(String.valueOf(dan.getId()), StandIn.into(follow));
        assertTrue(StandIn.await(follow).isSuccess());

        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        AuthSquareTabFragment square = host.get().show(new AuthSquareTabFragment());
        assertTrue(StandIn.waitUntil(() -> square.tabAdapter != null));
        // The second tab's title is the follow tab's text.
        assertEquals("关注动态", square.tabLayout.getTitleView(1).getText().toString());
        assertTrue(shows(square.tabAdapter.getFragments().get(0), "湖面"));
        // Switching the pager to page 1 lets the follow tab's fragment create its view and load.
        square.viewPager.setCurrentItem(1);
        Fragment followed = square.tabAdapter.getFragments().get(1);
        assertTrue(shows(followed, "山顶"));
        // Exactly one row: Dan's post, and nothing from Eve.
        assertEquals(1, ((RecyclerView) followed.getView().findViewById(R.id.recyclerview)).getChildCount());

        // recreated by the system (as after the process was killed), the tab still lists the followed
        assertTrue(StandIn.settle());
        host.recreate();
        // After recreate the fragment manager restores the fragment into R.id.widget itself, so it
        // is looked up by container id instead of being shown again.
        AuthSquareTabFragment restored = (AuthSquareTabFragment) host.get().getSupportFragmentManager().findFragmentById(R.id.widget);
        assertTrue(StandIn.waitUntil(() -> restored.viewPager.getAdapter() != null));
        restored.viewPager.setCurrentItem(1);
        // Going through the pager's adapter yields the fragment the pager holds for page 1 after
        // the restore, not one kept from before it.
        Fragment restoredFollowed = (Fragment) restored.viewPager.getAdapter().instantiateItem(restored.viewPager, 1);
        assertTrue(shows(restoredFollowed, "山顶"));
        assertTrue(StandIn.settle());
        // Checked after settle so that a late second load could not have added a duplicate row
        // unseen.
        assertEquals(1, ((RecyclerView) restoredFollowed.getView().findViewById(R.id.recyclerview)).getChildCount());
    }
}
