package com.torvedor.meet.presenter;

import android.text.TextUtils;

import com.app.model.dao.bean.ChatListDM;
import com.app.presenter.ActivityPresenter;
import com.torvedor.meet.iview.IMainView;

import java.util.List;

import api.AppController;
import api.AppFacade;
import app.chatlist.ChatListPresenter;
import app.websocket.EventBus2;
import app.websocket.EventListener;
import mvp.BaseView;

/**
 * The main screen's presenter: the tab set (the audit twins in audit mode), the session's web
 * socket, links handed to the app and the unread count of the conversations.
 */
public class MainPresenter extends ActivityPresenter {

    private final IMainView view;

    public MainPresenter(IMainView view) {
        this.view = view;
        EventBus2.getInstance().register(MainPresenter.class, "chat", false, chatEvents);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().unregister(MainPresenter.class);
    }

    /** A message pushed to the user: the conversations take the server's unread counts (the badge). */
    private final EventListener chatEvents = new EventListener() {
        @Override
        public void onEvent(String model, List models) {
            syncChatList();
        }

        @Override
        public void onStateChanged(int state) {
        }
    };

    @Override
    public BaseView getView() {
        return view;
    }

    /** The program's tabs; audit mode shows nearby and the audit home, square and mailbox instead. */
    public boolean isHomeMode() {
        return !getRouter().isAuditMode();
    }

    public AppController getAppCache() {
        return getAppController();
    }

    public boolean isLogin() {
        return AppFacade.getUserSession().isLogin();
    }

    /** A kept session reconnects its web socket; the badge takes the unread counts waiting. */
    public void initData() {
        getAppController().startService();
        syncChatList();
    }

    private void syncChatList() {
        ChatListPresenter.sync(this, new Runnable() {
            @Override
            public void run() {
            }
        });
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
