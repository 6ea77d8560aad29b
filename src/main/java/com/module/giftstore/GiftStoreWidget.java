/*
 * Grid of gifts, four per row, filled by a presenter built from isBag. onCreateContent inflates
 * the layout, attaches the adapter and starts the load. showGifts, called by the presenter,
 * replaces the list, refreshes the grid, writes the diamond count and toggles the empty text.
 * Subclasses can override isBag and describe to show other items and a different second line.
 */
package com.module.giftstore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Gift;
import com.app.presenter.Presenter;
import com.torvedor.meetassemble.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift store: every gift with its price, and the diamonds the user has.
 */
public class GiftStoreWidget extends BaseWidget implements GiftStoreView {

    /**
     * Protected so subclasses can reach it; it is made in getPresenter with isBag's value.
     */
    protected GiftStorePresenter presenter;
    private final List<Gift> gifts = new ArrayList<>();

    public GiftStoreWidget(Context context) {
        super(context);
    }

    public GiftStoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftStoreWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** True for the backpack's items. */
    protected boolean isBag() {
        // Read once, when the presenter is made, so the value returned then stays fixed for that
        // presenter.
        return false;
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new GiftStorePresenter(this, isBag());
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_gift_store);
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        list.setAdapter(adapter);
        // Starts the load only after the list and adapter are in place.
        presenter.load();
    }

    @Override
    public void showGifts(List<Gift> gifts, int diamonds) {
        // Cleared and refilled rather than replaced, because the adapter reads this same list
        // object.
        this.gifts.clear();
        this.gifts.addAll(gifts);
        adapter.notifyDataSetChanged();
        setText(R.id.tv_diamonds, getContext().getString(R.string.other_diamonds, diamonds));
        // The empty text is visible only when the new list has no gifts.
        setVisibility(R.id.tv_empty, gifts.isEmpty());
    }

    /** What a gift's second line shows: its price (the backpack: how many). */
    protected String describe(Gift gift) {
        // The price is filled into the other_gift_price format string.
        return getContext().getString(R.string.other_gift_price, gift.getPrice());
    }

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_gift, parent, false);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The position indexes the list that showGifts last filled.
            Gift gift = gifts.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(gift.getName());
            ((TextView) holder.itemView.findViewById(R.id.tv_price)).setText(describe(gift));
            imagePresenter.displayImage(gift.getImage_url(), (ImageView) holder.itemView.findViewById(R.id.iv_gift));
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    };
}
