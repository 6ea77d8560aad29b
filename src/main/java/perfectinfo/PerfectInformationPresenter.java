/*
 * Completes a new account's profile on an edited copy of the signed-in user. bindUser makes the
 * copy, and the screen edits it through getUser. uploadAvatarAndSave uploads a local avatar in the
 * background and then calls update on the main thread. update saves nickname, avatar, sex and
 * birthday, then sends the invitation code in a second request if one was entered. goHome follows
 * only when every request succeeded. saved ends the progress and checks each answer.
 */
package perfectinfo;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;

import java.util.Calendar;
import java.util.Collections;

import api.AppFacade;
import api.MainApi;
import base.BasePresenter;
import executor.AppExecutors;
import mvp.BaseView;
import phonelogin.PhoneLoginPresenter;

/**
 * Completes a new account's profile: the screen edits a copy of the signed-in user (avatar,
 * nickname, age, sex, invitation code); update() sends it, uploading a picked avatar first.
 */
public class PerfectInformationPresenter extends BasePresenter {

    private final PerfectInformationView view;
    private final MainApi api;
    /**
     * Starts as an empty user, so calls made before bindUser edit a blank profile.
     */
    private User user = new User();

    public PerfectInformationPresenter(PerfectInformationView view) {
        this.view = view;
        api = AppFacade.getRoomService();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /** Edits start from a copy of the signed-in user. */
    public void bindUser(User current) {
        // A JSON round trip gives a separate object, so edits never touch the signed-in user until
        // saved.
        user = JSON.parseObject(JSON.toJSONString(current), User.class);
    }

    public User getUser() {
        return user;
    }

    /** The main screen, where a completed profile goes on to. */
    public Intent homeIntent() {
        // Restricted to the app's own package, so only this app's main screen can answer the
        // action.
        return new Intent(PhoneLoginPresenter.MAIN_ACTION).setPackage(BaseRuntimeData.getInstance().getContext().getPackageName());
    }

    /** Asks the backend for another nickname. */
    public void randomChange() {
        api.fetchUserOptions("nickname", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP options) {
                // A null answer gets the network prompt, and an unsuccessful one is ignored
                // silently.
                if (checkCallbackData(options, true) && options.isSuccess()) {
                    view.fillNickname(options.getNickname());
                }
            }
        });
    }

    /** Uploads the picked avatar (a local file), then saves. */
    public void uploadAvatarAndSave() {
        view.showProgress();
        // Before upload the avatar field holds the picked local path; after upload it is replaced
        // with the returned URL.
        final String path = user.getAvatar_url();
        AppExecutors.getInstance().executeOnBackground(() -> {
            // The upload returns its result directly, so it runs off the main thread; an empty
            // result means failure.
            String url = AppFacade.getRelationService().uploadFile(path, "avatar");
            // Back on the main thread, because the view and update touch the UI.
            AppExecutors.getInstance().mainThread().execute(() -> {
                if (TextUtils.isEmpty(url)) {
                    view.requestDataFail("头像上传失败");
                    return;
                }
                user.setAvatar_url(url);
                update();
            });
        });
    }

    /** Saves the profile (the age as a birthday on the first of January), then the invitation code. */
    public void update() {
        view.showProgress();
        String birthday = null;
        if (!TextUtils.isEmpty(user.getAge())) {
            // The age must be a whole-number string, or parseInt throws NumberFormatException.
            // Example: age "25" in the current year Y gives "(Y-25)-01-01". An empty age sends a
            // null birthday.
            birthday = (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(user.getAge())) + "-01-01";
        }
        api.completeUserInfo(user.getNickname(), user.getAvatar_url(), String.valueOf(user.getSex()), birthday,
                new RequestDataCallback<User>() {
                    @Override
                    public void dataCallback(User answer) {
                        if (!saved(answer)) {
                            return;
                        }
                        // No invitation code means the first save is enough.
                        if (TextUtils.isEmpty(user.getInvitation_code())) {
                            view.goHome();
                            return;
                        }
                        // Only the code is sent here; a failure shows the reason and keeps the
                        // user on the screen.
                        api.updateUser(Collections.singletonMap("invitation_code", user.getInvitation_code()),
                                new RequestDataCallback<User>() {
                                    @Override
                                    public void dataCallback(User answer) {
                                        if (saved(answer)) {
                                            view.goHome();
                                        }
                                    }
                                });
                    }
                });
    }

    private boolean saved(User answer) {
        // The progress is ended before any check, so every answer, including a failed one, ends
        // it.
        view.requestDataFinish();
        if (!checkCallbackData(answer, true)) {
            return false;
        }
        if (!answer.isSuccess()) {
            view.showToast(answer.getError_reason());
        }
        return answer.isSuccess();
    }
}
