package app.personal2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static tmyh.m.assemble.activity.MeUi.tap;
import static tmyh.m.assemble.activity.MeUi.text;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.User;
import com.youth.banner.Banner;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.StandIn;
import routing.RecordingRouter;
import tmyh.m.person.R;

/**
 * The "me" tab as its host shows it (a fragment of a BaseActivity): the profile card, counts,
 * wallet, banners and menus from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalProfileFragmentTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    @Before
    public void installRouter() throws Exception {
        // A fresh recording router before each test, so RecordingRouter.last only sees calls from
        // that test.
        RecordingRouter.install();
    }

    @Test
    public void showsTheProfileAndWalletAndOpensTheRechargePrompt() throws Exception {
        User fan = StandIn.signUp(backend, "13500000001", "Fan");
        User me = StandIn.signUp(backend, "13500000002", "Mia");
        // The follow is written straight into the store: Fan's following set gains Mia, which
        // makes the fan count 1.
        backend.store.related("following", fan.getId()).add(me.getId());
        JSONObject banner = new JSONObject();
        banner.put("image_url", "");
        banner.put("redirect_url", "app://users/setting");
        banner.put("position", "profile");
        // A banner with position profile and an empty image; the redirect is only there to make it
        // a full entry.
        backend.store.table("banners").put(backend.store.nextId(), banner);

        ActivityController<BaseActivity> host = Robolectric.buildActivity(BaseActivity.class).setup();
        PersonalProfileFragment tab = new PersonalProfileFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertTrue(StandIn.waitUntil(() -> tab.presenter.getConfig() != null));
        // The pause and resume after the config has arrived runs the fragment's on-resume loading
        // again, now with the config present.
        host.pause().resume();
        View root = tab.getView();
        assertTrue(StandIn.waitUntil(() -> root.findViewById(R.id.ll_recharge).getVisibility() == View.VISIBLE));

        assertEquals("Mia", text(root, R.id.tv_nickname));
        // The UID line is the literal prefix "UID: " plus the numeric id.
        assertEquals("UID: " + me.getId(), text(root, R.id.tv_uid));
        assertEquals("1", text(root, R.id.tv_fans));
        // The balance is read back as a string from the store, so the label must show the stored
        // amount exactly as given.
        String diamonds = backend.store.users.get(me.getId()).getJSONObject("diamond_info").getString("amount");
        assertEquals(diamonds, text(root, R.id.tv_diamond));
        assertTrue(StandIn.waitUntil(() -> root.findViewById(R.id.banner).getVisibility() == View.VISIBLE));
        RecyclerView menus = root.findViewById(R.id.rv_menus);
        // Three menu entries; the first one opens the user's own posts, as tapped below.
        assertEquals(3, menus.getAdapter().getItemCount());

        tap(root.findViewById(R.id.rl_account));
        // The recorded call's first argument is the Recharge the tab built for the account row.
        Recharge recharge = (Recharge) RecordingRouter.last("showRecharge")[0];
        assertEquals("android_diamond", recharge.getType());
        assertEquals("url://m/products/diamond", recharge.getRecharge_url());
        tap(menus.findViewHolderForAdapterPosition(0).itemView);
        assertNotNull(RecordingRouter.last("openMineDynamic"));
    }

    /** The banners load again on every resume; a tap then opens the link of the banner shown. */
    @Test
    public void aBannerTappedAfterTheBannersChangedOpensItsOwnLink() throws Exception {
        StandIn.signUp(backend, "13500000004", "Ban");
        // The store's table map is changed in place, so later loads see the new entries.
        Map<Integer, JSONObject> banners = backend.store.table("banners");
        banners.clear();
        // Only this banner exists for the first load.
        banners.put(backend.store.nextId(), new JSONObject().fluentPut("redirect_url", "app://firends/follow"));
        ActivityController<BaseActivity> host = Robolectric.buildActivity(BaseActivity.class).setup();
        PersonalProfileFragment tab = new PersonalProfileFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Banner banner = tab.getView().findViewById(R.id.banner);
        assertTrue(StandIn.waitUntil(() -> banner.getAdapter() != null));

        banners.clear();
        banners.put(backend.store.nextId(), new JSONObject().fluentPut("redirect_url", "app://firends/fans"));
        // Between the two loads the single banner changes link, and the resume triggers a fresh
        // banner load.
        host.pause().resume();
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        // Both conditions are needed: the page must be bound, and the adapter's item 0 must
        // already be the new banner, or the tap would use the old link.
        assertTrue(StandIn.waitUntil(() -> pages.findViewHolderForAdapterPosition(0) != null
                && "app://firends/fans".equals(((com.app.model.protocol.bean.Banner) banner.getAdapter().getData(0)).getRedirect_url())));
        tap(pages.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("fans_fragment", RecordingRouter.last("openRelationship")[0]);
    }

    /** The tag stands over today's day (2), else over the day after the last signed. */
    @Test
    public void theRewardTagStandsOverTheDayToSign() throws Exception {
        StandIn.signUp(backend, "13500000003", "Tag");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PersonalProfileFragment tab = new PersonalProfileFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The presenter's own list is changed in place; getTodayRewardIndex reads it directly.
        List<SignIn> days = tab.presenter.getSignInList();
        days.clear();
        for (int status : new int[]{1, 1, 0, 0}) {
            SignIn day = new SignIn();
            day.setStatus(status);
            days.add(day);
        }
        // With statuses 1,1,0,0 there is no day of status 2, so the index is the day after the
        // last signed, 2, and the tag shows the tomorrow text.
        assertEquals(2, tab.getTodayRewardIndex());
        // The tag is checked right after the call, with nothing else run in between, so that call
        // is what sets its text.
        assertEquals("明日可领", tab.signTomorrowTag.getText().toString());
        days.get(2).setStatus(2);
        assertEquals(2, tab.getTodayRewardIndex());
        // Status 2 on day 2 keeps the index at 2 but switches the tag to the today text.
        assertEquals("今日可领", tab.signTomorrowTag.getText().toString());
        for (SignIn day : days) {
            day.setStatus(0);
        }
        // With every status 0 there is no signed day and no today, so the result is -1.
        assertEquals(-1, tab.getTodayRewardIndex());
        days.get(0).setStatus(2);
        // A status 2 on the first day gives index 0.
        assertEquals(0, tab.getTodayRewardIndex());
    }
}
