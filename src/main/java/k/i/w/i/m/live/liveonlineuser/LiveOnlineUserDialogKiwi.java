/*
 * A bottom sheet of the users in a room. Each show fetches the room's user list for roomId,
 * replaces the rows, puts the count in the title and toggles the empty view, and a tap opens that
 * user's profile by id. setRoomId must be called before show.
 */
package k.i.w.i.m.live.liveonlineuser;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;

import api.AppFacade;
import k.i.w.i.m.live.R;
import k.i.w.i.m.live.dialog.LiveUserAdapter;
import routing.BaseRouter;

/** The people in a live room now; a tap opens one's profile. */
public class LiveOnlineUserDialogKiwi extends BaseDialog {
    private final LiveUserAdapter adapter;
    private final TextView titleView;
    private final TextView emptyView;
    private String roomId;

    public LiveOnlineUserDialogKiwi(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_user_list);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        titleView = findViewById(R.id.tv_title);
        emptyView = findViewById(R.id.tv_empty);
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The note is the user's id, for example "ID 1024".
        adapter = new LiveUserAdapter((user, position) -> "ID " + user.getId());
        adapter.setListener(user -> BaseRouter.getInstance().openUserDetailById(user.getId()));
        list.setAdapter(adapter);
    }

    /** anchor: opened by the room's anchor. */
    public void setRoomId(String roomId, boolean anchor) {
        this.roomId = roomId;
    }

    @Override
    public void show() {
        super.show();
        // Fetches on every show, not just once, so a reopened sheet reflects the room as it is
        // now.
        AppFacade.getMediaService().pageUserList(roomId, new UserListP(), new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP result) {
                // On a null or failed reply the rows, title and empty view keep whatever an
                // earlier show left.
                if (result == null || !result.isSuccess()) {
                    return;
                }
                adapter.setUsers(result.getUsers(), false);
                // The count is read from the adapter after the replace, so a null user list gives
                // 0 and shows the empty view.
                titleView.setText(getContext().getString(R.string.live_online_users, adapter.getItemCount()));
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
