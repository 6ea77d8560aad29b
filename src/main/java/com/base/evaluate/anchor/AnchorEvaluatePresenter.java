/*
 * Backs the post-call rating with server calls through AppFacade. load stores the call id and
 * fires the call-record and tag requests without waiting for either. When the record arrives its
 * receiver becomes anchor, and submit reads both the call id and the anchor. Each answer passes
 * checkCallbackData; success goes to an AnchorEvaluateView callback and failure to a toast of the
 * server's error reason. follow and unfollow change the follow state of a given user and report
 * back through the view.
 */
package com.base.evaluate.anchor;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CommentOptionListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;

/**
 * After a call the caller rates the one he called: loads the call and the tags one may give,
 * sends the stars, tags and words, and follows or unfollows him.
 */
public class AnchorEvaluatePresenter extends BasePresenter {

    /**
     * The same type string is used both to fetch the tags and to submit the rating.
     */
    public static final String TYPE = "anchor";

    private final AnchorEvaluateView view;
    /**
     * Set by load and sent by submit, so submit relies on load having run.
     */
    private String dialogId;
    private User anchor;

    public AnchorEvaluatePresenter(AnchorEvaluateView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /** Loads the call (its id) and the tags. */
    public void load(String dialogId) {
        this.dialogId = dialogId;
        AppFacade.getAccountService().fetchDialog(dialogId, new RequestDataCallback<AgoraDialog>(this) {
            @Override
            public void dataCallback(AgoraDialog dialog) {
                if (checkCallbackData(dialog, true)) {
                    // A successful answer without a receiver is handled like a failure: no anchor
                    // is kept.
                    if (dialog.isSuccess() && dialog.getReceiver() != null) {
                        anchor = dialog.getReceiver();
                        view.showAnchor(anchor);
                    } else {
                        view.showToast(dialog.getError_reason());
                    }
                }
            }
        });
        AppFacade.getAccountService().fetchCommentOptions(TYPE, new RequestDataCallback<CommentOptionListP>(this) {
            @Override
            public void dataCallback(CommentOptionListP options) {
                // A failed tag request shows nothing, and the grid keeps whatever it had.
                if (checkCallbackData(options, false) && options.isSuccess()) {
                    view.showOptions(options.getOptions());
                }
            }
        });
    }

    /** score 0 (none picked) to 5; tags comma separated. */
    public void submit(int score, String tags, String content) {
        // If the call record has not arrived, or it had no receiver, the anchor id goes out as an
        // empty string.
        String anchorId = anchor == null ? "" : String.valueOf(anchor.getId());
        // The loading state starts before the request. requestDataFinish runs before the answer is
        // checked, so the loading state ends on any answer that reaches the callback.
        view.startRequestData();
        AppFacade.getAccountService().submitComment(dialogId, anchorId, String.valueOf(score), tags, content, TYPE,
                new RequestDataCallback<GeneralResultP>(this) {
                    @Override
                    public void dataCallback(GeneralResultP answer) {
                        view.requestDataFinish();
                        if (checkCallbackData(answer, true)) {
                            if (answer.isSuccess()) {
                                view.onSubmitted();
                            } else {
                                view.showToast(answer.getError_reason());
                            }
                        }
                    }
                });
    }

    public void follow(User user) {
        // The user's id is sent as a string, so the user passed in must not be null.
        AppFacade.getRoomService().followUser(String.valueOf(user.getId()), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol answer) {
                if (checkCallbackData(answer, true)) {
                    if (answer.isSuccess()) {
                        view.onFollowSuccess();
                    } else {
                        view.showToast(answer.getError_reason());
                    }
                }
            }
        });
    }

    public void unfollow(User user) {
        AppFacade.getRoomService().unfollowUser(String.valueOf(user.getId()), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol answer) {
                if (checkCallbackData(answer, true)) {
                    if (answer.isSuccess()) {
                        view.onUnfollowSuccess();
                    } else {
                        view.showToast(answer.getError_reason());
                    }
                }
            }
        });
    }
}
