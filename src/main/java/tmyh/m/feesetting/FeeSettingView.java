package tmyh.m.feesetting;

import com.app.model.protocol.bean.User;

import mvp.BaseView;

public interface FeeSettingView extends BaseView {

    /** The user as the server keeps him after a price was saved. */
    void showPrices(User user);
}
