/*
 * Binds each RoomChat in the public chats list to an item_voice_room_chat row and forwards taps to
 * an optional ChatItemCallback. The item count reads the list's size, so whoever changes chats
 * must notify the adapter.
 */
package com.module.voiceroom.adapter;

import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.RoomChat;
import com.module.voiceroom.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

/**
 * The room's chat lines: the sender (a tap opens his card) and what he said; lines without a
 * sender are the room's notices.
 */
public class VoiceRoomChatAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public interface ChatItemCallback {
        void onLinkClick(View v, String url);

        void onSenderClick(RoomChat roomChat);
    }

    /**
     * Public and mutable: callers add lines straight to this list.
     */
    public final List<RoomChat> chats = new ArrayList<>();
    private ChatItemCallback callback;

    public void setCallback(ChatItemCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_voice_room_chat;
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        final RoomChat chat = chats.get(position);
        TextView sender = (TextView) holder.itemView.findViewById(R.id.tv_nickname);
        TextView content = (TextView) holder.itemView.findViewById(R.id.tv_content);
        // A null sender hides the name and sets empty text, so a recycled row never keeps an
        // earlier sender. A real sender's nickname gets a full-width colon appended.
        sender.setVisibility(chat.getSender() == null ? View.GONE : View.VISIBLE);
        sender.setText(chat.getSender() == null ? "" : chat.getSender().getNickname() + "：");
        content.setText(chat.getContent());
        // Both listeners are replaced on every bind. The callback is read at tap time, so one set
        // after binding still receives taps.
        sender.setOnClickListener(v -> {
            if (callback != null) callback.onSenderClick(chat);
        });
        content.setOnClickListener(v -> {
            String text = chat.getContent();
            if (callback != null && text != null && text.startsWith("app://")) callback.onLinkClick(v, text);
        });
    }
}
