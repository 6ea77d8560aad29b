/*
 * Shows the end page of a voice room. The page's string parameter is the room id, which is loaded
 * after creation through VoiceRoomFinishPresenter. The answer fills in the room's name and its
 * owner's nickname and avatar, and the back button closes the page.
 */
package com.module.voiceroom.finish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Room;
import com.app.presenter.Presenter;
import com.module.voiceroom.R;

/**
 * A closed voice room: its name, who opened it, and the way back.
 */
public class VoiceRoomFinishWidget extends BaseWidget implements VoiceRoomFinishView {
    private VoiceRoomFinishPresenter presenter;

    public VoiceRoomFinishWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new VoiceRoomFinishPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_voice_room_finish);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_back, v -> finish());
    }

    @Override
    protected void onAfterCreate() {
        // The page parameter is passed unchanged as the room id, so an empty parameter still sends
        // the request.
        presenter.loadRoom(getParamStr());
    }

    @Override
    public void onRoomLoaded(Room room) {
        setText(R.id.tv_room_name, room.getName());
        setText(R.id.tv_nickname, room.getNickname());
        imagePresenter.displayImage(room.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
    }
}
