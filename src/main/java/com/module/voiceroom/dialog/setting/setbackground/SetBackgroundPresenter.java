/*
 * Sets a room's background in two steps: the picture at a local path is uploaded on a background
 * executor, then, back on the main thread, the returned address is saved as the room's bg_url
 * setting. The view's progress is shown before the upload and hidden on both outcomes: an empty
 * address, or the settings answer. Only an answer with no error reaches onBackgroundSet, with the
 * uploaded address.
 */
package com.module.voiceroom.dialog.setting.setbackground;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;

import api.AppFacade;
import base.BasePresenter;
import executor.AppExecutors;
import mvp.BaseView;

/** Uploads the chosen picture and makes it the room's background. */
public class SetBackgroundPresenter extends BasePresenter {
    private final SetBackgroundView view;

    public SetBackgroundPresenter(SetBackgroundView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setBackground(final int roomId, final String path) {
        view.showProgress();
        // uploadFile answers the address itself, so it runs off the main thread
        AppExecutors.getInstance().execute(() -> {
            final String url = AppFacade.getRelationService().uploadFile(path, "voice_room");
            AppExecutors.getInstance().mainThread().execute(() -> {
                // An empty or null address counts as a failed upload, and the settings request is
                // not sent.
                if (TextUtils.isEmpty(url)) {
                    view.hideProgress();
                    view.showToast("上传失败");
                    return;
                }
                AppFacade.getStatusService().updateRoomSetting(roomId, "bg_url", url, new RequestDataCallback<BaseProtocol>(this) {
                    @Override
                    public void dataCallback(BaseProtocol result) {
                        // Progress is hidden before the answer is checked, so it goes away even
                        // when checkCallbackData rejects the result.
                        view.hideProgress();
                        if (!checkCallbackData(result, true)) {
                            return;
                        }
                        if (result.isErrorNone()) {
                            view.onBackgroundSet(url);
                        } else {
                            view.showToast(result.getError_reason());
                        }
                    }
                });
            });
        });
    }
}
