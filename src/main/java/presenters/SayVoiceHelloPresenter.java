/*
 * Loads the voice greetings of type "voice_hello" into a list that the dialog reads by position,
 * and holds the picked greeting and the target user. A greeting goes out either as an audio chat
 * message built from a picked greeting or as typed text sent as a plain message. Both send paths
 * show progress, then meet in one result handler that hides it and toasts the outcome. On success
 * that handler asks for the greet-users list and reports its free chat count back to the view.
 * setUser must be called before either send, since both read the user's id.
 */
package presenters;

import com.app.model.BaseRuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;
import views.SayVoiceHelloView;

/**
 * The greeting dialog: the signed-in user's voice greetings to pick from, and sending a greeting
 * (a picked voice greeting or a typed text) to the user.
 */
public class SayVoiceHelloPresenter extends BasePresenter {

    private final SayVoiceHelloView view;
    /**
     * Filled only by fetchQuickReplies, cleared and refilled on each successful load, and handed
     * out by reference through getQuickReplies.
     */
    private final List<QuickReply> quickReplies = new ArrayList<>();
    private QuickReply selected;
    private User user;

    public SayVoiceHelloPresenter(SayVoiceHelloView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public List<QuickReply> getQuickReplies() {
        return quickReplies;
    }

    public QuickReply getQuickReply(int position) {
        // Out-of-range positions, negatives included, give null instead of throwing; for example
        // position 3 of a three-item list is null.
        return position >= 0 && position < quickReplies.size() ? quickReplies.get(position) : null;
    }

    public QuickReply getSelectedQuickReply() {
        return selected;
    }

    public void setSelectedQuickReply(QuickReply selected) {
        this.selected = selected;
    }

    public void fetchQuickReplies() {
        AppFacade.getChatService().loadQuickRepliesByType("voice_hello", new RequestDataCallback<QuickReplyListP>(this) {
            @Override
            public void dataCallback(QuickReplyListP result) {
                // A failed check or a server error leaves the previous list and the view as they
                // were.
                if (!checkCallbackData(result, false) || !result.isErrorNone()) {
                    return;
                }
                quickReplies.clear();
                if (result.getQuick_replies() != null) {
                    quickReplies.addAll(result.getQuick_replies());
                }
                // The view learns whether any greeting exists; a null or empty list from the
                // server gives true.
                view.onVoiceModeChanged(quickReplies.isEmpty());
            }
        });
    }

    /** A voice greeting goes as the recorded quick reply: a voice message of its file and length. */
    public void sayHelloWithVoice(QuickReply quickReply) {
        ChatMsgDM msg = new ChatMsgDM();
        msg.setType(ChatMsgDM.TYPE_AUDIO);
        // The signed-in user id is held as a string and must parse as an int here.
        msg.setSender_id(Integer.parseInt(BaseRuntimeData.getInstance().getUserId()));
        msg.setReceiver_id(user.getId());
        msg.setFile_url(quickReply.getFile_url());
        msg.setDuration(quickReply.getDuration());
        // Client time in milliseconds since the epoch.
        msg.setCreated_at(System.currentTimeMillis());
        view.showProgress();
        AppFacade.getChatService().sendChatMessage(msg, new RequestDataCallback<Chat>(this) {
            @Override
            public void dataCallback(Chat result) {
                sent(result);
            }
        });
    }

    public void sayHelloWithText(String content) {
        send(content);
    }

    private void send(String content) {
        view.showProgress();
        AppFacade.getChatService().sendMessage(String.valueOf(user.getId()), content, null, null,
                new RequestDataCallback<BaseProtocol>(this) {
                    @Override
                    public void dataCallback(BaseProtocol result) {
                        sent(result);
                    }
                });
    }

    private void sent(BaseProtocol result) {
        // Progress is hidden before the check, so the spinner goes away even when the result is
        // rejected.
        view.hideProgress();
        if (!checkCallbackData(result, true)) {
            return;
        }
        if (result.isErrorNone()) {
            view.showToast("招呼已发送");
            // Only a successful send leads to the follow-up request for the remaining free count.
            freeGreetingsLeft();
        } else {
            view.showToast(result.getError_reason());
        }
    }

    /** The free greetings left after this one, handed to the screen that opened the dialog. */
    private void freeGreetingsLeft() {
        AppFacade.getChatService().fetchGreetUsers(new UserListP(), new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP result) {
                // A rejected result still calls the view, with zero free chats, so the dialog
                // hears back on failure too.
                view.onVoiceSelected(checkCallbackData(result, false) ? result.getFree_chat_num() : 0);
            }
        });
    }
}
