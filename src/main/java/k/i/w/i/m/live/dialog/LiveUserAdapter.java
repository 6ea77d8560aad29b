/*
 * A RecyclerView adapter over one list of users that it owns. Each row shows an avatar, a nickname
 * and a right-hand note computed by the Note passed in, so each dialog reuses the adapter with its
 * own note text. setUsers either replaces or appends and then redraws every row, and taps go to
 * the optional Listener.
 */
package k.i.w.i.m.live.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import k.i.w.i.m.live.R;

/** Rows of a live room's people (online users, givers): avatar, name and a note on the right. */
public class LiveUserAdapter extends RecyclerView.Adapter<LiveUserAdapter.Holder> {

    public interface Listener {
        void onUserClick(User user);
    }

    /** The note a row shows on the right. */
    public interface Note {
        /**
         * The row position is passed in too, so a note can rank by index, with position 0 being
         * the first row.
         */
        String of(User user, int position);
    }

    /**
     * getUsers returns this same list, so changes made through it skip notifyDataSetChanged.
     */
    private final List<User> users = new ArrayList<>();
    private final ImageLoader imageLoader = new ImageLoader(-1);
    private final Note note;
    private Listener listener;

    public LiveUserAdapter(Note note) {
        this.note = note;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * When append is false the list is cleared first. A null list then leaves the adapter empty
     * when replacing, or unchanged when appending, and both cases still redraw.
     */
    public void setUsers(List<User> list, boolean append) {
        if (!append) {
            users.clear();
        }
        if (list != null) {
            users.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<User> getUsers() {
        return users;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final User user = users.get(position);
        // Passes the default avatar resource along with the URL.
        imageLoader.displayImageWithDefault(user.getAvatar_url(), holder.avatar, R.mipmap.icon_default_avatar);
        holder.name.setText(user.getNickname());
        // A null Note gives an empty note rather than a failure.
        holder.note.setText(note == null ? "" : note.of(user, position));
        // The listener is read at tap time, not at bind time, so a listener set later still gets
        // taps on rows already shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(user);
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
        final TextView name;
        final TextView note;

        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            name = itemView.findViewById(R.id.tv_nickname);
            note = itemView.findViewById(R.id.tv_note);
        }
    }
}
