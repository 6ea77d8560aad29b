/*
 * Declares the callbacks a chat screen implements so the code holding it can show the chat, its
 * messages and banners, unread counts and input state, along with user, follow and red-packet
 * details. Several calls address the message list by position, such as updateRange with a start
 * and a count, showItemMenu with an anchor view, and scrollToPosition.
 */
package chat2;

import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;

import java.util.List;

import mvp.BaseView;

public interface ChatView extends BaseView {
    void showChat(Chat chat);

    void setUnreadCount(int count);

    void hideLoading();

    void showInterAction(InterAction action);

    void showBanners(List<Banner> banners);

    void hideBanners();

    void addMessage(ChatMsgDM msg);

    void showItemMenu(View view, int position);

    void refreshMessages();

    void updateRange(int start, int count);

    void showRedPacket(RedPacket packet, int position);

    void scrollToPosition(int position);

    void showAbilities(AbilitiesP abilities, boolean canSend);

    void showUserProfile(User user);

    void clearInput();

    void setInputEnabled(boolean enabled, boolean success);

    void showFollowState(User user);

    void showUserCard(User user);

    void showEmptyState();
}
