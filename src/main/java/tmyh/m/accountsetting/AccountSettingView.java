/*
 * Receives the account the presenter loads, so it can be shown.
 */
package tmyh.m.accountsetting;

import com.app.model.protocol.bean.User;

import mvp.BaseView;

public interface AccountSettingView extends BaseView {

    void showUser(User user);
}
