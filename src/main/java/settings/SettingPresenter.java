/*
 * Saves one on/off setting per request through the user update call and reports the outcome to a
 * SettingView. updateSetting fills the shared params map with a single key whose value is "1" or
 * "0" and sends it. The reply callback captured that key and flag, and it calls either
 * onSaveSuccess or onSaveFailed with them.
 */
package settings;

import android.text.TextUtils;

import api.AppFacade;
import api.MainApi;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import java.util.Hashtable;

import base.BasePresenter;
import mvp.BaseView;

public class SettingPresenter extends BasePresenter {
    public SettingView view;
    public MainApi userService;
    /**
     * Reused across calls: it is cleared rather than replaced, so each request carries only the
     * latest key.
     */
    public Hashtable<String, String> params;

    public SettingPresenter(SettingView view) {
        this.view = view;
        userService = AppFacade.getRoomService();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 更改设置
     */
    public void updateSetting(String key, boolean isOpen) {
        if (params == null) {
            params = new Hashtable<>();
        } else {
            params.clear();
        }
        params.put(key, isOpen ? "1" : "0");
        userService.updateUser(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // A toast shows error_reason whenever it is present, even on success. Data that
                // fails the base check counts as a failure.
                if (checkCallbackData(user, true)) {
                    if (!TextUtils.isEmpty(user.getError_reason())) {
                        view.showToast(user.getError_reason());
                    }
                    if (user.isSuccess()) {
                        view.onSaveSuccess(key, isOpen);
                    } else {
                        view.onSaveFailed(key, isOpen);
                    }
                } else {
                    view.onSaveFailed(key, isOpen);
                }
            }
        });
    }
}
