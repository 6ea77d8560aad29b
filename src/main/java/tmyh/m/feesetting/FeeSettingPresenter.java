/*
 * Makes one request per saved price: the key and price go to the room service's user update. The
 * returned user is handed to the view, or its error reason is shown, and progress runs for the
 * length of the call.
 */
package tmyh.m.feesetting;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import java.util.Collections;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;

/**
 * Saves the price of a minute of video call ("video_price") or voice call ("dialog_price") on
 * the user's profile.
 */
public class FeeSettingPresenter extends BasePresenter {

    private final FeeSettingView view;

    public FeeSettingPresenter(FeeSettingView view) {
        this.view = view;
    }

    public void updatePrice(String key, int price) {
        view.startRequestData();
        // The map holds only this one field, with the price as text; for key video_price and price
        // 20 it is {video_price=20}.
        AppFacade.getRoomService().updateUser(Collections.singletonMap(key, String.valueOf(price)), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                view.requestDataFinish();
                if (checkCallbackData(user, true)) {
                    if (user.isSuccess()) {
                        view.showPrices(user);
                    } else {
                        view.showToast(user.getError_reason());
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
