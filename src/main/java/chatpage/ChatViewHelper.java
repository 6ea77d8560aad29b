package chatpage;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacketProgress;

/**
 * What a chat screen does for a ChatView member it does not handle itself (the members'
 * defaults, which a screen's own member may also call): a sent message brings the list to the
 * newest, a tip is a toast, a deleted message redraws the list; the rest has nothing to show.
 */
public final class ChatViewHelper {

    private ChatViewHelper() {
    }

    public static void onMessageSent(ChatView view, ChatMsgDM msg) {
        view.refreshChatView(true, false);
    }

    public static void onMessageDeleted(ChatView view, int position) {
        view.onMessagesChanged();
    }

    public static void showTip(ChatView view, String text) {
        view.showToast(text);
    }

    public static void onFollowResult(ChatView view, boolean isSuccess) {
    }

    public static void getQuickRepliesSuccess(ChatView view) {
    }

    public static void showVipIntroduction(ChatView view, ChatMsgDM msg) {
    }

    public static void onGuideVisible(ChatView view, boolean visible) {
    }

    public static void showLoveTree(ChatView view, LoveTree loveTree) {
    }

    public static void onRosePackageChecked(ChatView view, boolean hasRosePackage) {
    }

    public static void showRedPacketProgress(ChatView view, RedPacketProgress progress) {
    }

    public static void onRechargeRequired(ChatView view) {
    }
}
