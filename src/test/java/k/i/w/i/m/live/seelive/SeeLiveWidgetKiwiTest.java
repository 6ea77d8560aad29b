package k.i.w.i.m.live.seelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import agora.AgoraManager;
import api.AppFacade;
import backend.Backend;
import backend.Peer;
import backend.StandIn;
import k.i.w.i.m.live.R;
import routing.RecordingRouter;
import tmyh.m.assemble.activity.TmyhSeeLiveActivity;

/**
 * Watching Carol's live (her device is a Peer) as the router opens it: the rooms handed over as
 * "live_rooms", then TmyhSeeLiveActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SeeLiveWidgetKiwiTest {
    private static Backend backend;
    private static int phones;

    private Peer carol;
    private User bob;
    private Room room;
    private ActivityController<TmyhSeeLiveActivity> controller;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    @Before
    public void carolGoesLive() throws Exception {
        User carolUser = StandIn.signUp(backend, "1350000" + String.format("%04d", ++phones), "Carol");
        bob = StandIn.signUp(backend, "1350000" + String.format("%04d", ++phones), "Bob");
        carol = new Peer(backend, carolUser.getId());
        RecordingRouter.install();
        room = JSON.parseObject(carol.post("/api/fetchRoomByName").toJSONString(), Room.class);
    }

    @After
    public void leave() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        carol.close();
        AgoraManager.getInstance().destroy();
    }

    private SeeLiveWidgetKiwi watch() {
        LiveRoomP rooms = new LiveRoomP();
        rooms.setRooms(Collections.singletonList(room));
        AppFacade.getAppController().putTempData("live_rooms", rooms);
        controller = Robolectric.buildActivity(TmyhSeeLiveActivity.class).setup();
        return controller.get().widget;
    }

    private boolean inside(int userId) {
        synchronized (backend.store) {
            return backend.store.related("room_members", Integer.parseInt(room.getId())).contains(userId);
        }
    }

    @Test
    public void watchesTheLiveChatsFollowsAndSeesItEnd() throws Exception {
        SeeLiveWidgetKiwi widget = watch();
        assertTrue(StandIn.waitUntil(() -> inside(bob.getId()) && AgoraManager.getInstance().isInLiveRoom()));
        assertEquals("Carol", ((TextView) widget.findViewById(R.id.tv_nick_name)).getText().toString());

        carol.post("/api/fetchBarrage", "room_id", room.getId(), "type", "normal", "content_type", "text/normal", "content", "欢迎");
        assertTrue(StandIn.waitUntil(() -> widget.roomChatView.getChatAdapter().getItemCount() == 1));

        widget.findViewById(R.id.tv_follow).performClick();
        assertTrue(StandIn.waitUntil(() -> {
            synchronized (backend.store) {
                return backend.store.related("following", bob.getId()).contains(room.getUser_id());
            }
        }));

        carol.post("/api/sendBase", "room_id", room.getId());
        assertTrue(StandIn.waitUntil(() -> widget.closeView.isShowing()));
        assertEquals("Carol", ((TextView) widget.closeView.findViewById(R.id.tv_nickname)).getText().toString());
        assertTrue(widget.closeView.findViewById(R.id.tv_follow).isSelected());
    }

    @Test
    public void aViewerPutOutOfTheRoomIsToldSo() throws Exception {
        carol.post("/api/voiceRoom/kickOutUser", "room_id", room.getId(), "user_id", String.valueOf(bob.getId()));
        SeeLiveWidgetKiwi widget = watch();
        assertTrue(StandIn.waitUntil(() -> widget.exitView.isShowing()));
        assertEquals("您已被踢出直播间", ((TextView) widget.exitView.findViewById(R.id.textView)).getText().toString());
        assertEquals(View.VISIBLE, widget.exitView.getVisibility());
    }
}
