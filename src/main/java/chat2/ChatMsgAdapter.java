/*
 * Chooses which row layout the chat list inflates for each message position. The layout resource
 * id is used as the view type, so resolveLayoutId can hand it back unchanged. Messages come from
 * the ChatPresenter in messages. getItemViewType tests message kinds in a fixed order and mostly
 * picks a right-hand layout when the user sent the message and a left-hand one otherwise.
 */
package chat2;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

import com.app.model.dao.bean.ChatMsgDM;

import chatpage.ChatPresenter;

import t.w.tmyh.chatau.R;

public abstract class ChatMsgAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * Must be assigned before the list asks for view types, because getItemViewType reads from it
     * with no null check.
     */
    public ChatPresenter messages;

    @Override
    public int resolveLayoutId(int viewType) {
        return viewType;
    }

    @Override
    public int getDefaultLayoutId() {
        return 0;
    }

    // The layout resource id doubles as the view type.
    @Override
    public int getItemViewType(int position) {
        // The order of checks matters: tip is tested first, so a message that is both a tip and
        // text still gets the tip layout.
        ChatMsgDM message = messages.getMessage(position);
        if (message.isTip()) {
            return R.layout.tmyh_item_msg_tip_au;
        }
        // Messages for which isText, isTextGift or isTextGiftcupid is true skip this whole block
        // and get the text layouts at the end.
        if (!message.isText() && !message.isTextGift() && !message.isTextGiftcupid()) {
            if (message.isImage()) {
                return message.isSelfSend() ? R.layout.tmyh_item_msg_img_right_au : R.layout.tmyh_item_msg_img_left_au;
            }
            if (message.isAudio()) {
                return message.isSelfSend() ? R.layout.tmyh_item_msg_audio_right_au : R.layout.tmyh_item_msg_audio_left_au;
            }
            if (message.isGift()) {
                return message.isSelfSend() ? R.layout.tmyh_item_msg_gift_right_au : R.layout.tmyh_item_msg_gift_left_au;
            }
            // Finger and dice games share one pair of game layouts.
            if (!message.isGameFinger() && !message.isGameDice()) {
                if (message.isDynamic()) {
                    return R.layout.tmyh_item_msg_dynamic_au;
                }
                if (message.isCall()) {
                    // Calls always get the left banner layout, whoever sent them.
                    return R.layout.tmyh_item_msg_dialog_banner_left_au;
                }
                if (!message.isDialogVideo() && !message.isDialogAudio()) {
                    // Any kind not matched above that is also not a red packet falls back to the
                    // tip layout.
                    return message.isRedPacket() ? (message.isSelfSend() ? R.layout.tmyh_item_msg_red_packet_right_au : R.layout.tmyh_item_msg_red_packet_left_au) : R.layout.tmyh_item_msg_tip_au;
                }
                return message.isSelfSend() ? R.layout.tmyh_item_msg_dialog_right_au : R.layout.tmyh_item_msg_dialog_left_au;
            }
            return message.isSelfSend() ? R.layout.tmyh_item_msg_game_right_au : R.layout.tmyh_item_msg_game_left_au;
        }
        return message.isSelfSend() ? R.layout.tmyh_item_msg_text_right_au : R.layout.tmyh_item_msg_text_left_au;
    }
}
