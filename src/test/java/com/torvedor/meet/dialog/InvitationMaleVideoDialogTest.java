package com.torvedor.meet.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tmyh.m.assemble.activity.MeUi.tap;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.torvedor.meet.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.StandIn;

/**
 * The incoming video invitation of the other version: refusing it reaches the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationMaleVideoDialogTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    @Test
    public void showsTheCallerAndRefusesTheCall() throws Exception {
        User bob = StandIn.signUp(backend, "13300000001", "Bob");
        User me = StandIn.signUp(backend, "13300000002", "Me");
        JSONObject call = new JSONObject();
        synchronized (backend.store) {
            int id = backend.store.nextId();
            call.put("id", id);
            call.put("type", "video");
            call.put("sender_id", bob.getId());
            call.put("receiver_id", me.getId());
            call.put("action", "call");
            backend.store.table("dialogs").put(id, call);
        }
        AgoraDialog invitation = new AgoraDialog();
        invitation.setId(call.getString("id"));
        invitation.setSender(bob);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InvitationMaleVideoDialog dialog = new InvitationMaleVideoDialog(host);
        dialog.getPresenter();
        dialog.showInvitation(invitation);
        dialog.show();
        assertEquals("Bob", ((TextView) dialog.findViewById(R.id.tv_nickname)).getText().toString());

        tap(dialog.findViewById(R.id.tv_refuse));
        assertTrue(StandIn.waitUntil(() -> !dialog.isShowing()));
        synchronized (backend.store) {
            assertEquals("reject", call.getString("action"));
        }
    }
}
