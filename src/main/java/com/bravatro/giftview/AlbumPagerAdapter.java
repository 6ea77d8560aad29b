/*
 * Fills one page of the gift panel's grid from a list of Gift items, reusing cells through a
 * GiftItemHolder kept in each cell's tag. Each bind sets the icon, name, and a price line whose
 * text depends on the bag flag and the gift's kind. It also shows the tag image on vip pages,
 * marks selected gifts, and installs a click listener. The listener receives the position, gift
 * and holder, so it can work on the cell's views directly. Selection state lives in each Gift's
 * isSelect flag, and it shows on the next bind.
 */
package com.bravatro.giftview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.Gift;
import com.app.svga.SVGAImageView;
import com.y.c.m.giftview.R;

import java.util.ArrayList;
import java.util.List;

import app.gift.presenter.GiftPresenter;
import image.ImageLoader;

/**
 * One page of the gift panel: a grid of gifts (price in diamonds), bag items (count left) or
 * designations. The selected gift shows its animation view over the icon; a tap goes to the
 * item listener with the cell's holder.
 */
public class AlbumPagerAdapter extends BaseAdapter {

    /**
     * Receives the holder as well as the gift, so the caller can reach the cell's animation and
     * icon views without looking them up.
     */
    public interface GiftItemListener {
        void onGiftClick(int position, Gift gift, GiftItemHolder holder);
    }

    private final Context context;
    private final List<Gift> gifts;
    private final boolean vip;
    private final boolean bag;
    /**
     * One loader is shared by every cell on the page, for both icons and tag images.
     */
    private final ImageLoader imageLoader = new ImageLoader();
    private GiftItemListener itemListener;

    /**
     * A null list is an empty page. vip pages show each gift's tag image; presenter is the panel's
     * (the page needs nothing from it).
     */
    public AlbumPagerAdapter(Context context, List<Gift> gifts, boolean vip, GiftPresenter presenter, boolean bag) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing; a non-null
        // list is kept as given, not copied.
        this.gifts = gifts == null ? new ArrayList<Gift>() : gifts;
        this.vip = vip;
        this.bag = bag;
    }

    public void setItemListener(GiftItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Gift getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GiftItemHolder holder;
        // Inflates and attaches a holder only for new cells; reused cells read back the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_giftview_gift, parent, false);
            holder = new GiftItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GiftItemHolder) convertView.getTag();
        }
        final Gift gift = gifts.get(position);
        imageLoader.displayImage(gift.getImage_url(), holder.iconView);
        holder.nameView.setText(gift.getName());
        // Bag pages show the count left, such as "x3" for 3; otherwise red packets and luck draws
        // show their description, and everything else shows the formatted price.
        if (bag) {
            holder.priceView.setText("x" + gift.getNum());
        } else if (gift.isRedPacket() || gift.isLuckDraw()) {
            holder.priceView.setText(gift.getDescription());
        } else {
            holder.priceView.setText(context.getString(R.string.giftview_price, gift.getPrice()));
        }
        // The tag is shown only on vip pages and only when the gift has a tag URL; in every other
        // case it is hidden, so a reused cell does not keep an old tag.
        if (vip && !TextUtils.isEmpty(gift.getTag_url())) {
            holder.tagView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(gift.getTag_url(), holder.tagView);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        // The selected cell is marked and keeps its animation view; the others show the icon.
        holder.rootView.setSelected(gift.isSelect());
        if (gift.isSelect()) {
            holder.svgaView.setVisibility(View.VISIBLE);
        } else {
            holder.svgaView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
        }
        // A new listener is installed on every bind, capturing this bind's position, gift and
        // holder, so a reused cell reports its current gift.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onGiftClick(position, gift, holder);
                }
            }
        });
        return convertView;
    }

    /**
     * Public because the holder is passed to GiftItemListener and the caller works on its views.
     */
    public static class GiftItemHolder {
        public final View rootView;
        public final ImageView iconView;
        public final SVGAImageView svgaView;
        public final ImageView tagView;
        public final TextView nameView;
        public final TextView priceView;

        public GiftItemHolder(View view) {
            rootView = view;
            iconView = view.findViewById(R.id.iv_gift_icon);
            svgaView = view.findViewById(R.id.svga_gift);
            tagView = view.findViewById(R.id.iv_gift_tag);
            nameView = view.findViewById(R.id.tv_gift_name);
            priceView = view.findViewById(R.id.tv_gift_price);
        }
    }
}
