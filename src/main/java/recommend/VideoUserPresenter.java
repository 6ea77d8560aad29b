/*
 * Keeps one video chat user list, recommended or nearby as fixed at construction, and fills it
 * page by page from the profile service. refresh asks with no previous page and clears the list
 * when the answer comes. loadMore passes the last page answered, so the service continues after
 * it. The adapter reads this same list, and each success tells the view whether the list is empty
 * and whether the page was the last.
 */
package recommend;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import app.call2.CallDialogManager;
import base.BasePresenter;
import mvp.BaseView;

/**
 * The users of a video chat list (recommended or nearby), page by page, and a video call to one
 * of them.
 */
public class VideoUserPresenter extends BasePresenter {

    private final VideoUserView view;
    private final boolean nearby;
    private final List<User> users = new ArrayList<>();
    /**
     * The last successful page, the cursor that loadMore sends. It is null before any answer, so a
     * loadMore at that point asks like a refresh and clears the list on success.
     */
    private UserListP lastPage;

    public VideoUserPresenter(VideoUserView view, boolean nearby) {
        this.view = view;
        this.nearby = nearby;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<User> getUsers() {
        return users;
    }

    /** The first page again. */
    public void refresh() {
        load(null);
    }

    public void loadMore() {
        load(lastPage);
    }

    private void load(UserListP after) {
        RequestDataCallback<UserListP> callback = new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP page) {
                // The view's loading state ends on every answer, failed ones included.
                view.requestDataFinish();
                if (!checkCallbackData(page, true)) {
                    return;
                }
                if (!page.isSuccess()) {
                    view.showToast(page.getError_reason());
                    return;
                }
                // The list is cleared only when the answer arrives, so the old users stay on
                // screen while a refresh runs.
                if (after == null) {
                    users.clear();
                }
                // A page without a users list still counts: it is stored as lastPage and the view
                // is told.
                if (page.getUsers() != null) {
                    users.addAll(page.getUsers());
                }
                lastPage = page;
                view.onUsersLoaded(users.isEmpty(), page.isLastPaged());
            }
        };
        if (nearby) {
            AppFacade.getProfileService().fetchNearbyUsers(after, callback);
        } else {
            AppFacade.getProfileService().fetchRecommendUsers(after, callback);
        }
    }

    public void call(User user) {
        CallDialogManager.getInstance().startCall(user, "p2p_video", "video");
    }

    public void openUser(User user) {
        if (getRouter() != null) {
            getRouter().openUserDetailById(user.getId());
        }
    }
}
