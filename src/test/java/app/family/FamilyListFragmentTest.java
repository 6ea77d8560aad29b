package app.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseActivity;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;
import com.draviria.family.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import app.family2.FamilyListView;
import app.family2.FamilyRecommendFragment;
import app.family2.FamilyRecommendPresenter;
import backend.Backend;
import backend.Peer;
import backend.StandIn;
import cw.tmyh.family.list.TmyhFamilyListPageWidget;
import profile.ProfileTesting;
import routing.RecordingRouter;
import tmyh.m.assemble.activity.TmyhFamilyListPageActivity;

/**
 * The family square, as the main screen's tab (FamilyListFragment) and as a page of its own
 * (TmyhFamilyListPageActivity): the user's family card, the group chats and the family ranking,
 * all as the stand-in holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyListFragmentTest {

    /**
     * Shared by every test of the class, so the families of one test stay in the store for the
     * next.
     */
    private static Backend backend;

    /** The tap guard keeps the last tap of an earlier test. */
    @Before
    public void clearTapGuard() {
        StandIn.clearTapGuard();
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    /** Bob's family named so and a group chat "Lobby" exist; the app's user is then Alice. */
    private static int bobsFamily(String name) throws Exception {
        // A fresh phone number on each call, because users persist in the shared backend.
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        Peer bobs = new Peer(backend, bob.getId());
        int family = bobs.post("/api/createFamily", "name", name, "notice", "hello").getIntValue("id");
        assertEquals(0, bobs.post("/api/loadGroupChat", "name", "Lobby").getIntValue("error"));
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        RecordingRouter.install();
        return family;
    }

    /**
     * Returns the text of the TextView with that id under root; root must contain one.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Scans only the list's attached children, so a family is found only once its row is laid out;
     * otherwise null.
     */
    private static View row(RecyclerView list, String familyName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (familyName.equals(text(list.getChildAt(i), R.id.tv_family_name))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theTabShowsMyFamilyTheGroupChatsAndTheRankingAndEntersAGroupChat() throws Exception {
        int family = bobsFamily("Stars");
        AtomicReference<BaseProtocol> joined = new AtomicReference<>();
        // Joining through the app's service makes the app's user a member before the tab loads;
        // into turns the callback into the reference that await reads.
        AppFacade.getFamilyService().joinFamily(String.valueOf(family), "", StandIn.into(joined));
        assertTrue(StandIn.await(joined).isSuccess());
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FamilyListFragment tab = new FamilyListFragment();
        // commitNow attaches the tab synchronously, so its views exist for the checks below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        assertTrue(StandIn.waitUntil(() -> tab.familyRoot.getVisibility() == View.VISIBLE));
        View root = tab.getView();
        assertEquals("Stars", text(root, R.id.tv_family_name));
        // Two members: the founder and the user who just joined.
        assertEquals("2", text(root, R.id.tv_person_number));
        assertEquals(View.GONE, root.findViewById(R.id.tv_create_family).getVisibility());
        assertTrue(StandIn.waitUntil(() -> tab.avatarList.getChildCount() == 2));
        assertEquals("Bob", text(tab.avatarList.getChildAt(0), R.id.tv_name));
        // The founder is listed first, with the founder role label.
        assertEquals("族长", text(tab.avatarList.getChildAt(0), R.id.tv_role));
        assertTrue(StandIn.waitUntil(() -> tab.groupList.getChildCount() == 1));
        assertEquals("Lobby", text(tab.groupList.getChildAt(0), R.id.tv_title));

        // The ranking's page adapter exists only after a load, so it is polled for being set and
        // holding two pages.
        assertTrue(StandIn.waitUntil(() -> tab.tabAdapter != null && tab.tabAdapter.getCount() == 2));
        RecyclerView ranking = ((FamilyRecommendFragment) tab.tabAdapter.getItem(0)).getView().findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> row(ranking, "Stars") != null));
        assertEquals("2人", text(row(ranking, "Stars"), R.id.tv_family_member_num));
        // The rank may be any number, since earlier tests' families share the ranking; a new
        // family's activity is 0.
        assertTrue(text(row(ranking, "Stars"), R.id.tv_family_active_num).matches("总榜第\\d+名 活跃度0"));
        // A member sees the enter label on the family's own row.
        assertEquals("进入", text(row(ranking, "Stars"), R.id.tv_family_join));

        ProfileTesting.tap(tab.groupList.getChildAt(0));
        assertTrue(StandIn.waitUntil(() -> RecordingRouter.last("openGroupChat") != null));
        GroupChat entered = (GroupChat) RecordingRouter.last("openGroupChat")[0];
        assertEquals("Lobby", entered.getName());
        // Entering the group chat also makes the current user a member of it in the store.
        assertTrue(backend.store.related("group_members", entered.getId()).contains(tab.presenter.getCurrentUser().getId()));
    }

    @Test
    public void thePageOffersCreatingOutsideAFamilyAndFindsOneByName() throws Exception {
        int family = bobsFamily("Moon");
        TmyhFamilyListPageActivity page = Robolectric.buildActivity(TmyhFamilyListPageActivity.class).setup().get();
        TmyhFamilyListPageWidget widget = page.findViewById(R.id.widget);
        View create = widget.findViewById(R.id.tv_create_family);
        // The app's user has not joined a family here, so create is offered and the family card
        // stays hidden.
        assertTrue(StandIn.waitUntil(() -> create.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, widget.rootLayout.getVisibility());

        ProfileTesting.tap(widget.findViewById(R.id.iv_top_right));
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(com.app.core.R.id.et_input)).setText("Moon");
        search.findViewById(com.app.core.R.id.tv_confirm).performClick();
        assertTrue(StandIn.waitUntil(() -> RecordingRouter.last("openFamilyDetail") != null));
        // The search by name routes to the family's detail with its id as a string.
        assertEquals(String.valueOf(family), RecordingRouter.last("openFamilyDetail")[0]);

        ProfileTesting.tap(create);
        assertTrue(RecordingRouter.last("openCreateFamily") != null);
    }

    /** A refresh replaces the families shown, a further page adds to them, the last page ends it. */
    @Test
    public void pagesOfTheRankingAddUpAndARefreshStartsOver() throws Exception {
        bobsFamily("Sun");
        // The owner of the first family the table iterates becomes the owner of the added ones.
        int bob = backend.store.table("families").values().iterator().next().getIntValue("user_id");
        synchronized (backend.store) {
            // Twenty-five families go straight into the store under its monitor, each with an
            // empty roles object, so there are at least 26 in all.
            for (int i = 0; i < 25; i++) {
                JSONObject more = new JSONObject();
                int id = backend.store.nextId();
                more.put("id", id);
                more.put("user_id", bob);
                more.put("name", "Family" + i);
                more.put("roles", new JSONObject());
                backend.store.table("families").put(id, more);
            }
        }
        // Counts the families from every test so far. Run alone there are 26: the first page holds
        // 20, the next adds 6 to make 26, and it is the last page.
        int total = backend.store.table("families").size();
        List<Boolean> shown = new ArrayList<>();
        // Each finished load calls showEmptyState once, so the size of shown counts completed
        // loads.
        FamilyRecommendPresenter presenter = new FamilyRecommendPresenter(new ListView(shown));

        presenter.requestFirstPage();
        assertTrue(StandIn.waitUntil(() -> shown.size() == 1));
        assertEquals(20, presenter.getFamilies().size());
        presenter.loadNextPage();
        assertTrue(StandIn.waitUntil(() -> shown.size() == 2));
        assertEquals(total, presenter.getFamilies().size());
        assertTrue(presenter.getListPage().isLastPaged());
        // A refresh starts over, replacing the list with the first 20 again; the third flag being
        // false means the list is not shown as empty.
        presenter.requestFirstPage();
        assertTrue(StandIn.waitUntil(() -> shown.size() == 3));
        assertEquals(20, presenter.getFamilies().size());
        assertFalse(shown.get(2));
    }

    /** The list tab's view: records each showEmptyState. */
    private static final class ListView implements FamilyListView {
        /**
         * The test's own list, read for its size and entries while loads finish.
         */
        private final List<Boolean> shown;

        ListView(List<Boolean> shown) {
            this.shown = shown;
        }

        @Override
        public void showEmptyState(boolean isEmptyState) {
            shown.add(isEmptyState);
        }

        @Override
        public void showToast(String text) {
        }

        @Override
        public void showToast(int resId) {
        }

        @Override
        public void showProgress() {
        }

        @Override
        public void showProgress(int messageId, boolean cancelable, boolean withAnim) {
        }

        @Override
        public void hideProgress() {
        }

        @Override
        public void startRequestData() {
        }

        @Override
        public void requestDataFinish() {
        }

        @Override
        public void requestDataFail(String errorMessage) {
        }

        @Override
        public void netUnable() {
        }

        @Override
        public void netUnablePrompt() {
        }
    }
}
