/*
 * Sends comment text through the room service's unfollowUser call and reports the outcome: a
 * successful reply triggers the view's success callback.
 */
package app.square.comment;

import api.AppFacade;
import api.MainApi;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;

import mvp.BaseView;

import base.BasePresenter;

public class CommentPresenter extends BasePresenter {

    public CommentView view;
    public MainApi commentService;

    public CommentPresenter(CommentView view) {
        this.view = view;
        commentService =AppFacade.getRoomService();
    }
    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * The callback is built without a presenter argument, unlike the callbacks in SquarePresenter.
     */
    public void submitComment(String text) {
        commentService.unfollowUser(text, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol response) {
                if (checkCallbackData( response, false)) {
                    if (response.isErrorNone()) {
                        view.onSubmitSuccess();
                    }
                    // The error reason is toasted after every reply that passes the check, whether
                    // it succeeded or not.
                    getRouter().showToast(response.getError_reason());
                }

            }
        });
    }
}
