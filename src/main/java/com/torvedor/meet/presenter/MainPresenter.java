package com.torvedor.meet.presenter;

import android.text.TextUtils;

import com.app.model.dao.bean.ChatListDM;
import com.app.presenter.ActivityPresenter;
import com.torvedor.meet.iview.IMainView;

import api.AppController;
import api.AppFacade;
import mvp.BaseView;

/**
 * The main screen's presenter: the tab set (the audit twins in audit mode), the session's web
 * socket, links handed to the app and the unread count of the conversations.
 */
public class MainPresenter extends ActivityPresenter {

    private final IMainView view;

    public MainPresenter(IMainView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /** The program's home tabs; audit mode shows the nearby and audit home tabs instead. */
    public boolean isHomeMode() {
        return !getRouter().isAuditMode();
    }

    public AppController getAppCache() {
        return getAppController();
    }

    public boolean isLogin() {
        return AppFacade.getUserSession().isLogin();
    }

    /** A kept session reconnects its web socket. */
    public void initData() {
        getAppController().startService();
    }

    public void onServerChange() {
        initData();
    }

    /** A link handed to the app (a push or another app) opens as the router opens links. */
    public void handleClientUrl(String clientUrl) {
        if (!TextUtils.isEmpty(clientUrl)) {
            getRouter().openUrl(clientUrl);
        }
    }

    public int getUnreadCount() {
        return ChatListDM.totalUnReadCount;
    }
}
