package input;

import com.app.model.protocol.bean.EmoticonImage;
import com.braletia.chatinput.ChatInput2;

/**
 * What ChatInput2.ChatInputCallback's members do when a screen leaves them alone (and when a
 * screen's own member asks for the default): the input has already done its part (opened the
 * panel, switched the mode), so nothing more happens.
 */
public final class ChatInputHelper {

    private ChatInputHelper() {
    }

    public static void onGiftClick(ChatInput2.ChatInputCallback callback) {
    }

    public static void onVoiceClick(ChatInput2.ChatInputCallback callback) {
    }

    public static void onAudioModeChanged(ChatInput2.ChatInputCallback callback, boolean audioMode) {
    }

    public static void onMoreClick(ChatInput2.ChatInputCallback callback) {
    }

    public static void onQuickReplyClick(ChatInput2.ChatInputCallback callback) {
    }

    public static void onEmoticonClick(ChatInput2.ChatInputCallback callback, EmoticonImage emoticon) {
    }

    public static void onEmojiPanelChanged(ChatInput2.ChatInputCallback callback, boolean showEmoji) {
    }

    public static void onCameraClick(ChatInput2.ChatInputCallback callback) {
    }

    public static void onAlbumClick(ChatInput2.ChatInputCallback callback) {
    }

    public static void onVideoCallClick(ChatInput2.ChatInputCallback callback) {
    }

    public static void onSendClick(ChatInput2.ChatInputCallback callback) {
    }
}
