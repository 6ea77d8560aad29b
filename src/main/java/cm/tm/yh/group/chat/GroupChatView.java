package cm.tm.yh.group.chat;

import com.app.model.dao.bean.ChatMsgDM;

import java.util.List;

import mvp.BaseView;

/**
 * The group (or family) chat room.
 */
public interface GroupChatView extends BaseView {

    /** The chat's lines, oldest first. */
    void showMessages(List<ChatMsgDM> messages);

    /** The typed line went out. */
    void onMessageSent();
}
