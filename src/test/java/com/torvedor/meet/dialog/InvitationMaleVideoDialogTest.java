/*
 * Exercises InvitationMaleVideoDialog against a backend whose dialogs table holds a pending video
 * call. invite signs up a caller and a receiver and writes the call row under the store's lock. It
 * then builds an AgoraDialog with the same id and shows the dialog over a bare BaseActivity. The
 * refuse test listens on the caller's side through a Peer for the reject push. The accept test
 * confirms the follow-up dialog, waits for CallDialogManager to show the call and reads the row's
 * action. The accept path closes the video session and destroys the Agora engine in finally.
 */
package com.torvedor.meet.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tmyh.m.assemble.activity.MeUi.tap;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.torvedor.meet.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import agora.AgoraManager;
import app.call2.CallDialogManager;
import backend.Backend;
import backend.Peer;
import backend.StandIn;

/**
 * The incoming video invitation of the other version: refusing it tells the caller, accepting it
 * answers the call and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationMaleVideoDialogTest {

    /**
     * Shared by both tests; it is started once before them and stopped after them.
     */
    private static Backend backend;
    /**
     * invite draws two numbers per call, so the two tests use 13300000001 to 13300000004.
     */
    private static int phones;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    /** Bob's video call to me as the stand-in rings it; the invitation of it is shown. */
    private static InvitationMaleVideoDialog invite(JSONObject call) throws Exception {
        User bob = StandIn.signUp(backend, "1330000" + String.format("%04d", ++phones), "Bob");
        User me = StandIn.signUp(backend, "1330000" + String.format("%04d", ++phones), "Me");
        // Both the write here and the later read of the action hold the store's lock, so they
        // never interleave with the backend's own access to the table.
        synchronized (backend.store) {
            // The id comes from the store, so it names the row and also the channel, for example
            // id 7 gives channel "call_7".
            int id = backend.store.nextId();
            call.put("id", id);
            call.put("type", "video");
            call.put("sender_id", bob.getId());
            call.put("receiver_id", me.getId());
            call.put("action", "call");
            call.put("channel_no", "call_" + id);
            backend.store.table("dialogs").put(id, call);
        }
        AgoraDialog invitation = new AgoraDialog();
        // The invitation carries the row's id as a string; both tests compare the ids they observe
        // against this value.
        invitation.setId(call.getString("id"));
        invitation.setSender(bob);
        invitation.setReceiver(me);
        Activity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        InvitationMaleVideoDialog dialog = new InvitationMaleVideoDialog(host);
        dialog.showInvitation(invitation);
        dialog.show();
        return dialog;
    }

    @Test
    public void showsTheCallerAndRefusesTheCall() throws Exception {
        JSONObject call = new JSONObject();
        InvitationMaleVideoDialog dialog = invite(call);
        assertEquals("Bob", ((TextView) dialog.findViewById(R.id.tv_nickname)).getText().toString());

        // Bob's Peer is opened before the tap so the reject push is not missed, and it is closed
        // in finally even if an assertion fails.
        Peer bobDevice = new Peer(backend, call.getIntValue("sender_id"));
        try {
            tap(dialog.findViewById(R.id.tv_refuse));
            assertEquals(call.getString("id"), bobDevice.awaitPushed("dialog", "reject").getString("id"));
            // The dialog closes only after the refusal has been handled, so its closing is waited
            // for rather than checked at once.
            assertTrue(StandIn.waitUntil(() -> !dialog.isShowing()));
        } finally {
            bobDevice.close();
        }
    }

    /** Accepting (after the camera question) answers the call and shows it. */
    @Test
    public void acceptingStartsTheCall() throws Exception {
        JSONObject call = new JSONObject();
        InvitationMaleVideoDialog dialog = invite(call);
        tap(dialog.findViewById(R.id.tv_accept));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        try {
            assertTrue(StandIn.waitUntil(() -> CallDialogManager.getInstance().getShowingDialog() != null));
            // The call being shown must be this invitation's call, identified by the same row id.
            assertEquals(call.getString("id"), CallDialogManager.getInstance().getShowingDialog().dialog.getId());
            assertFalse(dialog.isShowing());
            synchronized (backend.store) {
                assertEquals("accept", call.getString("action"));
            }
        } finally {
            // Tears down the video session and the Agora engine so nothing carries over to the
            // next test, even when an assertion above fails.
            if (CallDialogManager.getInstance().getVideoDialogInfo() != null) {
                CallDialogManager.getInstance().getVideoDialogInfo().close();
            }
            AgoraManager.getInstance().destroy();
        }
    }
}
