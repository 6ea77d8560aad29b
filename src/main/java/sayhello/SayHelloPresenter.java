/*
 * Loads the greet users a page at a time into one list that the adapter reads. It also keeps the
 * last successful list answer, whose free greeting count decides what a greeting costs. A refresh
 * starts from an empty request, a first-page answer replaces the list, and later pages are
 * appended.
 */
package sayhello;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import mvp.BasePresenter2;
import mvp.BaseView;

/**
 * The users to greet, a page at a time, and the free greetings left (the list answer's
 * free_chat_num).
 */
public class SayHelloPresenter extends BasePresenter2 {

    private final SayHelloView view;
    private final List<User> users = new ArrayList<>();
    /**
     * Holds the last successful answer, which loadMore passes back as the page to continue from.
     */
    private UserListP listData = new UserListP();

    public SayHelloPresenter(SayHelloView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public UserListP getListData() {
        return listData;
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    public void refreshData() {
        load(new UserListP());
    }

    public void loadMore() {
        load(listData);
    }

    /** A tap on the greet button of the user at position. */
    public void greet(int position) {
        view.showVoiceHelloDialog(position, listData.getFree_chat_num() > 0 ? "free" : "");
    }

    private void load(final UserListP page) {
        AppFacade.getChatService().fetchGreetUsers(page, new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP result) {
                // This runs before any check, so the view ends its loading state even when the
                // answer is missing or failed.
                view.requestDataFinish();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isSuccess()) {
                    showToast(result.getError_reason());
                    return;
                }
                if (result.isFirstPage()) {
                    users.clear();
                }
                if (result.getUsers() != null) {
                    users.addAll(result.getUsers());
                }
                // This is replaced only after a successful answer, so a loadMore after a failure
                // asks again for the same page.
                listData = result;
                view.onDataChanged(users.isEmpty());
            }
        });
    }
}
