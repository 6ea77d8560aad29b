/*
 * Callbacks of the chat list screen, implemented by ChatListFragment and handed to
 * ChatListPresenter: list and header redraws, chat and menu clicks, delete and online-matching
 * dialogs, and a loading or error tip.
 */
package app.chatlist;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.PurviewNotify;

import java.util.List;

import mvp.BaseView;

/**
 * 会话列表界面
 */
public interface ChatListView extends BaseView {

    /**
     * 刷新会话列表
     */
    void refreshChatList(boolean showDialog);

    /**
     * 会话列表Item点击
     */
    void onChatItemClick(int position);

    /**
     * 更新界面会话列表广告位
     */
    void updateBanners(List<Banner> banners);

    // 菜单的点击
    void onMenuClick(int index);

    // 显示删除聊天框
    void showDeleteDialog(ChatListDM chatListDM);

    // 跳转到用户聊天页面
    void openUserChat(ChatListDM chatListDM);

    // 隐藏提示控件
    void hideTipView(int stopRepeat);

    // 关闭匹配弹窗
    void dismissMatchDialog();

    // 更新空界面状态
    void refreshEmptyState();

    /**
     * 显示在线匹配
     */
    void showOnlineMatching(OnlineMatching onlineMatching);

    void onInterAction(InterAction interAction);

    void onPurviewNotify(PurviewNotify purviewNotify);

    /**
     * ChatListFragment maps this and showTipLoading to tip view status calls, which it skips while
     * no tip view is bound.
     */
    void showTipError();

    void showTipLoading();
}
