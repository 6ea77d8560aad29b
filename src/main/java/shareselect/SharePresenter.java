package shareselect;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.User;

import java.util.List;

import api.AppFacade;
import mvp.BasePresenter2;
import mvp.BaseView;

/**
 * The share picker's requests: its tabs, a tab's users (friends, or the users of the tab's url),
 * and the share itself, sent to each chosen user as a chat message (the server's invite text
 * and link for what is shared).
 */
public class SharePresenter extends BasePresenter2 {

    private final ShareSelectView view;

    public SharePresenter(ShareSelectView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void getUserList() {
        AppFacade.getProfileService().fetchShareTabs(listCallback());
    }

    /** The page after page of the tab with this url (the friends when it has none). */
    public void loadUsers(String url, UserListP page) {
        if (TextUtils.isEmpty(url)) {
            AppFacade.getRoomService().fetchFriends(page, listCallback());
        } else {
            AppFacade.getProfileService().fetchUsersByUrl(url, page, listCallback());
        }
    }

    private RequestDataCallback<UserListP> listCallback() {
        return new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP p) {
                view.onUserListLoaded(checkCallbackData(p, true) && p.isSuccess() ? p : null);
            }
        };
    }

    public void share(final List<User> users, ShareParam param) {
        view.showProgress();
        AppFacade.getRelationService().fetchInviteShare(param.getType(), param.getId(), String.valueOf(param.getRoom_user_id()),
                new RequestDataCallback<InviteShareP>(this) {
                    @Override
                    public void dataCallback(InviteShareP share) {
                        if (!checkCallbackData(share, true) || !share.isSuccess()) {
                            view.hideProgress();
                            return;
                        }
                        String text = share.getInvite_share().getTitle() + " " + share.getInvite_share().getDownload_url();
                        send(users, 0, 0, text);
                    }
                });
    }

    /** One user after the other; the view hears how many got it. */
    private void send(final List<User> users, final int index, final int sent, final String text) {
        if (index == users.size()) {
            view.hideProgress();
            view.onShared(sent);
            return;
        }
        AppFacade.getChatService().forwardChat(String.valueOf(users.get(index).getId()), text, new RequestDataCallback<Chat>(this) {
            @Override
            public void dataCallback(Chat chat) {
                send(users, index + 1, chat != null && chat.isSuccess() ? sent + 1 : sent, text);
            }
        });
    }
}
