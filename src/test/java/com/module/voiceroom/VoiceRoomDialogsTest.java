/*
 * Drives the voice room screen's dialogs under Robolectric and checks both what they show and what
 * the backend's store records afterwards. Each test builds a family with its open room through
 * VoiceRoomTesting.family and opens the room screen. It then taps a seat or the settings icon,
 * finds the wanted row in the dialog that appears by its displayed text with entry or menuEntry,
 * and clicks it. Effects arrive asynchronously, so they are polled with StandIn.waitUntil, and
 * every read of backend.store holds the store's lock. After each test closeRooms destroys the room
 * screens still open.
 */
package com.module.voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import app.dialogs.VoiceRoomConfirmDialog;
import app.dialogs.VoiceRoomUserCategoryDialog;
import backend.Backend;
import backend.StandIn;

/**
 * The voice room's dialogs, opened from the room's screen as the user opens them: a user's card
 * (medals, tags, and what a manager does with him, confirmed), the mic pattern and the mic
 * applications, and the room's management.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomDialogsTest {

    /**
     * Started once for the whole class and shared by every test; each test signs up its own users
     * and creates its own family and room, so tests never look up each other's rooms by id.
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
     * JUnit runs this after every test, failed ones included, so a screen left open by a failing
     * assertion is still destroyed.
     */
    @After
    public void closeRooms() {
        VoiceRoomTesting.destroyAll();
    }

    /**
     * Finds a row of a list by its text. The list is measured at exactly 1080 px wide and at most
     * 1920 px high, then laid out, because a RecyclerView only creates and binds its rows during
     * layout. For that reason, in a RecyclerView only rows fitting within those 1920 px can be
     * found. A row with a tv_name child is matched on that child; any other row is matched as a
     * TextView itself.
     */
    private static View entry(ViewGroup list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            // A row that has no tv_name and is not itself a TextView ends the search with a
            // ClassCastException.
            TextView text = name != null ? name : (TextView) list.getChildAt(i);
            if (title.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // An AssertionError makes a missing row fail the test with the title it looked for.
        throw new AssertionError("no entry " + title);
    }

    /**
     * Searches the ll_items container of the most recently shown dialog, so the menu must already
     * be showing; if that dialog has no ll_items, entry gets null and fails with a
     * NullPointerException.
     */
    private static View menuEntry(String title) {
        return entry(ShadowDialog.getLatestDialog().findViewById(R.id.ll_items), title);
    }

    /**
     * True when id is listed under relation for owner, e.g. related("room_muted", roomId,
     * memberId) becomes true once that member is muted in that room.
     */
    private static boolean related(String relation, int owner, int id) {
        synchronized (backend.store) {
            return backend.store.related(relation, owner).contains(id);
        }
    }

    @Test
    public void aUsersCardShowsHisMedalsAndTagsAndTheManagerMutesAndPutsHimOut() throws Exception {
        // With appOwns true the app's signed-in user owns the family and the room, so the card is
        // shown to a manager.
        VoiceRoomTesting t = VoiceRoomTesting.family(backend, true);
        // Carol's first post lights a medal; a nameplate was given to her
        assertEquals(0, t.member.post("/api/publishDynamic", "content", "hi").getIntValue("error"));
        // The nameplate is written straight into the store's user record; one URL there is what
        // makes rv_tags hold exactly one item below.
        synchronized (backend.store) {
            backend.store.users.get(t.member.id).put("nameplate_urls", new JSONArray(Collections.singletonList("http://localhost/tag_40x13.png")));
        }
        // The member takes seat 1 before the screen opens, so seat view 1 already shows her when
        // it is tapped.
        t.memberSits(1);
        VoiceRoomWidget widget = t.open();
        VoiceRoomTesting.tap(widget.roomView.getSeatView(1));
        assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VoiceRoomUserCategoryDialog));
        VoiceRoomUserCategoryDialog card = (VoiceRoomUserCategoryDialog) ShadowDialog.getLatestDialog();
        assertEquals("Carol", ((TextView) card.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("荣耀殿堂\n已收集1枚", ((TextView) card.findViewById(R.id.tv_medal_title)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.untv).getVisibility());
        assertEquals(1, ((RecyclerView) card.findViewById(R.id.rv_tags)).getAdapter().getItemCount());
        // a manager sees her mic (on a seat) and the gift; the family's part under "manage"
        RecyclerView actions = card.findViewById(R.id.recyclerview);
        // Return values are ignored: entry itself fails the test when either row is absent, so
        // these two lines only assert presence.
        entry(actions, "闭麦");
        entry(actions, "抱下麦");
        card.findViewById(R.id.tv_manage).performClick();
        // The manage popup is a PopupWindow, not a Dialog, so ShadowDialog cannot return it; the
        // private popupWindow field is read by reflection, and the same Field is reused for the
        // second card below.
        Field field = VoiceRoomUserCategoryDialog.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        ViewGroup popup = ((PopupWindow) field.get(card)).getContentView().findViewById(R.id.recyclerview);
        entry(popup, "禁言").performClick();
        // The mute is confirmed in the store first; only then is the member's own barrage request
        // expected to be refused with that error_reason.
        assertTrue(StandIn.waitUntil(() -> related("room_muted", t.roomId, t.member.id)));
        assertEquals("你在这个房间已被禁言", t.member.post("/api/voiceRoom/sendRoomBarrage", "room_id", String.valueOf(t.roomId), "content", "hi").getString("error_reason"));

        VoiceRoomTesting.tap(widget.roomView.getSeatView(1));
        // The first card may still be the latest dialog right after the tap, so the wait demands a
        // different card instance.
        assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != card && ShadowDialog.getLatestDialog() instanceof VoiceRoomUserCategoryDialog));
        VoiceRoomUserCategoryDialog again = (VoiceRoomUserCategoryDialog) ShadowDialog.getLatestDialog();
        again.findViewById(R.id.tv_manage).performClick();
        entry(((PopupWindow) field.get(again)).getContentView().findViewById(R.id.recyclerview), "踢出房间").performClick();
        // Taken without waiting: the kick row shows its confirmation dialog within the click
        // itself, and the dialog's text must name the member.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.tv_center)).getText().toString().contains("Carol"));
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertTrue(StandIn.waitUntil(() -> related("room_blocked", t.roomId, t.member.id)));
        // The member's peer gets the "room"/"kick" push addressed to her own id.
        assertEquals(t.member.id, t.member.awaitPushed("room", "kick").getIntValue("receiver_id"));
        // Seat 1 goes back to its empty-seat label once the kicked member is taken off it.
        assertTrue(StandIn.waitUntil(() -> "1号麦".equals(((TextView) widget.roomView.getSeatView(1).findViewById(R.id.tv_nickname)).getText().toString())));
    }

    @Test
    public void seatsByApplicationTheManagerLetsTheApplicantUp() throws Exception {
        // The app's user owns the room here, so the settings menu offers the mic-pattern entry.
        VoiceRoomTesting t = VoiceRoomTesting.family(backend, true);
        VoiceRoomWidget widget = t.open();
        VoiceRoomTesting.tap(widget.settingView.findViewById(R.id.iv_setting));
        menuEntry("上麦模式").performClick();
        menuEntry("申请上麦").performClick();
        // Choosing the application pattern stores "1" as the room's upper_mic_pattern.
        assertTrue(StandIn.waitUntil(() -> {
            synchronized (backend.store) {
                return "1".equals(backend.store.table("rooms").get(t.roomId).getString("upper_mic_pattern"));
            }
        }));

        String room = String.valueOf(t.roomId);
        // The member must enter the room before applyForSeat; the application then raises the
        // unread count on tv_new_apply to "1".
        assertEquals(0, t.member.post("/api/voiceRoom/enterRoom", "room_id", room).getIntValue("error"));
        assertEquals(0, t.member.post("/api/voiceRoom/applyForSeat", "room_id", room).getIntValue("error"));
        TextView count = widget.settingView.findViewById(R.id.tv_new_apply);
        assertTrue(StandIn.waitUntil(() -> "1".equals(count.getText().toString())));
        VoiceRoomTesting.tap(widget.settingView.findViewById(R.id.rl_apply));
        // Right after the tap the latest dialog may still lack ll_items or rows, so both are null-
        // and size-checked before the first row's text is read.
        assertTrue(StandIn.waitUntil(() -> {
            ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_items);
            return items != null && items.getChildCount() > 0 && ((TextView) items.getChildAt(0)).getText().toString().contains("Carol");
        }));
        menuEntry("同意 Carol 上麦").performClick();
        assertTrue(StandIn.waitUntil(() -> "Carol".equals(((TextView) widget.roomView.getSeatView(1).findViewById(R.id.tv_nickname)).getText().toString())));
        // Agreeing both seats the applicant on seat 1, the first mic seat, and shows this toast.
        assertEquals("已同意上麦", ShadowToast.getTextOfLatestToast());
    }

    /** One who did not apply is invited to a seat; accepting seats him; off it, he is invited again. */
    @Test
    public void anInvitationToASeatAcceptedSeatsTheUser() throws Exception {
        // With appOwns false another user owns the room and the app's user is a plain member, so
        // the invitation is addressed to him.
        VoiceRoomTesting t = VoiceRoomTesting.family(backend, false);
        VoiceRoomWidget widget = t.open();
        assertEquals(0, t.owner.post("/api/voiceRoom/inviteToSeat", "room_id", String.valueOf(t.roomId),
                "user_id", String.valueOf(t.appUser.getId())).getIntValue("error"));
        assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VoiceRoomConfirmDialog));
        Dialog invitation = ShadowDialog.getLatestDialog();
        assertEquals("Bob邀请你上麦", ((TextView) invitation.findViewById(R.id.tv_center)).getText().toString());
        // Until the invitation is confirmed he is not on a mic.
        assertFalse(widget.presenter.isOnMic());

        invitation.findViewById(R.id.tv_confirm).performClick();
        assertTrue(StandIn.waitUntil(() -> "Alice".equals(((TextView) widget.roomView.getSeatView(1).findViewById(R.id.tv_nickname)).getText().toString())));
        assertTrue(widget.presenter.isOnMic());

        // off the seat, the room as it was: a second invitation is asked all the same
        VoiceRoomTesting.tap(widget.settingView.findViewById(R.id.tv_pick_mic));
        assertTrue(StandIn.waitUntil(() -> !widget.presenter.isOnMic()));
        assertEquals(0, t.owner.post("/api/voiceRoom/inviteToSeat", "room_id", String.valueOf(t.roomId),
                "user_id", String.valueOf(t.appUser.getId())).getIntValue("error"));
        assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != invitation
                && ShadowDialog.getLatestDialog() instanceof VoiceRoomConfirmDialog));
    }

    @Test
    public void underTheApplicationPatternAMemberApplies() throws Exception {
        VoiceRoomTesting t = VoiceRoomTesting.family(backend, false);
        // The pattern is set through the API before the screen opens, so the screen loads the room
        // already in the application pattern.
        assertEquals(0, t.owner.post("/api/voiceRoom/updateRoomSetting", "room_id", String.valueOf(t.roomId), "name", "upper_mic_pattern", "value", "1").getIntValue("error"));
        VoiceRoomWidget widget = t.open();
        VoiceRoomTesting.tap(widget.roomView.getSeatView(3));
        // Tapping empty seat 3 records an application in seat_applies rather than seating him, and
        // tv_pick_mic switches to the cancel label.
        assertTrue(StandIn.waitUntil(() -> "已申请上麦，等待管理员同意".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(related("seat_applies", t.roomId, t.appUser.getId()));
        assertEquals("取消申请", ((TextView) widget.settingView.findViewById(R.id.tv_pick_mic)).getText().toString());
        assertFalse(widget.presenter.isOnMic());
    }

    @Test
    public void theRoomsManagementLetsTheMutedSpeakAgain() throws Exception {
        VoiceRoomTesting t = VoiceRoomTesting.family(backend, true);
        t.memberSits(2);
        VoiceRoomWidget widget = t.open();
        // The owner mutes the seated member through the API after the screen is open, so the
        // management list has to load the mute from the backend.
        assertEquals(0, t.owner.post("/api/voiceRoom/muteUser", "room_id", String.valueOf(t.roomId), "user_id", String.valueOf(t.member.id)).getIntValue("error"));
        VoiceRoomTesting.tap(widget.settingView.findViewById(R.id.iv_setting));
        menuEntry("禁言管理").performClick();
        // Exactly one row is expected: the one muted member.
        assertTrue(StandIn.waitUntil(() -> {
            ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_items);
            return items.getChildCount() == 1 && ((TextView) items.getChildAt(0)).getText().toString().contains("Carol");
        }));
        menuEntry("解除 Carol 的禁言").performClick();
        assertTrue(StandIn.waitUntil(() -> !related("room_muted", t.roomId, t.member.id)));
    }
}
