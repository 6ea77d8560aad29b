/*
 * loadData fetches the signed-in user and binds it to the view. applyVideoGoddess submits the
 * application and, on success, marks the status locally. uploadImage uploads a picture off the
 * main thread, then saves its url as the avatar and keeps the returned user. All three share the
 * user field, which getUser reads with a fallback to the current user. Actions opens the screen
 * for each requirement through the router.
 */
package videogoddess;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;
import com.app.util.PictureSelectUtil;

import java.util.Collections;

import api.AppFacade;
import base.BasePresenter;
import executor.AppExecutors;
import mvp.BaseView;

/**
 * The video goddess application: the signed-in user's requirements (avatar, real person
 * check, cover video, album) and the application itself; where each unfinished requirement is
 * done.
 */
public class VideoGoddessPresenter extends BasePresenter {

    private final VideoGoddessView view;
    private final Actions actions = new Actions();
    /**
     * Null until loadData or an avatar update succeeds.
     */
    private User user;

    public VideoGoddessPresenter(VideoGoddessView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /** The user as last loaded (the signed-in one before that). */
    public User getUser() {
        return user != null ? user : getCurrentUser();
    }

    public Actions getActions() {
        return actions;
    }

    public void loadData() {
        AppFacade.getRoomService().fetchMyInfo(new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User loaded) {
                // Only a successful answer replaces the user; a failure keeps the old one and
                // leaves the view as it was.
                if (checkCallbackData(loaded, true) && loaded.isSuccess()) {
                    user = loaded;
                    view.bindUser(loaded);
                }
            }
        });
    }

    public void applyVideoGoddess() {
        view.startRequestData();
        AppFacade.getRoomService().applyVideoGoddess(new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol answer) {
                // Ends the loading state before the checks, so it ends on failure too.
                view.requestDataFinish();
                if (checkCallbackData(answer, true)) {
                    if (answer.isSuccess()) {
                        // Sets the status on whatever getUser returns: the loaded user or, before
                        // any load, the object from getCurrentUser.
                        getUser().setVideo_goddess_status(0);
                        view.onSubmitResponse(answer);
                    } else {
                        view.showToast(answer.getError_reason());
                    }
                }
            }
        });
    }

    /** Sends the picture as the new avatar (the upload runs off the main thread). */
    public void uploadImage(final String path) {
        view.startRequestData();
        AppExecutors.getInstance().executeOnBackground(() -> {
            // uploadFile is called directly on the background thread, and its url is handed back
            // to the main thread before the view is touched.
            final String url = AppFacade.getRelationService().uploadFile(path, "avatar");
            AppExecutors.getInstance().mainThread().execute(() -> {
                // A null or empty url means the upload failed: loading ends, the network prompt
                // shows, and no update is sent.
                if (TextUtils.isEmpty(url)) {
                    view.requestDataFinish();
                    view.netUnablePrompt();
                    return;
                }
                // Inside the lambdas this is still the presenter, so the callback is tied to it.
                AppFacade.getRoomService().updateUser(Collections.singletonMap("avatar_url", url), new RequestDataCallback<User>(this) {
                    @Override
                    public void dataCallback(User updated) {
                        view.requestDataFinish();
                        if (checkCallbackData(updated, true) && updated.isSuccess()) {
                            user = updated;
                            view.refreshAvatarStatus();
                        }
                    }
                });
            });
        });
    }

    /** Where the user finishes a requirement. */
    public class Actions {

        /** Picks a picture for the avatar (the widget gets it back with request code 15). */
        public void openAvatarUpload() {
            // Needs no router, unlike the three methods below.
            PictureSelectUtil.selectAvatar();
        }

        public void openRealAuth() {
            // With no router, the request is dropped without a message; the same holds for the
            // cover video and album.
            if (getRouter() != null) {
                getRouter().openLivingCertif();
            }
        }

        public void openCoverVideo() {
            if (getRouter() != null) {
                getRouter().openCoverVideo();
            }
        }

        public void openAlbum() {
            if (getRouter() != null) {
                getRouter().openMyAlbum();
            }
        }
    }
}
