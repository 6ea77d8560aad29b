/*
 * Drives the family detail screen under Robolectric against one backend that StandIn starts before
 * the class and stops after it. Each test signs up fresh users through ProfileTesting, and the
 * app's session is the user signed up last. The family's state is built either by a Peer posting
 * to the backend's API or through AppFacade's family service. The test then opens
 * TmyhFamilyDetailActivity with the family id and checks the widget's views, the navigation calls
 * RecordingRouter captured, and the rows in backend.store. Because each sign-up switches the
 * session, the order of the setup steps decides whose view of the page a test sees.
 */
package cw.tmyh.family.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.draviria.family.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import app.dialogs.JoinFamilyLimitDialog;
import backend.Backend;
import backend.Peer;
import backend.StandIn;
import profile.ProfileTesting;
import routing.RecordingRouter;
import tmyh.m.assemble.activity.TmyhFamilyDetailActivity;

/**
 * A family's page (TmyhFamilyDetailActivity, started with the family's id as the router does):
 * what the stand-in holds of the family, and signing in, applying, leaving, the voice room entry
 * and a new avatar going back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class TmyhFamilyDetailWidgetTest {

    /**
     * One backend serves every test of the class, so users and families from earlier tests stay in
     * its store. That is why each test signs up its own users with new numbers from
     * ProfileTesting.nextPhone.
     */
    private static Backend backend;

    /** The tap guard keeps the last tap of an earlier test. */
    @Before
    public void clearTapGuard() {
        StandIn.clearTapGuard();
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the whole class; stopBackend releases it after the last test has run.
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    /** Bob's family "Stars"; Bob's device is returned, the app's user is then a new user. */
    private static Peer bobsFamily(String appUser) throws Exception {
        // Bob signs up first and creates the family, so the family is his and he is the patriarch
        // that aMemberSeesTheFamilyAndSignsIn expects to see named.
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        // A Peer acts as a second device for Bob and posts to the backend directly, which leaves
        // the app itself free for the next sign-up.
        Peer bobs = new Peer(backend, bob.getId());
        // An error of 0 is asserted so that a failed creation stops the test here, before any
        // screen opens on a family that does not exist.
        assertEquals(0, bobs.post("/api/createFamily", "name", "Stars", "notice", "hello").getIntValue("error"));
        // This sign-up switches the app's session to appUser. The page is therefore seen by a
        // non-member unless the test then calls join.
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), appUser);
        // Installed here so the navigation the screen makes later can be read back with
        // RecordingRouter.last.
        RecordingRouter.install();
        return bobs;
    }

    private static int familyOf(Peer peer) throws Exception {
        // Asks the backend, as the given peer, for the family it belongs to, and returns that
        // family's id field.
        return peer.post("/api/loadFamily").getIntValue("id");
    }

    private static TmyhFamilyDetailWidget open(int familyId) throws Exception {
        // The id goes in as the activity's string parameter, the way the router starts it.
        Activity page = ProfileTesting.startWith(TmyhFamilyDetailActivity.class, String.valueOf(familyId)).get();
        TmyhFamilyDetailWidget widget = page.findViewById(R.id.widget);
        // root_view only turns visible once the widget has shown the family, so assertions must
        // wait for it. waitUntil returns false if it gives up, and that fails the test.
        assertTrue(StandIn.waitUntil(() -> widget.findViewById(R.id.root_view).getVisibility() == View.VISIBLE));
        return widget;
    }

    private static String text(View root, int id) {
        // Returns the text of the view with this id under root; the cast fails if that id is not a
        // TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void join(int familyId) throws Exception {
        AtomicReference<BaseProtocol> joined = new AtomicReference<>();
        // Joins the current app user to the family, passing an empty second argument. StandIn.into
        // stores the callback's result in the reference, and await blocks until it arrives.
        AppFacade.getFamilyService().joinFamily(String.valueOf(familyId), "", StandIn.into(joined));
        assertTrue(StandIn.await(joined).isSuccess());
    }

    @Test
    public void aMemberSeesTheFamilyAndSignsIn() throws Exception {
        // Alice is the app user and joins after Bob creates the family, which makes her the second
        // member.
        int family = familyOf(bobsFamily("Alice"));
        join(family);
        TmyhFamilyDetailWidget widget = open(family);

        assertEquals("Stars", text(widget, R.id.tv_family_name));
        assertEquals("ID:" + family, text(widget, R.id.tv_family_id));
        assertEquals("Bob", text(widget, R.id.tv_patriarch_name));
        assertEquals("hello", text(widget, R.id.tv_announcement));
        // Two members, Bob and Alice, shown over 100.
        assertEquals("家族成员(2/100)", text(widget, R.id.tv_family_members));
        // A member gets the bottom bar and no apply button. anOutsiderApplies... checks the
        // reverse case for a non-member.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.ll_apply).getVisibility());
        // a member's first cell invites; the members follow without the patriarch
        RecyclerView members = widget.membersView;
        // RecyclerView children exist only after layout has bound the rows, so the count is polled
        // instead of read at once.
        assertTrue(StandIn.waitUntil(() -> members.getChildCount() == 2));
        assertEquals("邀请好友", text(members.getChildAt(0), R.id.tv_member_name));
        assertEquals("Alice", text(members.getChildAt(1), R.id.tv_member_name));

        assertEquals("签到", text(widget, R.id.tv_daily_bonus));
        // Tapping 签到 is expected to change the label to 已签到 and raise the family's activity to 10.
        // Both the text and the backend row are checked.
        ProfileTesting.tap(widget.findViewById(R.id.tv_daily_bonus));
        assertTrue(StandIn.waitUntil(() -> "已签到".equals(text(widget, R.id.tv_daily_bonus))));
        assertEquals("活跃度10", text(widget, R.id.tv_active));
        // Reading the families row shows that the activity was stored by the backend and not only
        // drawn on screen.
        assertEquals(10, backend.store.table("families").get(family).getIntValue("active"));
        // the only family signed in to: the first of the week and of all time
        TmyhFamilyDetailWidget again = open(family);
        assertEquals("1", text(again, R.id.tv_week_rank));
        assertEquals("1", text(again, R.id.tv_rank));
    }

    @Test
    public void aMemberEntersTheVoiceRoomAndLeavesTheFamily() throws Exception {
        Peer bob = bobsFamily("Alice");
        // Bob's Peer is kept because its id becomes the owner of the voice room below.
        int family = familyOf(bob);
        join(family);
        JSONObject room = new JSONObject();
        // A family-type room with status 1, owned by Bob, is written straight into the rooms
        // table. The page should then find it as the family's voice room.
        room.put("id", backend.store.nextId());
        room.put("type", "family");
        room.put("status", 1);
        room.put("user_id", bob.id);
        room.put("name", "Night talk");
        // The store is locked while the test writes to it, the same way the other direct writes to
        // backend.store in these tests are done.
        synchronized (backend.store) {
            backend.store.table("rooms").put(room.getIntValue("id"), room);
        }
        TmyhFamilyDetailWidget widget = open(family);

        // With a room present, the entry shows the room's name and the banner for creating a room
        // stays hidden.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.rl_voice_room).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.iv_create_voice_room).getVisibility());
        assertEquals("Night talk", text(widget, R.id.tv_voice_room_name));
        ProfileTesting.tap(widget.findViewById(R.id.rl_voice_room));
        // The tap is expected to route to enterVoiceRoomById with the family id as the first
        // argument.
        assertEquals(family, RecordingRouter.last("enterVoiceRoomById")[0]);

        ProfileTesting.tap(widget.findViewById(R.id.iv_more));
        // The more menu is the latest dialog, and its items are the children of ll_items.
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(com.app.core.R.id.ll_items);
        View leave = null;
        // The leave item is found by its text, 退出家族, so the test does not depend on where it sits
        // in the menu. The loop keeps the last match.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if ("退出家族".equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                leave = menu.getChildAt(i);
            }
        }
        leave.performClick();
        // Leaving asks for confirmation in a second dialog, so the latest dialog is now the one
        // holding tv_confirm.
        ShadowDialog.getLatestDialog().findViewById(com.app.core.R.id.tv_confirm).performClick();
        // After leaving, the screen routes to openMain. Waiting for that call makes the membership
        // check below run only after the leave has gone through.
        assertTrue(StandIn.waitUntil(() -> RecordingRouter.last("openMain") != null));
        // The current user, Alice, must no longer be related to the family in family_members.
        assertFalse(backend.store.related("family_members", family).contains(widget.presenter.getCurrentUser().getId()));
    }

    /** The patriarch of a family without a voice room opens one from the page's banner. */
    @Test
    public void thePatriarchOpensTheCreateScreenOfTheFamilysVoiceRoom() throws Exception {
        // Fay signs up and becomes the app user. She creates the family through the app, so she is
        // its patriarch and it has no voice room yet.
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Fay");
        RecordingRouter.install();
        AtomicReference<Family> created = new AtomicReference<>();
        AppFacade.getFamilyService().createFamily("", null, "Fays", "", "", StandIn.into(created));
        // The family's id comes from the Family object delivered to the createFamily callback.
        TmyhFamilyDetailWidget widget = open(StandIn.await(created).getId());

        View banner = widget.findViewById(R.id.iv_create_voice_room);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ProfileTesting.tap(banner);
        // The create screen is opened with type family, the same type the voice room test writes
        // into the rooms table.
        assertEquals("family", RecordingRouter.last("openCreateVoiceRoom")[0]);
    }

    @Test
    public void anOutsiderAppliesOnceAndAMemberOfAnotherFamilyMeetsTheLimit() throws Exception {
        // Carol signs up last, so she is the app user and an outsider to Bob's family.
        Peer bob = bobsFamily("Carol");
        int family = familyOf(bob);
        // Bob sets join_condition to 1 on his family. Carol's request below then becomes an
        // application waiting for review, not a membership.
        assertEquals(0, bob.post("/api/setFamilyStatus", "family_id", String.valueOf(family), "join_condition", "1").getIntValue("error"));
        TmyhFamilyDetailWidget widget = open(family);
        // For an outsider the page shows the apply button and the tourist bar, and hides the
        // member bottom bar and the more menu.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ll_apply).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.all_tourist).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.iv_more).getVisibility());

        ProfileTesting.tap(widget.findViewById(R.id.ll_apply));
        // The test waits on the widget's applySent flag before reading the toast, so the toast is
        // the one shown for this application.
        assertTrue(StandIn.waitUntil(() -> widget.applySent));
        assertEquals("申请已发出，等待族长审核", ShadowToast.getTextOfLatestToast());
        int carol = widget.presenter.getCurrentUser().getId();
        // The application is stored in family_applies, while family_members still does not contain
        // Carol.
        assertTrue(backend.store.related("family_applies", family).contains(carol));
        assertFalse(backend.store.related("family_members", family).contains(carol));

        // Dave is in a family of his own already
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Dave");
        AtomicReference<Family> own = new AtomicReference<>();
        // Dave is now the app user, and creating Daves makes him a member of a family other than
        // Bob's.
        AppFacade.getFamilyService().createFamily("", null, "Daves", "", "", StandIn.into(own));
        assertTrue(StandIn.await(own).isSuccess());
        // A fresh page of Bob's family, now seen by Dave.
        TmyhFamilyDetailWidget other = open(family);
        ProfileTesting.tap(other.findViewById(R.id.ll_apply));
        // The refusal reaches the app as a TipPopup that is handed to the router's handleTipPopup.
        // The router only records the call, so the test waits for that record.
        assertTrue(StandIn.waitUntil(() -> RecordingRouter.last("handleTipPopup") != null));
        TipPopup popup = (TipPopup) RecordingRouter.last("handleTipPopup")[0];
        assertEquals("join_family_limit", popup.getStyle());
        // Since the recording router shows nothing, the test builds the JoinFamilyLimitDialog from
        // the popup itself. It checks that the dialog names Dave's family and that confirm closes
        // it.
        Dialog limit = new JoinFamilyLimitDialog(other.getActivity(), popup);
        limit.show();
        assertEquals("你已是「Daves」的成员，退出后才能加入其他家族", ((TextView) limit.findViewById(com.bravatro.kiwi.R.id.tv_content)).getText().toString());
        limit.findViewById(com.bravatro.kiwi.R.id.tv_confirm).performClick();
        assertFalse(limit.isShowing());
    }

    @Test
    public void aNewAvatarIsUploadedAndBecomesTheFamilys() throws Exception {
        // Eve signs up and then creates the family through the app, so she owns it and may change
        // its avatar.
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Eve");
        RecordingRouter.install();
        AtomicReference<Family> created = new AtomicReference<>();
        AppFacade.getFamilyService().createFamily("", null, "Eves", "", "", StandIn.into(created));
        int family = StandIn.await(created).getId();
        TmyhFamilyDetailWidget widget = open(family);

        File file = File.createTempFile("avatar", ".jpg");
        // A temporary .jpg file holding three bytes serves as the picked picture.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        // This feeds onActivityResult the intent that PictureSelector builds for a picked item,
        // with request code 15 and RESULT_OK, as if the picker had returned.
        widget.onActivityResult(15, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));

        // The upload counts as done once the family's avatar_url in the backend contains /files/,
        // which means the file was stored and the family row was updated.
        assertTrue(StandIn.waitUntil(() -> backend.store.table("families").get(family).getString("avatar_url").contains("/files/")));
    }
}
