/*
 * Sends a text-only post through the room service and reports back to the view. Progress is hidden
 * on any reply, a success calls onPublished, and a failure shows the server's error reason.
 */
package com.module.add_dynamic;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Dynamic;
import com.app.presenter.ActivityPresenter;

import api.AppFacade;
import mvp.BaseView;

/**
 * Publishes a text post to everyone.
 */
public class AddDynamicPresenter extends ActivityPresenter {

    private final AddDynamicView view;

    public AddDynamicPresenter(AddDynamicView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void publish(String content) {
        view.showProgress();
        // Only the content is filled in; the empty strings and the 0 leave the post's other fields
        // unset.
        AppFacade.getRoomService().publishDynamic(content, "", "", "", "", 0, new RequestDataCallback<Dynamic>(this) {
            @Override
            public void dataCallback(Dynamic dynamic) {
                view.hideProgress();
                // Stops when the shared check rejects the reply.
                if (!checkCallbackData(dynamic, true)) {
                    return;
                }
                if (dynamic.isSuccess()) {
                    view.onPublished();
                } else {
                    view.showToast(dynamic.getError_reason());
                }
            }
        });
    }
}
