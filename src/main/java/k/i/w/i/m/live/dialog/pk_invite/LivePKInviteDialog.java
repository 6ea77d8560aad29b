/*
 * A bottom sheet listing other live rooms as PK targets. Each show refetches the live rooms, skips
 * the one whose id equals roomId, keeps the rest as Room objects in rooms, and shows a User row
 * built from each. A tap finds that row's room by user id and asks the server for a fight, and
 * only a successful reply dismisses the sheet and reaches the callback. setRoomId must be called
 * before show so that this room is left out.
 */
package k.i.w.i.m.live.dialog.pk_invite;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import k.i.w.i.m.live.R;
import k.i.w.i.m.live.dialog.LiveUserAdapter;

/**
 * The anchors live now whom this room can invite to a PK; a tap on one invites him (the stand-in
 * for the server pushes the invitation to him) and hands the invitation to the callback.
 */
public class LivePKInviteDialog extends BaseDialog {

    public interface InviteCallback {
        void onInvite(LiveFight fight);
    }

    private final LiveUserAdapter adapter;
    private final TextView emptyView;
    /**
     * Kept in step with the adapter's rows. Rows hold only user fields, so invite looks here to
     * find the target room's id.
     */
    private final List<Room> rooms = new ArrayList<>();
    private String roomId;
    private InviteCallback callback;

    public LivePKInviteDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_pk_invite);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        emptyView = findViewById(R.id.tv_empty);
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(context));
        // Every row shows the same invite label, whatever the user.
        adapter = new LiveUserAdapter((user, position) -> getContext().getString(R.string.live_pk_invite));
        adapter.setListener(this::invite);
        list.setAdapter(adapter);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setCallback(InviteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        super.show();
        AppFacade.getMediaService().refreshLiveRoom(new LiveRoomP(), new RequestDataCallback<LiveRoomP>() {
            @Override
            public void dataCallback(LiveRoomP result) {
                // Cleared even when the reply fails, so a failed refresh leaves an empty list and
                // shows the empty view.
                rooms.clear();
                List<User> users = new ArrayList<>();
                if (result != null && result.isSuccess() && result.getRooms() != null) {
                    for (Room room : result.getRooms()) {
                        // TextUtils.equals accepts nulls: with a null roomId, only rooms whose id
                        // is also null are skipped.
                        if (!TextUtils.equals(room.getId(), roomId)) {
                            rooms.add(room);
                            // Copies only the id, nickname and avatar, which are the only user
                            // fields the adapter and invite read.
                            User user = new User();
                            user.setId(room.getUser_id());
                            user.setNickname(room.getNickname());
                            user.setAvatar_url(room.getAvatar_url());
                            users.add(user);
                        }
                    }
                }
                adapter.setUsers(users, false);
                emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void invite(User user) {
        Room target = null;
        // Compares each room's owner id with the tapped user's id. If no room matches, nothing is
        // sent.
        for (Room room : rooms) {
            if (room.getUser_id() == user.getId()) {
                target = room;
            }
        }
        if (target == null) {
            return;
        }
        // Sends this room's id, the invitee's user id and the id of the invitee's room.
        AppFacade.getMediaService().fetchLiveFightByCode(roomId, user.getId(), target.getId(), new RequestDataCallback<LiveFight>() {
            @Override
            public void dataCallback(LiveFight fight) {
                if (fight == null) {
                    return;
                }
                // The error reason is toasted before the success check, on success and failure
                // alike.
                showToast(fight.getError_reason());
                // Only success dismisses the sheet and reports to the callback. On failure the
                // sheet stays open for another tap.
                if (fight.isSuccess()) {
                    dismiss();
                    if (callback != null) {
                        callback.onInvite(fight);
                    }
                }
            }
        });
    }
}
