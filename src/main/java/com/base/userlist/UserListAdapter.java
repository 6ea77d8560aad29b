/*
 * Binds users to item_other_user rows and turns taps into navigation. The presenter constructor
 * reads the presenter's own user list, so when the presenter adds pages a notify is all the
 * adapter needs; the list constructor leaves presenter null, so subclasses that reach the view
 * through presenter need the first one. Each bind fills the row and sets three listeners that read
 * the holder's position at tap time and go to onItemClick, onAvatarClick and onItemAction, which
 * subclasses override.
 */
package com.base.userlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;
import com.torvedor.meet.R;

import java.util.List;

import image.ImageLoader;
import routing.BaseRouter;

/**
 * One row per user (of a UserListPresenter or a list): avatar, nickname, age and city, and the
 * "chat" action. A tap opens the profile, the action the chat, unless the screen's adapter says
 * otherwise.
 */
public abstract class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.Holder> {

    /**
     * Null when built from a plain list.
     */
    protected final UserListPresenter presenter;
    private final List<User> users;
    /**
     * One loader for every row, made with the default-avatar resource.
     */
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar_other);

    protected UserListAdapter(UserListPresenter presenter) {
        this.presenter = presenter;
        this.users = presenter.getUsers();
    }

    protected UserListAdapter(List<User> users) {
        this.presenter = null;
        this.users = users;
    }

    /** A tap on the row: the user's profile. */
    protected void onItemClick(int position) {
        // getAdapterPosition gives -1 for a holder without a position, and the list may have
        // shrunk since binding, so out-of-range positions and a missing router do nothing.
        if (position >= 0 && position < users.size() && BaseRouter.getInstance() != null) {
            BaseRouter.getInstance().openUserDetailById(users.get(position).getId());
        }
    }

    /**
     * By default an avatar tap is a row tap.
     */
    protected void onAvatarClick(int position) {
        onItemClick(position);
    }

    /** The row's action: a chat with the user. */
    protected void onItemAction(int position) {
        if (position >= 0 && position < users.size() && BaseRouter.getInstance() != null) {
            BaseRouter.getInstance().openChatById(users.get(position).getId());
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        User user = users.get(position);
        holder.nickname.setText(user.getNickname());
        // A null age shows as empty text.
        String age = user.getAge() == null ? "" : user.getAge();
        // Age "25" with city "Rome" gives "25 Rome"; with no city just "25".
        holder.info.setText(user.getCity_name() == null ? age : age + " " + user.getCity_name());
        imageLoader.displayImage(user.getAvatar_url(), holder.avatar);
        // Listeners are set again on every bind and read the position when tapped, so a moved row
        // reports where it is now.
        holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
        holder.avatar.setOnClickListener(v -> onAvatarClick(holder.getAdapterPosition()));
        holder.action.setOnClickListener(v -> onItemAction(holder.getAdapterPosition()));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nickname;
        final TextView info;
        final View action;

        /**
         * Finds the avatar, nickname, info and action views of item_other_user once per holder.
         */
        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nickname = itemView.findViewById(R.id.tv_nickname);
            info = itemView.findViewById(R.id.tv_info);
            action = itemView.findViewById(R.id.tv_action);
        }
    }
}
