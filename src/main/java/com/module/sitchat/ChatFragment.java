/*
 * Binds the chat view and the input box on create. A send tap hands the typed text to
 * SitChatPresenter, and after creation the presenter sits the user in the room. The presenter
 * pushes earlier and live lines back through addChats and addChat, and clears the box through
 * onMessageSent. The room is left only through release; none of the lifecycle methods here call
 * it.
 */
package com.module.sitchat;

import android.os.Bundle;
import android.widget.EditText;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.RoomChat;
import com.app.presenter.Presenter;
import com.module.voiceroom.views.chat.VoiceRoomChatView;
import com.torvedor.meetassemble.R;

import java.util.List;

/**
 * The sit-chat room's page: the room's lines and a box to say something. The user sits in the
 * room from the page's start until release.
 */
public class ChatFragment extends BaseFragment implements SitChatView {
    private SitChatPresenter presenter;
    private VoiceRoomChatView chatView;
    private EditText etContent;

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new SitChatPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_sit_chat);
        super.onCreateContent(savedInstanceState);
        chatView = findViewById(R.id.chat_view);
        etContent = findViewById(R.id.et_content);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // The raw text, untrimmed and possibly empty, goes to the presenter. The box is cleared
        // only when the server confirms the send.
        setViewClickListener(R.id.tv_send, v -> presenter.sendMessage(etContent.getText().toString()));
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // The presenter field is read here directly, so getPresenter must already have created it.
        presenter.joinRoom();
    }

    /** Leaves the room. */
    public void release() {
        // presenter is null only if getPresenter never ran, and then there is no room to leave, so
        // release does nothing.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void addChats(List<RoomChat> chats) {
        chatView.addChats(chats);
    }

    @Override
    public void addChat(RoomChat chat) {
        chatView.addChat(chat);
    }

    @Override
    public void onMessageSent() {
        etContent.setText("");
    }
}
