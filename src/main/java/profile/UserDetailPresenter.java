/*
 * Loads one user's profile and changes the viewer's relation to him: follow or unfollow, block or
 * unblock, and a remark. loadUserDetail keeps the answer in user, the one copy the other actions
 * read and change, so it must have loaded before they are called. Each action changes the stored
 * flag only after the server answers without error, then tells the view through onUserChanged or
 * onRemarkChanged. All requests go through the room service taken at construction, each callback
 * created with this presenter.
 */
package profile;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.User;

import api.AppFacade;
import api.MainApi;
import base.BasePresenter;
import mvp.BaseView;

/**
 * Presenter of the audit profile (TmUserDetailWidgetAU): loads the profile, follows, blocks and
 * keeps the viewer's remark.
 */
public class UserDetailPresenter extends BasePresenter {

    private final UserDetailView view;
    private final MainApi api;
    /**
     * The last profile loaded. It is null until loadUserDetail succeeds, then changed in place by
     * the follow, block and remark answers, so the view is handed the same object each time until
     * the next load.
     */
    private User user;

    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
        this.api = AppFacade.getRoomService();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public User getUser() {
        return user;
    }

    public User getLoginUser() {
        return getCurrentUser();
    }

    public void loadUserDetail(int userId) {
        api.fetchUserById(String.valueOf(userId), new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User result) {
                // Loading ends on every answer, before any check, so the view leaves its loading
                // state even when the answer is rejected or carries an error.
                view.requestDataFinish();
                // When checkCallbackData rejects the answer, nothing is stored and no toast is
                // shown here.
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    user = result;
                    view.onUserDetailLoaded(result);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public void toggleFollow() {
        // The wanted state is the opposite of the stored one. It is fixed before the request, so
        // the answer sets exactly what was asked for instead of flipping the flag again.
        final boolean follow = !user.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        user.setFollowing(follow);
                        view.onUserChanged(user);
                    }
                    // A toast follows success and failure alike: the message for the new state, or
                    // the server's reason.
                    view.showToast(result.isErrorNone() ? (follow ? "关注成功" : "已取消关注") : result.getError_reason());
                }
            }
        };
        // Following and unfollowing are two calls on the same id and share one callback.
        if (follow) {
            api.followUser(String.valueOf(user.getId()), callback);
        } else {
            api.unfollowUser(String.valueOf(user.getId()), callback);
        }
    }

    /** Blocking also ends the follow. */
    public void toggleBlackList() {
        // As with following, the wanted state is fixed before the request and is applied only on
        // an answer without error.
        final boolean block = !user.isBlacking();
        api.updateBlockStatus(String.valueOf(user.getId()), new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        user.setBlacking(block);
                        // Only a block touches following. After an unblock the user stays
                        // unfollowed until he is followed again.
                        if (block) {
                            user.setFollowing(false);
                        }
                        view.onUserChanged(user);
                    }
                    view.showToast(result.isErrorNone() ? (block ? "已拉黑" : "已解除拉黑") : result.getError_reason());
                }
            }
        });
    }

    public void saveRemark(String remark) {
        // The remark is trimmed before it is sent. The stored remark is then taken from the
        // server's answer rather than from what was typed, so the view shows what the server kept.
        api.updateRemark(String.valueOf(user.getId()), remark.trim(), new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    user.setRemark(result.getRemark());
                    view.onRemarkChanged(user);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /** The screen closes: a source left for this profile is used up. */
    public void onWidgetFinish() {
        AppFacade.getAppController().setLocalValue("open", null);
    }

    public void onWidgetDestroy() {
        onDestroy();
    }
}
