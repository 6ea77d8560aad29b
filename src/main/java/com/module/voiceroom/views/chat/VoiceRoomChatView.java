/*
 * Lists the room's chat lines in a vertical RecyclerView over VoiceRoomChatAdapter's list, which
 * the methods here edit directly and then notify. Each addition scrolls to the newest line. The
 * room's description is added as the first line while the list is still empty.
 */
package com.module.voiceroom.views.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.RoomChat;
import com.module.voiceroom.adapter.VoiceRoomChatAdapter;

import java.util.List;

/**
 * The room's chat: the room's notice first, then the lines as they come, kept at the newest.
 */
public class VoiceRoomChatView extends RecyclerView {
    private final VoiceRoomChatAdapter adapter = new VoiceRoomChatAdapter();

    public VoiceRoomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    public List<RoomChat> getChats() {
        // Returns the adapter's own list, not a copy; changes made through it appear only after a
        // notify call.
        return adapter.chats;
    }

    public void setRoomChatViewCallback(VoiceRoomChatAdapter.ChatItemCallback callback) {
        adapter.setCallback(callback);
    }

    /** The room's notice opens the chat. */
    public void setRoomInfo(FamilyVoiceRoomP room) {
        // The notice is added only to an empty list, so it stays first and a second call does not
        // repeat it.
        if (room != null && room.getDescription() != null && !room.getDescription().isEmpty() && adapter.chats.isEmpty()) {
            RoomChat notice = new RoomChat();
            notice.setContent(room.getDescription());
            addChat(notice);
        }
    }

    public void addChat(RoomChat chat) {
        adapter.chats.add(chat);
        // Only the new last row is announced; for example, a list of 5 after the add reports an
        // insert at 4.
        adapter.notifyItemInserted(adapter.chats.size() - 1);
        scrollToBottom();
    }

    public void addChats(List<RoomChat> chats) {
        adapter.chats.addAll(chats);
        // A full refresh, since the inserted range is not passed.
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    public void scrollToBottom() {
        // The scroll is skipped for an empty list, where size-1 would be -1.
        if (!adapter.chats.isEmpty()) {
            scrollToPosition(adapter.chats.size() - 1);
        }
    }

    /** The hot words bar opened over the chat's end: the newest line stays in sight. */
    public void onHotWordShown() {
        scrollToBottom();
    }

    public void clearChats() {
        adapter.chats.clear();
        adapter.notifyDataSetChanged();
    }

    public void stopAnimation() {
        stopScroll();
    }

    public void release() {
        adapter.setCallback(null);
        // The callback is cleared first, then the adapter is detached from the list.
        setAdapter(null);
    }
}
