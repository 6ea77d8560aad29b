/*
 * Backs the certification screen in two steps. loadUser fetches the current user's profile and
 * passes it to the view only when the reply passes the check and reports success. submitPhoto
 * uploads the photo under the tag "real_person", and if an address comes back it submits that
 * address for the real-person check. Progress stays shown until the second reply arrives, and each
 * failure ends in a toast.
 */
package cm.camera.living.livingcertif;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.User;

import api.AppFacade;
import base.BasePresenter;
import download.DownloadCallback;
import transfer.DownloadResult;
import mvp.BaseView;
import tmyh.m.assemble.R;

/**
 * The real-person check: the user's state from his profile, and the face photo uploaded and
 * handed to the check.
 */
public class LivingCertifPresenter extends BasePresenter {

    private final LivingCertifView view;

    public LivingCertifPresenter(LivingCertifView view) {
        this.view = view;
    }

    public void loadUser() {
        AppFacade.getRoomService().fetchMyInfo(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkCallbackData(user, true) && user.isSuccess()) {
                    view.showUser(user);
                }
            }
        });
    }

    public void submitPhoto(String path) {
        // The progress shown here is hidden on both ending paths: the early return after a failed
        // upload and the check's reply.
        view.showProgress(R.string.loading, false, true);
        AppFacade.getRelationService().uploadFile(path, "real_person", new DownloadCallback() {
            @Override
            public void onDownloaded(String url, DownloadResult result) {
                // An empty address counts as a failed upload, so the check is never sent.
                if (TextUtils.isEmpty(url)) {
                    view.hideProgress();
                    view.showToast(R.string.upload_fail);
                    return;
                }
                // The uploaded address goes in as the third argument and the other three stay
                // empty. The view then learns the outcome through onCertifSubmitted or through a
                // toast carrying the server's reason.
                AppFacade.getRoomService().submitRealPersonAuth("", "", url, "", new RequestDataCallback<RealPersonAuth>() {
                    @Override
                    public void dataCallback(RealPersonAuth auth) {
                        view.hideProgress();
                        if (checkCallbackData(auth, true)) {
                            if (auth.isSuccess()) {
                                view.onCertifSubmitted(auth);
                            } else {
                                view.showToast(auth.getError_reason());
                            }
                        }
                    }
                });
            }
        }, null);
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
