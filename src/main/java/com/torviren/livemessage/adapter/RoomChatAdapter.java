/*
 * Extends ChatAdapter's rows so that a tap on a row reports that row's RoomChat to the listener
 * given through setChatClickListener. Rows whose chat has no sender report nothing. clear empties
 * the list ChatAdapter draws and tells the RecyclerView how many rows went.
 */
package com.torviren.livemessage.adapter;

import android.view.View;

import com.app.model.protocol.bean.RoomChat;

import app.ui.list.BaseViewHolder;
import chat.ChatAdapter;

/** The live room's chat lines (ChatAdapter's rows); a tap on a user's line names its sender. */
public class RoomChatAdapter extends ChatAdapter {

    public interface ChatClickListener {
        void onChatClick(RoomChat roomChat);
    }

    public ChatClickListener clickListener;

    public void setChatClickListener(ChatClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        super.bindItem(holder, position);
        // The tapped row is looked up by the position bound here. The tap is ignored when no
        // listener is set or the chat has no sender.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomChat chat = getItem(position);
                if (clickListener != null && chat != null && chat.getSender() != null) {
                    clickListener.onChatClick(chat);
                }
            }
        });
    }

    public void clear() {
        // The count is taken before clearing so the removal notice covers every row that was
        // shown; e.g. 12 rows give notifyItemRangeRemoved(0, 12).
        int count = getItemCount();
        chatList.clear();
        notifyItemRangeRemoved(0, count);
    }
}
