package com.torvedor.meet.iview;

import mvp.BaseView;

/**
 * The main screen as its presenter drives it.
 */
public interface IMainView extends BaseView {

    void updateUnreadNum();

    void openP2PChat(String user_id);

    void showDiscovery();

    void showDynamicTip();
}
