package cw.tmyh.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.draviria.family.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import app.dialogs.JoinFamilyDialog;
import backend.Backend;
import backend.Peer;
import backend.StandIn;
import profile.ProfileTesting;
import routing.RecordingRouter;
import tmyh.m.assemble.activity.TmyhCreateFamilyActivity;
import tmyh.m.assemble.activity.TmyhFamilyApplyActivity;
import tmyh.m.assemble.activity.TmyhFamilyBlackActivity;
import tmyh.m.assemble.activity.TmyhFamilyJoinConditionActivity;
import tmyh.m.assemble.activity.TmyhFamilyMembersActivity;
import tmyh.m.assemble.activity.TmyhFamilyUpdateActivity;
import tmyh.m.assemble.activity.TmyhManagementFamilyActivity;

/**
 * Making and running a family: create, rename, dismiss, the join condition, applications, members
 * and the black list, the management entries and the invitation, each screen started as the router
 * starts it, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyManageScreensTest {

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

    /** The app's user (a new one) creates a family and gets it as its page does (with his role). */
    private static Family myFamily(String name) throws Exception {
        // Only the name is set when the family is created; the other fields are passed as empty
        // strings and null.
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        RecordingRouter.install();
        AtomicReference<Family> created = new AtomicReference<>();
        // The returned Family carries the id that later screens and store lookups use.
        AppFacade.getFamilyService().createFamily("", null, name, "", "", StandIn.into(created));
        assertTrue(StandIn.await(created).isSuccess());
        return created.get();
    }

    /**
     * Signs up another account and wraps its id in a Peer that posts to the backend as that user.
     * Tests call it before myFamily, so the leader is the account signed up last.
     */
    private static Peer someone(String nickname) throws Exception {
        User user = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), nickname);
        return new Peer(backend, user.getId());
    }

    /**
     * Finds the view under root and reads its text; the Activity overload starts from the window's
     * decor view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void createsAFamilyOnceItHasAName() throws Exception {
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Fay");
        RecordingRouter.install();
        Activity screen = Robolectric.buildActivity(TmyhCreateFamilyActivity.class).setup().get();
        // Submitting with an empty name shows only this toast.
        ProfileTesting.tap(screen.findViewById(R.id.tv_submit));
        assertEquals("请输入家族名称", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_name)).setText("Fays");
        ((EditText) screen.findViewById(R.id.et_notice)).setText("all welcome");
        ProfileTesting.tap(screen.findViewById(R.id.tv_submit));
        // The screen finishes after a successful create. The new family's id is the first argument
        // of the recorded openFamilyDetail, a String that is parsed for the store lookup.
        assertTrue(StandIn.waitUntil(screen::isFinishing));
        String id = (String) RecordingRouter.last("openFamilyDetail")[0];
        assertEquals("Fays", backend.store.table("families").get(Integer.parseInt(id)).getString("name"));
        // The notice field is stored in the families row under descriptions.
        assertEquals("all welcome", backend.store.table("families").get(Integer.parseInt(id)).getString("descriptions"));
    }

    @Test
    public void renamesAndThenDismissesTheFamily() throws Exception {
        Family family = myFamily("Old");
        // update_type chooses the screen's mode: update_name shows the filled name field and hides
        // the notice layout, and family_dissolve shows a confirmation tip.
        family.setUpdate_type("update_name");
        Activity rename = ProfileTesting.start(TmyhFamilyUpdateActivity.class, family).get();
        EditText name = rename.findViewById(R.id.et_name);
        assertEquals("Old", name.getText().toString());
        assertEquals(View.GONE, rename.findViewById(R.id.ll_notice).getVisibility());
        name.setText("New");
        ProfileTesting.tap(rename.findViewById(R.id.tv_submit));
        assertTrue(StandIn.waitUntil(rename::isFinishing));
        // On success the rename screen sets RESULT_OK for whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        assertEquals("New", backend.store.table("families").get(family.getId()).getString("name"));

        family.setUpdate_type("family_dissolve");
        Activity dismiss = ProfileTesting.start(TmyhFamilyUpdateActivity.class, family).get();
        // The tip is built from the local Family's name, which is still Old because that object
        // was never refreshed after the rename.
        assertEquals("解散后成员和家族记录将被清空，确定要解散「Old」吗？", text(dismiss, R.id.tv_tip));
        ProfileTesting.tap(dismiss.findViewById(R.id.tv_submit));
        assertTrue(StandIn.waitUntil(dismiss::isFinishing));
        // Dissolving keeps the families row and sets its status to 2.
        assertEquals(2, backend.store.table("families").get(family.getId()).getIntValue("status"));
    }

    @Test
    public void withTheLeadersAgreementAnApplicantJoinsWhenAgreedTo() throws Exception {
        Peer gus = someone("Gus");
        Family family = myFamily("Club");
        Activity condition = ProfileTesting.start(TmyhFamilyJoinConditionActivity.class, family).get();
        // The free condition starts selected; tapping approve and submitting must store
        // join_condition 1.
        assertTrue(condition.findViewById(R.id.tv_condition_free).isSelected());
        ProfileTesting.tap(condition.findViewById(R.id.tv_condition_approve));
        ProfileTesting.tap(condition.findViewById(R.id.tv_submit));
        assertTrue(StandIn.waitUntil(condition::isFinishing));
        assertEquals(1, backend.store.table("families").get(family.getId()).getIntValue("join_condition"));

        // Under the approval condition, an apply is answered with this error_reason message rather
        // than a join.
        assertEquals("申请已发出，等待族长审核", gus.post("/api/applyJoinFamily", "family_id", String.valueOf(family.getId())).getString("error_reason"));
        Activity applies = ProfileTesting.startWith(TmyhFamilyApplyActivity.class, String.valueOf(family.getId())).get();
        RecyclerView list = applies.findViewById(R.id.recyclerview);
        // childCount counts laid-out rows, so this waits until the single application is shown.
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 1));
        assertEquals("Gus", text(list.getChildAt(0), R.id.tv_nickname));
        ProfileTesting.tap(list.getChildAt(0).findViewById(R.id.tv_action));

        // Agreeing to the application empties the list, showing tv_empty, and adds Gus to
        // family_members.
        assertTrue(StandIn.waitUntil(() -> applies.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE));
        assertTrue(backend.store.related("family_members", family.getId()).contains(gus.id));
    }

    @Test
    public void aRemovedMemberGoesOnTheBlackListAndMayNotComeBack() throws Exception {
        Peer gus = someone("Gus");
        Family family = myFamily("Team");
        // An error of 0 means Gus joined straight away, because the family still has the free
        // condition.
        assertEquals(0, gus.post("/api/joinFamily", "family_id", String.valueOf(family.getId())).getIntValue("error"));
        Activity members = ProfileTesting.start(TmyhFamilyMembersActivity.class, family).get();
        RecyclerView list = members.findViewById(R.id.recyclerview);
        // Two rows are expected: the leader first, with its role text and no action, then Gus with
        // the remove action.
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 2));
        assertEquals("族长", text(list.getChildAt(0), R.id.tv_role));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_action).getVisibility());
        assertEquals("移出", text(list.getChildAt(1), R.id.tv_action));
        ProfileTesting.tap(list.getChildAt(1).findViewById(R.id.tv_action));
        // Removal is checked through the adapter's item count rather than childCount.
        assertTrue(StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 1));
        assertFalse(backend.store.related("family_members", family.getId()).contains(gus.id));

        // The black list screen is started with the family id as a String.
        Activity black = ProfileTesting.startWith(TmyhFamilyBlackActivity.class, String.valueOf(family.getId())).get();
        RecyclerView barred = black.findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> barred.getChildCount() == 1));
        assertEquals("Gus", text(barred.getChildAt(0), R.id.tv_nickname));
        // A barred account's join post is refused with this error_reason.
        assertEquals("你已被该家族拉黑", gus.post("/api/joinFamily", "family_id", String.valueOf(family.getId())).getString("error_reason"));
    }

    @Test
    public void theManagementEntriesOpenTheirScreens() throws Exception {
        Family family = myFamily("Crew");
        Activity screen = ProfileTesting.start(TmyhManagementFamilyActivity.class, family).get();
        // For the family's creator, the dissolve entry is visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_dissolve).getVisibility());
        ProfileTesting.tap(screen.findViewById(R.id.tv_black));
        // The entries are checked only through RecordingRouter: the black list entry passes the id
        // as a String, and the rename entry passes a Family with update_type set.
        assertEquals(String.valueOf(family.getId()), RecordingRouter.last("openFamilyBlack")[0]);
        ProfileTesting.tap(screen.findViewById(R.id.tv_update_name));
        Object[] update = RecordingRouter.last("openFamilyUpdate");
        assertEquals("update_name", ((Family) update[0]).getUpdate_type());
    }

    @Test
    public void anAcceptedInvitationJoinsAndOpensTheFamily() throws Exception {
        Family family = myFamily("Home");
        // Hal is signed up after the family exists, and the router is installed again before the
        // dialog is shown.
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Hal");
        RecordingRouter.install();
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        JoinFamilyDialog dialog = new JoinFamilyDialog(host, family);
        dialog.show();
        // The dialog's views are looked up through the kiwi module's R, not the family module's.
        assertEquals("Home", ((TextView) dialog.findViewById(com.bravatro.kiwi.R.id.tv_name)).getText().toString());

        // performClick is called on the view directly instead of going through ProfileTesting.tap.
        dialog.findViewById(com.bravatro.kiwi.R.id.tv_receive_invitation).performClick();
        assertTrue(StandIn.waitUntil(() -> !dialog.isShowing()));
        assertEquals(String.valueOf(family.getId()), RecordingRouter.last("openFamilyDetail")[0]);
        // Two members are expected after acceptance: the leader and Hal.
        assertEquals(2, backend.store.related("family_members", family.getId()).size());
    }
}
