package app.chatlist2;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.OnlineMatching;

import api.AppController;
import api.AppFacade;
import api.FacadeBase;
import chatlistui.ChatListView;

/**
 * The messages list (main tab, or the list shown as a dialog: compact): the conversations and
 * menus of the audit list's presenter, with the notice prompt and the online matching entry.
 */
public class ChatListPresenter extends app.chatlist.ChatListPresenter {

    /** Where the list is shown. */
    public enum ChatListSource {
        MAIN, DIALOG
    }

    private final ChatListView view;
    private ChatListSource from = ChatListSource.MAIN;

    public ChatListPresenter(ChatListView view) {
        super(view);
        this.view = view;
    }

    public void setFrom(ChatListSource from) {
        this.from = from == null ? ChatListSource.MAIN : from;
    }

    /** The list shown as a dialog: no entries around the conversations. */
    public boolean isCompact() {
        return from == ChatListSource.DIALOG;
    }

    /** The list of the main tab. */
    public boolean isTmyh() {
        return from == ChatListSource.MAIN;
    }

    public AppController getApp() {
        return FacadeBase.getAppController();
    }

    public void openClientUrl(String url) {
        getRouter().openUrl(url);
    }

    /** The notice prompt was closed: the server stops offering it (notice setting 0). */
    public void updateNoticeStatus(int status) {
        AppFacade.getRoomService().updateNoticeSetting(status, new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                checkCallbackData(result, false);
            }
        });
    }

    public void updateNotifyStatus(int close, int notify) {
        reportPermissionState(close, notify);
    }

    /** The conversations are all on the device: there is no next page to ask for. */
    public void loadMore() {
        view.requestDataFinish();
    }

    public void refreshList() {
        loadChatList();
    }

    public void refreshOnPull() {
        syncChatList();
    }

    public void refreshOnShow() {
        syncChatList();
    }

    public void refreshHeader() {
        reloadHeader();
    }

    public void reload() {
        refresh();
    }

    public void selectMatch(String clickUrl, int position, OnlineMatching onlineMatching) {
        onMatchAction(clickUrl, position, onlineMatching);
    }

    @Override
    protected void onMenuListLoaded(MenuListP menuListP) {
        view.onMenuListLoaded(menuListP);
    }
}
