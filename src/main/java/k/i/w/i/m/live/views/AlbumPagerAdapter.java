/*
 * Keeps at most the first three users of a list and shows each with its avatar and a rank number
 * starting at 1. The public state field styles only the first row: selected when won, disabled
 * when lost. Taps report the user together with the mine flag fixed at construction. Nothing
 * watches state, so refresh must be called after changing it to redraw the rows.
 */
package k.i.w.i.m.live.views;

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

/**
 * The top givers of one side of a PK (at most three), numbered by rank; the side's state (won,
 * lost, even) marks the first one. A tap tells whose side was tapped.
 */
public class AlbumPagerAdapter extends RecyclerView.Adapter<AlbumPagerAdapter.Holder> {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_WIN = 1;
    public static final int STATE_LOSE = 2;
    public static final int MAX_USERS = 3;

    public interface OnContributionItemListener {
        void onContributionClick(View clickView, User user, boolean isMine);
    }

    public int state = STATE_NORMAL;
    private final boolean mine;
    private final List<User> users = new ArrayList<>();
    private final ImageLoader imageLoader = new ImageLoader(-1);
    private OnContributionItemListener listener;

    public AlbumPagerAdapter(boolean mine) {
        this.mine = mine;
    }

    public void setUsers(List<User> list) {
        users.clear();
        if (list != null) {
            // Trims to MAX_USERS: a list of 5 keeps the first 3, a list of 2 keeps both, and null
            // leaves the list empty.
            users.addAll(list.subList(0, Math.min(MAX_USERS, list.size())));
        }
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setContributionItemListener(OnContributionItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_contribution, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final User user = users.get(position);
        holder.rank.setText(String.valueOf(position + 1));
        // Only position 0 follows state: STATE_WIN selects it, STATE_LOSE disables it, and
        // STATE_NORMAL leaves it enabled and unselected; every other row is enabled and
        // unselected.
        holder.rank.setSelected(position == 0 && state == STATE_WIN);
        holder.rank.setEnabled(!(position == 0 && state == STATE_LOSE));
        imageLoader.displayImageWithDefault(user.getAvatar_url(), holder.avatar, R.mipmap.icon_default_avatar);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // taps.
                if (listener != null) {
                    listener.onContributionClick(v, user, mine);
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
        final TextView rank;

        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            rank = itemView.findViewById(R.id.tv_rank);
        }
    }
}
