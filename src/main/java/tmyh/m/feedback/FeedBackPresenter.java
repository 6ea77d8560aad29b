/*
 * Both requests go through the room service and report back through the FeedBackView. loadTypes
 * hands a received list of kinds to showTypes. submit checks its input locally, wraps the network
 * call in the view's progress start and finish, and ends in onFeedBackSuccess or a toast with the
 * server's reason.
 */
package tmyh.m.feedback;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FeedBackTypeListP;
import com.app.model.protocol.GeneralResultP;

import java.util.HashMap;
import java.util.Map;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;
import tmyh.m.assemble.R;

/**
 * Loads the kinds of feedback the server takes and sends one: a kind and a text are needed, a
 * contact is optional.
 */
public class FeedBackPresenter extends BasePresenter {

    private final FeedBackView view;

    public FeedBackPresenter(FeedBackView view) {
        this.view = view;
    }

    public void loadTypes() {
        AppFacade.getRoomService().fetchFeedbackTypes(new RequestDataCallback<FeedBackTypeListP>() {
            @Override
            public void dataCallback(FeedBackTypeListP result) {
                // Nothing is shown when the check fails, the server reports failure or the list is
                // absent; the view then keeps whatever kinds it had.
                if (checkCallbackData(result, true) && result.isSuccess() && result.getFeedback_types() != null) {
                    view.showTypes(result.getFeedback_types());
                }
            }
        });
    }

    public void submit(String type, String content, String contact) {
        // The kind is checked before the text, so with both empty only the pick-a-kind toast
        // appears and no request is sent.
        if (TextUtils.isEmpty(type)) {
            view.showToast(R.string.feedback_select_type);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            view.showToast(R.string.feedback_input_content);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("content", content);
        // The contact is optional and is sent as given, even when empty.
        params.put("contact", contact);
        view.startRequestData();
        AppFacade.getRoomService().submitFeedback(params, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                // Progress ends before any check, so it stops for every result delivered.
                view.requestDataFinish();
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        view.onFeedBackSuccess();
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
