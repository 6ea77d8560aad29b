/*
 * Sends accept or reject for an incoming video invitation through the account service and passes
 * the reply to the view. A successful accept goes to onInviteAccepted; any other reply shows the
 * error, if there is one, and closes the dialog. The camera choices are two booleans kept in
 * preferences, under keys made of the current user's id followed by a name.
 */
package com.torvedor.meet.presenter;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.presenter.ActivityPresenter;
import com.app.util.SPManager;
import com.torvedor.meet.iview.IInvitationVideoView;

import api.AppFacade;
import mvp.BaseView;

/**
 * Answers an incoming video invitation, and keeps whether the camera opens with an accepted call
 * (the key the call screen reads: user id + "open_camera") and whether to ask that again.
 */
public class InvitationVideoPresenter extends ActivityPresenter {

    private final IInvitationVideoView view;

    public InvitationVideoPresenter(IInvitationVideoView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /** action: "accept" or "reject". */
    public void replyInvitation(String dialogId, String action) {
        AppFacade.getAccountService().startAgoraCall(dialogId, action, new RequestDataCallback<AgoraDialog>(this) {
            @Override
            public void dataCallback(AgoraDialog answer) {
                // When the base check rejects the reply, the method stops here and does not close
                // the dialog.
                if (!checkCallbackData(answer, true)) {
                    return;
                }
                if ("accept".equals(action) && answer.isSuccess()) {
                    view.onInviteAccepted(answer);
                    return;
                }
                // A successful reject skips the toast and only closes the dialog; a failed accept
                // or reject shows the error reason first.
                if (!answer.isSuccess()) {
                    view.showToast(answer.getError_reason());
                }
                view.dismissDialog();
            }
        });
    }

    public boolean shouldShowCameraTip() {
        // The default is true, so the tip is shown until saveCameraSetting stores false.
        return SPManager.getInstance().getBoolean(key("camera_tip"), true);
    }

    public void saveCameraSetting(boolean showTip, boolean openCamera) {
        SPManager.getInstance().putBoolean(key("camera_tip"), showTip);
        SPManager.getInstance().putBoolean(key("open_camera"), openCamera);
    }

    private static String key(String name) {
        // For example, user 1001 gives "1001camera_tip", which keeps each user's settings apart.
        return BaseRuntimeData.getInstance().getUser().getId() + name;
    }
}
