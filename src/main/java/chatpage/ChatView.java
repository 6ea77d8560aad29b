package chatpage;

import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.model.protocol.bean.User;

/**
 * A chat screen (one-to-one or a system account's) as the chat presenter drives it. The
 * presenter speaks the chat contract (chat2.ChatView); this one's defaults hand those calls to
 * the names these screens use. Members a screen has nothing to show for default to
 * ChatViewHelper's.
 */
public interface ChatView extends chat2.ChatView {

    /** The whole message list changed. */
    void onMessagesChanged();

    /** count messages came in at position (older ones, loaded at the top). */
    void onMessagesInserted(int position, int count);

    /** Shows the user the chat is with. */
    void showUser(User user);

    /** A tap on the message at position (its row is view). */
    void onItemClick(View view, int position);

    /** Redraws the list; smoothScroll goes to the newest message. */
    void refreshChatView(boolean smoothScroll, boolean force);

    default void onMessageChanged(int position) {
        onMessagesChanged();
    }

    default void onMessageSent(ChatMsgDM msg) {
        ChatViewHelper.onMessageSent(this, msg);
    }

    default void onMessageDeleted(int position) {
        ChatViewHelper.onMessageDeleted(this, position);
    }

    default void onAudioLoaded(int position) {
    }

    default void onAudioLoadFailed(int position) {
    }

    default void onStatusChanged(int status) {
    }

    default void onSendLimited() {
    }

    default void onSendForbidden() {
    }

    default void onSelfLoaded(User user) {
    }

    default void onUserUpdated(User user) {
    }

    default void onAbilitiesLoaded(AbilitiesP abilities, boolean isJump) {
    }

    default void onFollowResult(boolean isSuccess) {
        ChatViewHelper.onFollowResult(this, isSuccess);
    }

    default void getQuickRepliesSuccess() {
        ChatViewHelper.getQuickRepliesSuccess(this);
    }

    default void onBlacklisted() {
    }

    default void showVipIntroduction(ChatMsgDM msg) {
        ChatViewHelper.showVipIntroduction(this, msg);
    }

    default void showTip(String text) {
        ChatViewHelper.showTip(this, text);
    }

    default void onGuideVisible(boolean visible) {
        ChatViewHelper.onGuideVisible(this, visible);
    }

    default void showLoveTree(LoveTree loveTree) {
        ChatViewHelper.showLoveTree(this, loveTree);
    }

    default void onRosePackageChecked(boolean hasRosePackage) {
        ChatViewHelper.onRosePackageChecked(this, hasRosePackage);
    }

    default void showRedPacketProgress(RedPacketProgress progress) {
        ChatViewHelper.showRedPacketProgress(this, progress);
    }

    default void onRechargeRequired() {
        ChatViewHelper.onRechargeRequired(this);
    }

    // ---- the chat contract, in this screen's names

    @Override
    default void setUnreadCount(int count) {
    }

    @Override
    default void hideLoading() {
        requestDataFinish();
    }

    @Override
    default void hideBanners() {
    }

    @Override
    default void addMessage(ChatMsgDM msg) {
        refreshChatView(true, false);
    }

    @Override
    default void showItemMenu(View view, int position) {
        onItemClick(view, position);
    }

    @Override
    default void refreshMessages() {
        onMessagesChanged();
    }

    @Override
    default void updateRange(int start, int count) {
        onMessagesInserted(start, count);
    }

    @Override
    default void scrollToPosition(int position) {
        refreshChatView(true, false);
    }

    @Override
    default void showAbilities(AbilitiesP abilities, boolean canSend) {
        onAbilitiesLoaded(abilities, canSend);
    }

    @Override
    default void showUserProfile(User user) {
        showUser(user);
    }

    @Override
    default void setInputEnabled(boolean enabled, boolean success) {
    }

    @Override
    default void showFollowState(User user) {
        onUserUpdated(user);
    }

    @Override
    default void showUserCard(User user) {
    }

    @Override
    default void showEmptyState() {
    }
}
