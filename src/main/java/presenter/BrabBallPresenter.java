/*
 * Sends the user's answer to a call invitation with the given dialog id and action; on success it
 * closes the view and dispatches the answered dialog on EventBus2 under "dialog" for whichever
 * listener handles calls.
 */
package presenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;

import java.util.Collections;

import api.AppFacade;
import app.websocket.EventBus2;
import mvp.BasePresenter2;
import mvp.BaseView;
import views.BrabBallView;

/**
 * Answers a throw-ball invitation: accepting starts the call it offers, which the call part then
 * shows (as a pushed "dialog").
 */
public class BrabBallPresenter extends BasePresenter2 {

    private final BrabBallView view;

    public BrabBallPresenter(BrabBallView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void respond(String dialogId, String action) {
        AppFacade.getAccountService().startAgoraCall(dialogId, action, new RequestDataCallback<AgoraDialog>(this) {
            @Override
            public void dataCallback(AgoraDialog result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                // A refusal keeps the view open and only shows the reason.
                if (!result.isSuccess()) {
                    showToast(result.getError_reason());
                    return;
                }
                view.onDismiss();
                // Listeners get models as a list, so the single dialog is wrapped in a one-element
                // list.
                EventBus2.getInstance().dispatch("dialog", 0, Collections.singletonList(result));
            }
        });
    }
}
