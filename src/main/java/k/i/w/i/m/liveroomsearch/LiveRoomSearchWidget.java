/*
 * Wires a search field and a result list to LiveRoomSearchPresenter. The search button and the
 * keyboard's search action both call search, and onRoomsFound turns each room into a User for
 * LiveUserAdapter. A tap on a user is mapped back to a room by matching the anchor id, and that
 * index goes to enterRoom. The adapter's users and the presenter's rooms share one order, because
 * each user is built from the room at the same position.
 */
package k.i.w.i.m.liveroomsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import base.BasePresenter;
import k.i.w.i.m.live.R;
import k.i.w.i.m.live.dialog.LiveUserAdapter;

/** Search the anchors live now by name or id; a tap on one found opens his room. */
public class LiveRoomSearchWidget extends BaseWidget implements LiveRoomSearchView {
    public LiveRoomSearchPresenter presenter;
    public EditText searchEdit;
    public TextView emptyView;
    public LiveUserAdapter adapter;

    public LiveRoomSearchWidget(Context context) {
        super(context);
    }

    public LiveRoomSearchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily here; the listeners below read the presenter field, which only this
        // method sets.
        if (presenter == null) {
            presenter = new LiveRoomSearchPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_live_room_search);
        searchEdit = findViewById(R.id.et_search);
        emptyView = findViewById(R.id.tv_empty);
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // For each user and position, returns the online count of the room at that position; this
        // lines up because onRoomsFound builds users in room order.
        adapter = new LiveUserAdapter((user, position) -> presenter.getRooms().get(position).getOnline_user_num());
        list.setAdapter(adapter);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.iv_back, v -> finish());
        setViewOnClick(R.id.tv_search, v -> presenter.search(searchEdit.getText().toString()));
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false so their default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.search(searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // Scans for the first room whose anchor id equals the tapped user's id. If none matches,
        // nothing happens; with duplicate anchors the first match wins.
        adapter.setListener(user -> {
            List<Room> rooms = presenter.getRooms();
            for (int i = 0; i < rooms.size(); i++) {
                if (rooms.get(i).getUser_id() == user.getId()) {
                    presenter.enterRoom(i);
                    return;
                }
            }
        });
    }

    @Override
    public void onRoomsFound(List<Room> rooms) {
        List<User> anchors = new ArrayList<>();
        for (Room room : rooms) {
            User user = new User();
            user.setId(room.getUser_id());
            user.setNickname(room.getNickname());
            user.setAvatar_url(room.getAvatar_url());
            anchors.add(user);
        }
        adapter.setUsers(anchors, false);
        // The empty label shows only when the search returned no rooms.
        emptyView.setVisibility(anchors.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
