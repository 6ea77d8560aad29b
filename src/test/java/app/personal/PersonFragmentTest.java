package app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tmyh.m.assemble.activity.MeUi.tap;
import static tmyh.m.assemble.activity.MeUi.text;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import backend.Backend;
import backend.StandIn;
import routing.RecordingRouter;
import tmyh.m.a.person.R;

/**
 * The "me" tab (variant A) in its host: the daily sign-in, from the list to the reward.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {

    private static Backend backend;
    private static int phones;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    private static PersonFragment openTab(int sex) throws Exception {
        RecordingRouter.install();
        // The counter is zero-padded to four digits, so the first call signs up 13400000001 and
        // the second 13400000002.
        StandIn.signUp(backend, "1340000" + String.format("%04d", ++phones), "Wen");
        AtomicReference<User> updated = new AtomicReference<>();
        // The sex update goes to the user just signed up; its value decides whether the sign-in is
        // offered.
        AppFacade.getRoomService().updateUser(Collections.singletonMap("sex", String.valueOf(sex)), StandIn.into(updated));
        // The update's result is only waited for, not checked.
        StandIn.await(updated);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PersonFragment tab = new PersonFragment();
        // commitNow makes the fragment's view available as soon as openTab returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    @Test
    public void signsInTodayAndGetsTheReward() throws Exception {
        PersonFragment tab = openTab(0);
        View root = tab.getView();
        assertTrue(StandIn.waitUntil(() -> root.findViewById(R.id.rl_daily_bonus).getVisibility() == View.VISIBLE));
        // The panel always lists seven days.
        assertEquals(7, ((RecyclerView) root.findViewById(R.id.rv_daily_bonus)).getAdapter().getItemCount());
        assertTrue(StandIn.waitUntil(() -> "Wen".equals(text(root, R.id.tv_nickname))));
        int id = tab.presenter.getUser2().getId();
        // The balance is read straight from the store, so the reward can be checked against what
        // the backend actually credited.
        int before = backend.store.users.get(id).getJSONObject("diamond_info").getIntValue("amount");

        tap(root.findViewById(R.id.tv_daily_bonus));
        // The button becomes selected once the sign-in has come back.
        assertTrue(StandIn.waitUntil(() -> root.findViewById(R.id.tv_daily_bonus).isSelected()));

        assertEquals("已连续签到 1天", text(root, R.id.tv_dialy_bonus_days));
        SignIn first = tab.presenter.getSignInAt(0);
        // Day 0 is the one signed today: status 1 with the signed text.
        assertEquals(1, first.getStatus());
        assertEquals("已签到", first.getDay_text());
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());
        assertTrue(text(reward.getWindow().getDecorView(), R.id.tv_bottom_tip).contains("10钻石"));
        int after = backend.store.users.get(id).getJSONObject("diamond_info").getIntValue("amount");
        // The store balance rises by exactly the 10 diamonds the dialog names; with 50 before, 60
        // after.
        assertEquals(before + 10, after);

        tap(reward.findViewById(R.id.tv_close));
        // A second tap after closing the dialog only shows a toast; the balance is not checked
        // again here.
        tap(root.findViewById(R.id.tv_daily_bonus));
        assertEquals("已签到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menAreNotOfferedTheSignIn() throws Exception {
        PersonFragment tab = openTab(1);
        assertTrue(StandIn.waitUntil(() -> "Wen".equals(text(tab.getView(), R.id.tv_nickname))));
        // No sign-in days are loaded for sex 1, so the panel stays GONE.
        assertFalse(tab.presenter.getSignIns().size() > 0);
        assertEquals(View.GONE, tab.getView().findViewById(R.id.rl_daily_bonus).getVisibility());
    }
}
