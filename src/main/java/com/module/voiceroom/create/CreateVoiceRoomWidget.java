/*
 * The screen's parameter, a VoiceRoomPrepare, pre-fills the name field and supplies the room type.
 * The create tap reads both fields and calls the presenter, and its success callback enters the
 * new room and closes this screen.
 */
package com.module.voiceroom.create;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.VoiceRoomPrepare;
import com.app.presenter.Presenter;
import com.module.voiceroom.R;

/**
 * Opening a voice room: its name (the prepared one offered) and notice; once open, the user
 * goes into it.
 */
public class CreateVoiceRoomWidget extends BaseWidget implements CreateVoiceRoomView {
    private CreateVoiceRoomPresenter presenter;
    private VoiceRoomPrepare prepare;

    public CreateVoiceRoomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new CreateVoiceRoomPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_create_voice_room);
        // With no parameter the name starts empty and the type sent is "family".
        prepare = (VoiceRoomPrepare) getParam();
        if (prepare != null) {
            setText(R.id.et_name, prepare.getName());
        }
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_back, v -> finish());
        // Both fields are read when the button is tapped, so edits made after the pre-fill are the
        // ones sent.
        setViewOnClick(R.id.tv_create, v -> presenter.createRoom(prepare == null ? "family" : prepare.getId(),
                ((EditText) findViewById(R.id.et_name)).getText().toString(),
                ((EditText) findViewById(R.id.et_notice)).getText().toString()));
    }

    @Override
    public void onRoomCreated(FamilyVoiceRoomP room) {
        // The room is entered by the answer's family id. finish runs after routing, so back skips
        // this form.
        presenter.getRouter().enterVoiceRoomById(room.getFamily_id());
        finish();
    }
}
