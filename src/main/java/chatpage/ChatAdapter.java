/*
 * Binds each message row from the presenter's list in three steps: the sender's avatar, then the
 * content for the message's kind, then the sending and failed markers read from its status. The
 * presenter is both the data source and the handler for taps on rows and avatars.
 */
package chatpage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.app.model.BaseRuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

import app.ui.list.BaseViewHolder;
import chat2.ChatMsgAdapter;
import listener.NormalClickListener;
import t.w.tmyh.chatau.R;

/**
 * The messages of a chat, each in the row of its kind and side (ChatMsgAdapter): text, the
 * picture, the voice's length, the game's outcome; a message still sending shows its progress,
 * one that failed its mark. A tap on a row goes to the presenter, a tap on an avatar opens the
 * sender's profile.
 */
public class ChatAdapter extends ChatMsgAdapter {

    public ChatAdapter(Context context, ChatPresenter presenter) {
        this.context = context;
        this.messages = presenter;
    }

    @Override
    public int getItemCount() {
        return messages.getMessages().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        final ChatMsgDM msg = messages.getMessage(position);
        // Own messages use the logged-in user. Others use the message's sender, or the chat's user
        // when no sender object came with the message.
        User sender = msg.isSelfSend() ? BaseRuntimeData.getInstance().getUser() : msg.getSender();
        if (sender == null) {
            sender = messages.getChatUser();
        }
        // Layouts differ by kind and side, so each view is looked up before use. A row with no
        // avatar view, or with no sender at all, gets no avatar and no avatar click.
        if (holder.findView(R.id.iv_avatar) != null && sender != null) {
            holder.loadImageWithPlaceholder(R.id.iv_avatar, sender.getAvatar_url(), BaseUtil.getDefaultAvatar(sender.getSex()));
            // The profile opened is the one for the message's sender id, even when the avatar fell
            // back to the chat user.
            final int senderId = msg.getSender_id();
            holder.setClickListener(R.id.iv_avatar, new NormalClickListener() {
                @Override
                public void onNormalClick(View v) {
                    messages.getRouter().openUserDetailById(senderId);
                }
            });
        }
        if (msg.isImage()) {
            ImageView image = holder.findView(R.id.iv_image);
            if (image != null && msg.getImage() != null) {
                holder.loadImageWithPlaceholder(R.id.iv_image, msg.getImage().getBig_url(), R.mipmap.icon_chat_image_placeholder);
            }
        } else if (msg.isAudio()) {
            // Duration 7 reads 7''.
            holder.setText(R.id.tv_content, msg.getDuration() + "''");
            if (holder.findView(R.id.iv_unread) != null) {
                // Status 2 marks a voice message that has not been played; the presenter sets it
                // on received voice messages.
                holder.setVisibility(R.id.iv_unread, msg.getStatus() == 2 ? View.VISIBLE : View.GONE);
            }
        } else if (holder.findView(R.id.tv_content) != null) {
            holder.setText(R.id.tv_content, msg.getContent());
        }
        if (holder.findView(R.id.progress_status) != null) {
            // New messages start at status 1 and drop to 0 once the server accepts them, so the
            // spinner shows only while a message is sending. Status -1 marks a failed send and
            // shows the resend mark.
            holder.setVisibility(R.id.progress_status, msg.getStatus() == 1 ? View.VISIBLE : View.GONE);
        }
        if (holder.findView(R.id.iv_resend) != null) {
            holder.setVisibility(R.id.iv_resend, msg.getStatus() == -1 ? View.VISIBLE : View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time; the presenter decides whether the tap
                // opens a red packet or the item menu.
                messages.onItemClick(v, position);
            }
        });
    }
}
