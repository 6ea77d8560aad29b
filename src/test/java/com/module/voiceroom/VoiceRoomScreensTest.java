/*
 * Starts the voice room's remaining activities under Robolectric as the router would, with
 * ProfileTesting.start and the bean each one receives. Each test then checks their views, the
 * toasts shown, the routes RecordingRouter recorded and what the shared backend's store holds.
 * Rooms come from VoiceRoomTesting.family, except in the room-creation test, which signs up its
 * own user and creates a family through a Peer. Store reads hold the store's lock.
 */
package com.module.voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.VoiceRoomPrepare;
import com.app.util.SPManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import backend.Backend;
import backend.StandIn;
import com.module.voiceroom.dialog.manage.VoiceRoomManageActivityDialog;
import com.module.voiceroom.dialog.rank.VoiceRoomOnlineActivityDialog;
import com.module.voiceroom.dialog.rank.VoiceRoomRankActivityDialog;
import com.module.voiceroom.dialog.setting.setbackground.VoiceRoomSetBackGroundActivityDialog;
import profile.ProfileTesting;
import routing.RecordingRouter;
import tmyh.m.assemble.activity.TmyhCreateVoiveRoomActivity;
import tmyh.m.assemble.activity.TmyhVoiceRoomFinishActivity;

/**
 * The voice room's other screens, started as the router starts them: opening a room, the page
 * of a closed room, and the room's sheets (rank, online, own settings, background).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomScreensTest {

    /**
     * Started once for the class; each test creates its own users and rooms on it.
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

    /**
     * Fails with a ClassCastException if the view under id is not a TextView.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aFamilysManagerOpensAVoiceRoomAndGoesIn() throws Exception {
        // signUp leaves this new user signed in as the app's user; its id is then read back from
        // BaseRuntimeData to build a Peer that posts as that same user.
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Dora");
        RecordingRouter.install();
        backend.Peer dora = new backend.Peer(backend, com.app.model.BaseRuntimeData.getInstance().getUser().getId());
        assertEquals(0, dora.post("/api/createFamily", "name", "Moon").getIntValue("error"));
        int family = dora.post("/api/loadFamily").getIntValue("id");
        VoiceRoomPrepare prepare = new VoiceRoomPrepare();
        prepare.setId("family");
        prepare.setName("Dora的房间");
        // The page shows the prepared name in et_name when it starts.
        Activity page = ProfileTesting.start(TmyhCreateVoiveRoomActivity.class, prepare).get();
        assertEquals("Dora的房间", text(page, R.id.et_name));

        ((TextView) page.findViewById(R.id.et_name)).setText(" ");
        ProfileTesting.tap(page.findViewById(R.id.tv_create));
        assertEquals("请输入房间名称", ShadowToast.getTextOfLatestToast());

        ((TextView) page.findViewById(R.id.et_name)).setText("Moonlight");
        ((TextView) page.findViewById(R.id.et_notice)).setText("be kind");
        ProfileTesting.tap(page.findViewById(R.id.tv_create));
        assertTrue(StandIn.waitUntil(page::isFinishing));
        // The route recorded on success carries the family's id as its first argument, not the new
        // room's id.
        assertEquals(family, RecordingRouter.last("enterVoiceRoomById")[0]);
        synchronized (backend.store) {
            // The new room is found in the store by the name, type and notice the page sent.
            assertTrue(backend.store.table("rooms").values().stream().anyMatch(r -> "Moonlight".equals(r.getString("name"))
                    && "family".equals(r.getString("type")) && "be kind".equals(r.getString("notice"))));
        }
    }

    @Test
    public void aClosedRoomsPageShowsWhatItWas() throws Exception {
        VoiceRoomTesting t = VoiceRoomTesting.family(backend, false);
        assertEquals(0, t.owner.post("/api/voiceRoom/closeRoom", "room_id", String.valueOf(t.roomId)).getIntValue("error"));
        // The finish page receives the room id as a string and loads the closed room's name and
        // owner asynchronously, hence the wait.
        Activity page = ProfileTesting.startWith(TmyhVoiceRoomFinishActivity.class, String.valueOf(t.roomId)).get();
        assertTrue(StandIn.waitUntil(() -> "Night talk".equals(text(page, R.id.tv_room_name))));
        assertEquals("Bob", text(page, R.id.tv_nickname));
        ProfileTesting.tap(page.findViewById(R.id.tv_back));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theRoomsSheetsListItsGiversAndPeopleAndSetItsLook() throws Exception {
        // The app's user owns the room; the member sits and gives one gift in the room's scene, so
        // the rank sheet lists exactly one giver.
        VoiceRoomTesting t = VoiceRoomTesting.family(backend, true);
        String room = String.valueOf(t.roomId);
        t.memberSits(1);
        assertEquals(0, t.member.post("/api/sendGiftBatch", "scene", "voice_room", "scene_id", room, "user_ids",
                String.valueOf(t.owner.id), "gift_id", "1", "num", "1").getIntValue("error"));
        FamilyVoiceRoomP p = new FamilyVoiceRoomP();
        p.setId(t.roomId);

        Activity rank = ProfileTesting.start(VoiceRoomRankActivityDialog.class, p).get();
        ViewGroup givers = rank.findViewById(R.id.ll_users);
        assertTrue(StandIn.waitUntil(() -> givers.getChildCount() == 1));
        assertEquals("Carol", ((TextView) givers.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        // Tapping a giver routes to that giver's profile with her user id.
        ProfileTesting.tap(givers.getChildAt(0));
        assertEquals(t.member.id, RecordingRouter.last("openUserDetailById")[0]);

        Activity online = ProfileTesting.start(VoiceRoomOnlineActivityDialog.class, p).get();
        ViewGroup people = online.findViewById(R.id.ll_users);
        // The online sheet expects two people: the room's owner and the member who entered.
        assertTrue(StandIn.waitUntil(() -> people.getChildCount() == 2));
        assertEquals("在线用户", text(online, R.id.tv_title));

        Activity manage = ProfileTesting.start(VoiceRoomManageActivityDialog.class, t.appUser).get();
        assertEquals("Alice的设置", text(manage, R.id.tv_title));
        ProfileTesting.tap(manage.findViewById(R.id.tv_enter_effect));
        // Tapping tv_enter_effect stores true under HIDE_ENTER_EFFECT in SPManager.
        assertTrue(SPManager.getInstance().getBoolean(VoiceRoomManageActivityDialog.HIDE_ENTER_EFFECT, false));

        // The background sheet reads voice_room_id, so it is set on the same bean besides id.
        p.setVoice_room_id(t.roomId);
        Activity look = ProfileTesting.start(VoiceRoomSetBackGroundActivityDialog.class, p).get();
        // A three-byte temp file serves as the chosen picture.
        File file = File.createTempFile("background", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        ((com.app.activity.BaseActivity) look).getCoreWidget().onActivityResult(15, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(Collections.singletonList(media))));
        // The sheet uploads the file, stores the resulting URL (under /files/) as the room's
        // bg_url, finishes, and the member inside receives it as a "room"/"bg_url" push.
        assertTrue(StandIn.waitUntil(look::isFinishing));
        synchronized (backend.store) {
            assertTrue(backend.store.table("rooms").get(t.roomId).getString("bg_url").contains("/files/"));
        }
        assertTrue(t.member.awaitPushed("room", "bg_url").getString("content").contains("/files/"));
    }
}
