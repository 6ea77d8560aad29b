/*
 * Lists a room's wishes from the adapter's own copy of the data. Each bind fills in the gift, its
 * progress text and up to three top givers. It then wires the give button and the giver views to
 * one shared child click listener, which tells them apart by the view passed in.
 */
package wish;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.ContributeRank;
import com.app.model.protocol.bean.Wish;

import java.util.ArrayList;
import java.util.List;

import app.ui.list.BaseViewHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import z.albert.wish_list_f.R;

/**
 * The room's wishes: the gift, how far it came ("3/10"), the three who gave most, and a button to give it;
 * taps on the button and on the givers go to the child click listener.
 */
public final class WishAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final WishPresenter presenter;
    private final List<Wish> wishes = new ArrayList<>();
    /**
     * The listener receives the holder, the row's wish, its position at bind time, and the tapped
     * view.
     */
    private Function4<? super BaseViewHolder, ? super Wish, ? super Integer, ? super View, Unit> childClickListener;

    public WishAdapter(WishPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Copies the entries into the adapter's own list, and a null list clears it. Nothing is
     * redrawn here, so the caller must notify the adapter.
     */
    public void setData(List<Wish> data) {
        wishes.clear();
        if (data != null) {
            wishes.addAll(data);
        }
    }

    public void setOnItemChildClickListener(Function4<? super BaseViewHolder, ? super Wish, ? super Integer, ? super View, Unit> listener) {
        childClickListener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, final int position) {
        final Wish wish = wishes.get(position);
        holder.setText(R.id.tv_gift_name, wish.getGift_name());
        holder.loadImage(R.id.iv_gift, wish.getGift_image_url());
        holder.setText(R.id.tv_progress, wish.getProgress_text());
        int[] givers = {R.id.iv_contribution_one, R.id.iv_contribution_two, R.id.iv_contribution_three};
        List<ContributeRank> rank = wish.getContribute_rank();
        for (int i = 0; i < givers.length; i++) {
            TextView giver = holder.findView(givers[i]);
            // Givers beyond the rank's length are hidden: a rank of two shows the first two, each
            // as "name x5", and hides the third.
            if (rank != null && rank.size() > i) {
                giver.setText(rank.get(i).getNickname() + " x" + rank.get(i).getNum());
                giver.setVisibility(View.VISIBLE);
            } else {
                giver.setVisibility(View.GONE);
            }
        }
        for (int id : new int[]{R.id.iv_goto, R.id.iv_contribution_one, R.id.iv_contribution_two, R.id.iv_contribution_three}) {
            // Listeners are set again on every bind so that they capture this row's wish and
            // position. A tap before any listener is set does nothing.
            holder.findView(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (childClickListener != null) {
                        childClickListener.invoke(holder, wish, position, v);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return wishes.size();
    }
}
