/*
 * Lists gift records of one type, chosen by the subclass through getType, in a single-column list.
 * onCreateContent inflates the gift-store layout, hides its diamond count, attaches the adapter
 * and fetches the records once. The reply's tabs are flattened into the gifts list that the
 * adapter reads. Each row shows the gift name with its count and the other party: the sender for
 * "received", the receiver otherwise. An empty result shows the empty text.
 */
package com.module.giftlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.User;
import com.app.presenter.Presenter;
import com.app.presenter.ActivityPresenter;
import com.torvedor.meetassemble.R;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import mvp.BaseView;

/**
 * The gifts the user received or sent, newest first: gift, how many, and from or to whom.
 */
public abstract class GiftRecordFragment extends BaseFragment {

    private final List<Gift> gifts = new ArrayList<>();
    /**
     * An anonymous presenter whose view is this fragment, used here to check replies.
     */
    private ActivityPresenter presenter;

    /** "received" or "sent". */
    protected abstract String getType();

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            // Made on the first request and reused after that.
            presenter = new ActivityPresenter() {
                @Override
                public BaseView getView() {
                    return GiftRecordFragment.this;
                }
            };
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.widget_gift_store);
        super.onCreateContent(savedInstanceState);
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // The shared layout has a diamond count that does not apply to records.
        findViewById(R.id.tv_diamonds).setVisibility(View.GONE);
        AppFacade.getGiftService().fetchGiftRecords(getType(), new RequestDataCallback<GiftListP>(presenter) {
            @Override
            public void dataCallback(GiftListP answer) {
                // Stops on a rejected or failed reply, or when the fragment's view is gone,
                // because findViewById below needs that view.
                if (!presenter.checkCallbackData(answer, true) || !answer.isSuccess() || getView() == null) {
                    return;
                }
                // A null tab list leaves gifts empty, so the empty text shows.
                if (answer.getRanks() != null) {
                    for (GiftP tab : answer.getRanks()) {
                        // Gifts from all tabs are appended, in tab order, into one list.
                        gifts.addAll(tab.getGifts());
                    }
                }
                adapter.notifyDataSetChanged();
                findViewById(R.id.tv_empty).setVisibility(gifts.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_gift, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Gift gift = gifts.get(position);
            // Uses the same type string as the subclass; a gift named Rose with count 3 shows
            // "Rose x3" next to the other user's nickname.
            User other = "received".equals(getType()) ? gift.getSender() : gift.getReceiver();
            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(gift.getName() + " x" + gift.getNum());
            ((TextView) holder.itemView.findViewById(R.id.tv_price)).setText(other == null ? "" : other.getNickname());
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    };
}
