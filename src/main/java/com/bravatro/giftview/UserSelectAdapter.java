/*
 * Shows users in a RecyclerView row, with the avatar, the nickname and a check mark for each user
 * whose select flag is set. A tap reports the user at the holder's current position to
 * UserSelectListener; the adapter changes no state itself. The caller decides the selection and
 * can call setUserSelected, which enforces single choice and redraws the whole list.
 */
package com.bravatro.giftview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;
import com.y.c.m.giftview.R;

import java.util.List;

import image.ImageLoader;

/**
 * The row of users a gift can go to (group chat, family, voice room): avatar, nickname and a
 * check mark for the selected ones. A tap goes to the listener, which decides the selection.
 */
public class UserSelectAdapter extends RecyclerView.Adapter<UserSelectAdapter.UserHolder> {

    /**
     * Gets the position and user at the time of the tap; the select flags are left to the
     * listener.
     */
    public interface UserSelectListener {
        void onUserSelected(int position, User user);
    }

    private final Context context;
    /**
     * Kept as given, so selection flags set here are written to the caller's User objects, and the
     * list must not be null.
     */
    private final List<User> users;
    private final ImageLoader imageLoader = new ImageLoader();
    private UserSelectListener listener;

    public UserSelectAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
    }

    public void setListener(UserSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Single choice (a designation goes to one user): the given user takes the state, every other
     * user is cleared.
     */
    public void setUserSelected(User user, boolean selected) {
        // Clears every user first, so at most one user is selected afterwards; calling with
        // selected false leaves all users cleared.
        for (User u : users) {
            u.setSelect(false);
        }
        // The user should be one of the list's objects; otherwise every listed user is cleared and
        // only the outside object changes.
        user.setSelect(selected);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(context).inflate(R.layout.item_giftview_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserHolder holder, int position) {
        final User user = users.get(position);
        // Shows the default avatar while loading and if no image loads.
        imageLoader.loadImageWithPlaceholder(user.getAvatar_url(), holder.avatarView, R.mipmap.icon_default_avatar);
        holder.nicknameView.setText(user.getNickname());
        // The check mark and the item's selected state are both set on every bind, so reused
        // holders do not keep another user's marks.
        holder.checkView.setVisibility(user.isSelect() ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(user.isSelect());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than taken from the bind, so the tap reports the current
                // row after items shift; NO_POSITION means the holder is no longer bound to a row,
                // and the tap is ignored.
                int current = holder.getAdapterPosition();
                if (listener != null && current != RecyclerView.NO_POSITION) {
                    listener.onUserSelected(current, users.get(current));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Looks up its three views once per created holder; onBindViewHolder only fills them.
     */
    static class UserHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final ImageView checkView;
        final TextView nicknameView;

        UserHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_user_avatar);
            checkView = itemView.findViewById(R.id.iv_user_check);
            nicknameView = itemView.findViewById(R.id.tv_user_nickname);
        }
    }
}
