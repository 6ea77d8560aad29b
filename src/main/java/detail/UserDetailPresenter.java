package detail;

import android.text.TextUtils;

import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.User;

import api.AppFacade;
import api.MainApi;
import app.call2.CallDialogManager;
import base.BasePresenter;
import mvp.BaseView;

/**
 * Presenter of a user's profile (TmUserDetailWidget): loads the profile and carries out what the
 * viewer does on it (follow, block, remark, greet, call, like the voice intro, ban posts).
 */
public class UserDetailPresenter extends BasePresenter {

    private final UserDetailView view;
    private final MainApi api;
    private User user;
    private AbilitiesP abilities;

    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
        this.api = AppFacade.getRoomService();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /** The loaded profile; null until the first answer. */
    public User getUser() {
        return user;
    }

    private String userId() {
        return String.valueOf(user.getId());
    }

    public void getUserDetail(int userId) {
        api.fetchUserById(String.valueOf(userId), new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User result) {
                view.requestDataFinish();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    user = result;
                    view.onUserDetail(result);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /** Calls are not offered in audit mode. */
    public boolean isCallHidden() {
        return getRouter() != null && getRouter().isAuditMode();
    }

    /** The call sheet: which calls the viewer may make and at what price. */
    public void requestCallAbilities() {
        api.fetchAbilities(user.getId(), "dialog", new RequestDataCallback<AbilitiesP>(this) {
            @Override
            public void dataCallback(AbilitiesP result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    abilities = result;
                    view.onAbilities(result);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /** The button of the last call sheet with this type, or null. */
    public DialogButton getDialogButton(String type) {
        if (abilities == null || abilities.getDialog() == null) {
            return null;
        }
        for (DialogButton button : abilities.getDialog()) {
            if (TextUtils.equals(type, button.getType())) {
                return button;
            }
        }
        return null;
    }

    /** A button that carries a popup shows it instead of calling (see checkCallbackData). */
    public boolean handleDialogButton(DialogButton button, boolean showToast) {
        return checkCallbackData(button, showToast);
    }

    public void call(String type) {
        CallDialogManager.getInstance().startCall(user, "user_detail", type);
    }

    /**
     * On one's own profile the guard row opens the guard page; on another's it offers the guard
     * gifts, to become the guard.
     */
    public void openGuard(String url) {
        if (user.getId() == getCurrentUser().getId()) {
            getRouter().openUrl(url);
        } else {
            view.showGuardGift();
        }
    }

    /** Greeting: the server says whether one may be sent, with a suggested text. */
    public void accost() {
        view.showProgress();
        api.checkGreeting(userId(), "user_detail", new RequestDataCallback<GreetCheck>(this) {
            @Override
            public void dataCallback(GreetCheck result) {
                view.hideProgress();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    view.onSayVoiceHello(result.getDefault_greet());
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public void changeFollow() {
        final boolean follow = !user.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    user.setFollowing(follow);
                    view.onFollowChanged(user);
                    view.showToast(follow ? "关注成功" : "已取消关注");
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        };
        if (follow) {
            api.followUser(userId(), callback);
        } else {
            api.unfollowUser(userId(), callback);
        }
    }

    /** Blocks or unblocks; blocking also ends the follow. */
    public void changeBlack() {
        final boolean block = !user.isBlacking();
        api.updateBlockStatus(userId(), new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    user.setBlacking(block);
                    if (block) {
                        user.setFollowing(false);
                        view.onFollowChanged(user);
                    }
                    view.showToast(block ? "已拉黑" : "已解除拉黑");
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /** Asks whether the viewer may ban this user's posts, then the more menu opens. */
    public void requestMoreMenu() {
        api.fetchFeedAuth(userId(), new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                view.onFeedAuth(result.isErrorNone() ? result.getFeed_auth() : -1);
            }
        });
    }

    /** status 0 bans the user's posts, 1 allows them again. */
    public void changeFeedAuth(int status) {
        api.updateFeedAuth(userId(), status, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    view.showToast(result.isErrorNone() ? (status == 0 ? "已封禁TA的动态" : "已解封TA的动态")
                            : result.getError_reason());
                }
            }
        });
    }

    public void likeAudio() {
        api.likeAudio(userId(), new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    user.setIs_like_audio(true);
                    user.setAudio_like_num(result.getAudio_like_num());
                    view.onAudioLiked(String.valueOf(result.getAudio_like_num()));
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public void updateRemark(final String remark) {
        api.updateRemark(userId(), remark.trim(), new RequestDataCallback<User>(this) {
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

    /** The chat card row: chats with the user for free. */
    public void openFreeChat() {
        UserForm form = new UserForm();
        form.setUserid(user.getId());
        form.setAvatar_url(user.getAvatar_url());
        getRouter().openChat(form);
    }

    /** The screen closes: a source left for this profile is used up. */
    public void onFinish() {
        AppFacade.getAppController().setLocalValue("open", null);
    }

    /** The screen is gone: its requests are dropped. */
    public void release() {
        onDestroy();
    }
}
