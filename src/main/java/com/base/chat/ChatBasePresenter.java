package com.base.chat;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import api.AppFacade;
import chatpage.ChatPresenter;
import chatpage.ChatView;

/**
 * The program's chat presenter (ChatPresenter) with what the other version's chat screen asks
 * of it: the kind of chat, following the user, its tip and notice flags, the input mode.
 */
public class ChatBasePresenter extends ChatPresenter {

    /** The assistant's account. */
    private static final int ASSISTANT_ID = 2;
    private static final String KEY_CHAT_TIP_CLOSED = "chat_tip_closed";
    private static final String KEY_OPEN_NOTICE_SHOWN = "chat_open_notice_shown";

    private final ChatView view;
    private String inputMode = "text";

    public ChatBasePresenter(ChatView view) {
        super(view);
        this.view = view;
    }

    /** The audit mode's plain chat: no calls, no guides. */
    public boolean isSimpleMode() {
        return getRouter() != null && getRouter().isAuditMode();
    }

    public boolean isAssistant() {
        return getChatUserId() == ASSISTANT_ID;
    }

    public void closeChatTip() {
        SPManager.getInstance().putBoolean(KEY_CHAT_TIP_CLOSED, true);
    }

    public boolean isChatTipClosed() {
        return SPManager.getInstance().getBoolean(KEY_CHAT_TIP_CLOSED, false);
    }

    public boolean isOpenNoticeShown() {
        return SPManager.getInstance().getBoolean(KEY_OPEN_NOTICE_SHOWN, false);
    }

    public void markOpenNoticeShown() {
        SPManager.getInstance().putBoolean(KEY_OPEN_NOTICE_SHOWN, true);
    }

    /** The configuration the server last sent (empty before the first). */
    public ClientConfigP getSystemConfig() {
        ClientConfigP config = getClientConfig();
        return config != null ? config : new ClientConfigP();
    }

    /** The kind of input in use ("text", "audio", "image"); a change ends the report of the last. */
    public void setInputMode(String mode) {
        if (!TextUtils.equals(mode, inputMode)) {
            stopInputState(inputMode);
            inputMode = mode;
        }
    }

    /** Follows the chat's user, or stops following him. */
    public void changeFollow() {
        final User user = getChatUser();
        final boolean follow = !user.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    showToast(result.getError_reason());
                    return;
                }
                user.setFollowing(follow);
                view.showFollowState(user);
            }
        };
        if (follow) {
            AppFacade.getRoomService().followUser(String.valueOf(user.getId()), callback);
        } else {
            AppFacade.getRoomService().unfollowUser(String.valueOf(user.getId()), callback);
        }
    }
}
