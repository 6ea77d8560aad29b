/*
 * Covers the guard screens: the two pages of TmyhGuardActivity, TmyhUserGuardActivity for another
 * user, and the guard rule link. Gifts are written straight into the backend's gift_records table
 * instead of being sent, so no balance or room is needed before the screens read them back through
 * the backend. The app's user is whichever user ProfileTesting signed up last, and that decides
 * whose guards a screen lists.
 */
package guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreActivity;
import com.app.model.form.WebForm;
import com.app.model.protocol.bean.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import backend.StandIn;
import profile.ProfileTesting;
import tmyh.m.assemble.R;
import tmyh.m.assemble.activity.TmyhGuardActivity;
import tmyh.m.assemble.activity.TmyhUserGuardActivity;

/**
 * The guard screens: a user's guards are those who sent him gifts, the biggest giver first, with
 * the level their gifts earned.
 */
@RunWith(RobolectricTestRunner.class)
public class GuardListFragmentTest {

    /**
     * One backend for the class; each test signs up its own users.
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

    /** A gift as the stand-in records one that was sent (gift 2 costs 10 diamonds). */
    private static void gift(User from, User to, int num) {
        // The store's next id serves both as the table key and as the record's id field.
        int id = backend.store.nextId();
        JSONObject record = new JSONObject();
        record.put("id", id);
        record.put("gift_id", 2);
        record.put("num", num);
        record.put("sender_id", from.getId());
        record.put("receiver_id", to.getId());
        backend.store.table("gift_records").put(id, record);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myGuardsAreWhoGaveMeGiftsTheBiggestFirst() throws Exception {
        // Bob signs up last, so he is the app user. Carol and Dave give gifts to him.
        User carol = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Carol");
        User dave = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Dave");
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        gift(carol, bob, 1);
        // By the cost above, Dave's 20 of gift 2 come to 200 diamonds and Carol's single one to
        // 10.
        gift(dave, bob, 20);

        // A null parameter opens the guard screen of the app user, Bob.
        TmyhGuardActivity activity = ProfileTesting.startWith(TmyhGuardActivity.class, null).get();
        RecyclerView iGuard = (RecyclerView) activity.myGuardFragment.findViewById(R.id.recyclerview);
        // Waiting for the page's title theme means the page has finished loading, so an empty
        // count is the real result and not a list still on its way.
        assertTrue(StandIn.waitUntil(() -> activity.myGuardFragment.hasTitleTheme()));
        // The first page lists whom Bob guards. Bob gave no gifts, so it is empty and its title is
        // light.
        assertEquals(0, iGuard.getAdapter().getItemCount());
        assertTrue(activity.myGuardFragment.isLightTitle());

        activity.viewPager.setCurrentItem(1);
        RecyclerView guardMe = (RecyclerView) activity.guardMeFragment.findViewById(R.id.recyclerview);
        // The second page lists who guards Bob: two givers, with Dave first because he gave more.
        assertTrue(StandIn.waitUntil(() -> guardMe.getChildCount() == 2));
        assertEquals("Dave", text(guardMe.getChildAt(0), R.id.tv_nickname));
        // Dave's 200 diamonds give LV2 伯爵, while Carol's 10 give LV1 骑士. Unlike the first page,
        // this page's title is not light.
        assertEquals("LV2 伯爵", text(guardMe.getChildAt(0), R.id.tv_guard_level));
        assertEquals("LV1 骑士", text(guardMe.getChildAt(1), R.id.tv_guard_level));
        assertTrue(!activity.guardMeFragment.isLightTitle());
    }

    @Test
    public void anotherUsersGuardScreenListsWhomHeGuards() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        User carol = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Carol");
        gift(carol, bob, 1);
        // Viewer signs up last, so a third user, not Carol, is the one looking at Carol's screen.
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Viewer");

        TmyhUserGuardActivity activity =
                ProfileTesting.startWith(TmyhUserGuardActivity.class, String.valueOf(carol.getId())).get();
        // On another user's screen, myGuardFragment lists whom that user guards. Carol gave to
        // Bob, so the only row is Bob.
        RecyclerView list = (RecyclerView) activity.myGuardFragment.findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 1));
        assertEquals("Bob", text(list.getChildAt(0), R.id.tv_nickname));
    }

    /** The 我的守护 row opens the user's own guard page; the rule link is a page of the stand-in. */
    @Test
    public void myGuardRowOpensMyGuardPageAndTheRuleItsPage() throws Exception {
        User me = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Eve");
        TmyhGuardActivity activity = ProfileTesting.startWith(TmyhGuardActivity.class, null).get();
        // The rl_guard row is expected to start TmyhUserGuardActivity with the app user's own id
        // as its string extra.
        ProfileTesting.tap(activity.findViewById(R.id.rl_guard));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(TmyhUserGuardActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(String.valueOf(me.getId()), page.getStringExtra(CoreActivity.EXTRA_PARAM_STR));

        ProfileTesting.tap(activity.findViewById(R.id.iv_question));
        // The rule link opens a WebForm whose url is the backend's /m/guards/rule.
        String rule = ((WebForm) CoreActivity.readParam(shadowOf(activity).getNextStartedActivity())).url;
        assertEquals(backend.baseUrl() + "/m/guards/rule", rule);
        // The url is fetched with OkHttp to check that the backend actually serves the page and
        // that the page contains 守护规则.
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(rule).build()).execute()) {
            assertTrue(served.body().string().contains("守护规则"));
        }
    }
}
