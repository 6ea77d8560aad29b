package com.module.voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Peer;
import backend.StandIn;
import profile.ProfileTesting;
import routing.RecordingRouter;
import tmyh.m.assemble.activity.TmyhVoiceRoomActivity;

/**
 * Test helper of the voice room's tests: a family with its open voice room "Night talk" on the
 * stand-in, and the room's screen started as the router starts it.
 */
final class VoiceRoomTesting {
    Peer owner;
    Peer member;
    User appUser;
    int familyId;
    int roomId;
    ActivityController<TmyhVoiceRoomActivity> screen;
    /** Room screens opened and not destroyed yet. */
    private static final List<ActivityController<TmyhVoiceRoomActivity>> live = new ArrayList<>();

    /**
     * Owner's family with its room (the owner on the host seat); the app's user is a member too,
     * signed in as "Alice"; with peerMember another member, Carol, is inside the room as well.
     */
    static VoiceRoomTesting family(Backend backend, boolean appOwns) throws Exception {
        VoiceRoomTesting t = new VoiceRoomTesting();
        Peer bobs = new Peer(backend, ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob").getId());
        t.member = new Peer(backend, ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Carol").getId());
        t.appUser = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        Peer alices = new Peer(backend, t.appUser.getId());
        t.owner = appOwns ? alices : bobs;
        Peer other = appOwns ? bobs : alices;
        assertEquals(0, t.owner.post("/api/createFamily", "name", "Stars", "notice", "hello").getIntValue("error"));
        t.familyId = t.owner.post("/api/loadFamily").getIntValue("id");
        for (Peer p : new Peer[]{other, t.member}) {
            assertEquals(0, p.post("/api/joinFamily", "family_id", String.valueOf(t.familyId)).getIntValue("error"));
        }
        JSONObject room = t.owner.post("/api/voiceRoom/createRoom", "name", "Night talk", "type", "family", "notice", "welcome");
        assertEquals(room.getString("error_reason"), 0, room.getIntValue("error"));
        t.roomId = room.getIntValue("id");
        RecordingRouter.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        return t;
    }

    /** The room's screen (entered, its seats shown). */
    VoiceRoomWidget open() throws Exception {
        Family family = new Family();
        family.setId(familyId);
        screen = ProfileTesting.start(TmyhVoiceRoomActivity.class, family);
        live.add(screen);
        Activity page = screen.get();
        VoiceRoomWidget widget = page.findViewById(tmyh.m.assemble.R.id.widget);
        assertTrue(StandIn.waitUntil(() -> widget.roomView.presenter != null && widget.presenter.getRoomInfo() != null));
        return widget;
    }

    /** Carol comes in and takes the mic seat. */
    void memberSits(int seat) throws Exception {
        String id = String.valueOf(roomId);
        assertEquals(0, member.post("/api/voiceRoom/enterRoom", "room_id", id).getIntValue("error"));
        assertEquals(0, member.post("/api/voiceRoom/takeSeat", "room_id", id, "seat_index", String.valueOf(seat)).getIntValue("error"));
    }

    /** The screen goes as its activity does (after it finished). */
    void destroy() {
        screen.pause().stop().destroy();
        live.remove(screen);
    }

    /**
     * Destroys the room screens a test left open (after each test): a room left open stays
     * subscribed to the room's pushes, and its reloads would answer in the next test, after that
     * test's sign-up ended this user's session.
     */
    static void destroyAll() {
        for (ActivityController<TmyhVoiceRoomActivity> open : live) {
            open.pause().stop().destroy();
        }
        live.clear();
    }

    static void tap(View view) {
        ProfileTesting.tap(view);
    }
}
