/*
 * The host sets type before start. onCreateContent picks the title from type, onAfterCreate reads
 * the room parameter and loads, and onUsersLoaded rebuilds the rows.
 */
package com.module.voiceroom.dialog.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.User;
import com.app.presenter.Presenter;
import com.module.voiceroom.R;

import java.util.List;

/**
 * A voice room's people in a sheet (the type its host sets: "online" or "rank"); a tap opens one's
 * profile.
 */
public class VoiceRoomUsersWidget extends BaseWidget implements VoiceRoomUsersView {
    private VoiceRoomUsersPresenter presenter;
    /**
     * Public so the host activity can set it before start. The title and the load read it once, so
     * later changes do not rerun them.
     */
    public String type = "rank";

    public VoiceRoomUsersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new VoiceRoomUsersPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_voice_room_users);
        setText(R.id.tv_title, getString("online".equals(type) ? R.string.voice_room_online_title : R.string.voice_room_rank_title));
    }

    @Override
    protected void onAfterCreate() {
        FamilyVoiceRoomP room = (FamilyVoiceRoomP) getParam();
        // With no room parameter the load asks for room 0.
        presenter.loadUsers(room == null ? 0 : room.getId(), type);
    }

    @Override
    public void onUsersLoaded(List<User> users) {
        LinearLayout list = findViewById(R.id.ll_users);
        // Old rows are removed first, so a second load replaces the list instead of appending. The
        // empty text is visible only when no users came.
        list.removeAllViews();
        setVisibility(R.id.tv_empty, users.isEmpty());
        for (int i = 0; i < users.size(); i++) {
            final User user = users.get(i);
            // Rows are inflated into a LinearLayout without recycling. The rank number is the
            // 1-based list position, so index 0 shows "1", and order comes from the presenter's
            // list.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_voice_room_user, list, false);
            ((TextView) row.findViewById(R.id.tv_rank)).setText(String.valueOf(i + 1));
            ((TextView) row.findViewById(R.id.tv_nickname)).setText(user.getNickname());
            // imagePresenter is not declared in this class, so it comes from the base widget.
            imagePresenter.displayImage(user.getAvatar_url(), (ImageView) row.findViewById(R.id.iv_avatar));
            // Each row's tap opens that user's profile by id through the presenter's router.
            row.setOnClickListener(v -> presenter.getRouter().openUserDetailById(user.getId()));
            list.addView(row);
        }
    }
}
