package com.torviren.livemessage.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.torviren.livemessage.adapter.RoomChatAdapter;

import java.util.Collections;
import java.util.List;

/**
 * The live room's chat: the room's notice first, then each line as it comes, scrolled to the
 * newest while the user has not scrolled up. After stop() it takes no more lines.
 */
public class RoomChatView extends RecyclerView {
    private final RoomChatAdapter adapter = new RoomChatAdapter();
    private boolean stopped;

    public RoomChatView(Context context) {
        this(context, null);
    }

    public RoomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    public RoomChatAdapter getChatAdapter() {
        return adapter;
    }

    public void setRoomChatViewCallback(RoomChatAdapter.ChatClickListener listener) {
        adapter.setChatClickListener(listener);
    }

    /** Starts the chat with the room's notice (a system line) when it has one. */
    public void setRoom(Room room) {
        if (room == null || TextUtils.isEmpty(room.getDescribe())) {
            return;
        }
        RoomChat notice = new RoomChat();
        notice.setContent_type("system_tip");
        notice.setContent(room.getDescribe());
        notice.setRoom_id(room.getId());
        addChat(notice);
    }

    public void addChat(RoomChat chat) {
        if (chat != null) {
            addChats(Collections.singletonList(chat));
        }
    }

    public void addChats(List<RoomChat> chats) {
        if (stopped || chats == null || chats.isEmpty()) {
            return;
        }
        boolean atBottom = !canScrollVertically(1);
        adapter.addItems(chats);
        if (atBottom) {
            scrollToBottom();
        }
    }

    public void scrollToBottom() {
        if (adapter.getItemCount() > 0) {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        stopped = true;
        adapter.clear();
        adapter.setChatClickListener(null);
    }
}
