/*
 * Keeps its own list of room members and shows one avatar row per member. The constructor copies
 * the starting users into this list. bindData swaps in the users of a RoomRank and remembers its
 * room id. Each bound row loads its avatar with a fallback image, and a tap on the row passes that
 * user and the current room id to the action listener.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import k.i.w.i.m.live.R;
import k.i.w.i.m.live.views.LiveTopViewKiwi;

/** The avatars of the people in a live room (from its rank), at the top of the room. */
public class AnchorOnlineAdapter extends RecyclerView.Adapter<AnchorOnlineAdapter.Holder> {
    /**
     * The adapter owns this list: addAll copies the references, so a caller changing its own list
     * later does not change the rows.
     */
    private final List<User> users = new ArrayList<>();
    private final Context context;
    private final ImageLoader imageLoader = new ImageLoader(-1);
    /**
     * Stays null until bindData gets a non-null rank, so taps before that report a null room id.
     */
    private String roomId;
    private LiveTopViewKiwi.OnTopActionListener actionListener;

    public AnchorOnlineAdapter(List<User> users, Context context) {
        this.context = context;
        if (users != null) {
            this.users.addAll(users);
        }
    }

    /** Shows the rank's people; null empties the list. */
    public void bindData(RoomRank rank) {
        users.clear();
        // The room id is reset before the users are checked, so binding null clears both the id
        // and the list.
        roomId = rank == null ? null : rank.getRoom_id();
        if (rank != null && rank.getUsers() != null) {
            users.addAll(rank.getUsers());
        }
        // A full refresh, because every entry may have changed.
        notifyDataSetChanged();
    }

    public void setActionListener(LiveTopViewKiwi.OnTopActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_anchor_online, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final User user = users.get(position);
        imageLoader.displayImageWithDefault(user.getAvatar_url(), holder.avatar, R.mipmap.icon_default_avatar);
        // The user is captured at bind time, so a recycled holder reports the user it now shows.
        // The listener is read at click time, so setting it after binding still works. The third
        // argument is always true here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onUserAction(user, roomId, true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;

        Holder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused on every rebind.
            avatar = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
