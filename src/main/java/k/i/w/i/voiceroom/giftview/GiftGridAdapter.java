/*
 * Fills the gift grid of a voice room, binding each gift's price or description, images, stock
 * count, custom tag and selection background into a recycled holder. Tag and custom tag
 * backgrounds load asynchronously, and each result is applied only if the view's tag still holds
 * the same gift or tag info, so late loads for recycled cells are dropped. Clicks go to the
 * listener set through setListener. The first selected gift bound while autoClickPending is true,
 * other than red packets and lucky bags, is clicked once by the adapter itself.
 */
package k.i.w.i.voiceroom.giftview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;
import com.app.svga.SVGAImageView;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

import vh.VoiceroomGiftCallback;

public class GiftGridAdapter extends BaseAdapter {

    public Context context;
    public List<Gift> gifts;
    public OnGiftClickListener listener;
    public boolean showSelectMark;
    public ImageLoader imageLoader;
    /**
     * Set to false after the first automatic click, so at most one automatic click happens for the
     * life of this adapter.
     */
    public boolean autoClickPending = true;

    @Override
    public int getCount() {
        // The constructor swaps a null list for an empty one, so a grid built with no gifts shows
        // zero cells.
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null gift list becomes an empty list. The callback and autoSendPinnedGift arguments are
     * not stored.
     */
    public GiftGridAdapter(Context context, List<Gift> gifts, boolean showSelectMark, VoiceroomGiftCallback callback, boolean autoSendPinnedGift) {
        this.context = context;
        this.gifts = gifts;
        if (gifts == null) {
            this.gifts = new ArrayList<>();
        }
        this.showSelectMark = showSelectMark;
        imageLoader = new ImageLoader(-1);
    }

    public void setListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    public interface OnGiftClickListener {
        void onGiftClick(int position, Gift gift, ViewHolder holder);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the item's root layout parameters are not taken from
            // the grid.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_voiceroom_gift_new, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Gift gift = gifts.get(position);
        // Red packets and lucky bags hide the diamond icon and show the description; other gifts
        // show their numeric price.
        if (gift.isRedPacket() || gift.isLuckDraw()) {
            // 普通红包礼物 和 福袋 都显示不带钻石的样式
            holder.diamondTag.setVisibility(View.GONE);
            holder.priceText.setText(gift.getDescription());
        } else {
            holder.diamondTag.setVisibility(View.VISIBLE);
            holder.priceText.setText(String.valueOf(gift.getPrice()));
        }
        // INVISIBLE rather than GONE keeps the VIP icon's space, so cells line up whether or not
        // the mark shows.
        holder.vipIcon.setVisibility(showSelectMark ? View.VISIBLE : View.INVISIBLE);

        // The gift is stored as the tag before loading, so the callback can tell whether this
        // holder has since been rebound to another gift.
        holder.tagImage.setTag(gift);
        if(TextUtils.isEmpty(gift.getTag_url())) {
            holder.tagImage.setVisibility(View.INVISIBLE);
        } else {
            imageLoader.loadBitmap(gift.getTag_url(),
                    new RequestDataCallback<Bitmap>() {
                        @Override
                        public void dataCallback(Bitmap result) {
                            if (result != null && holder.tagImage.getTag() == gift) {
                                ViewGroup.LayoutParams params = holder.tagImage.getLayoutParams();
                                // The tag image is sized to the bitmap's pixel width and height.
                                params.width = result.getWidth();
                                params.height = result.getHeight();
                                holder.tagImage.setImageBitmap(result);
                            }
                        }
                    });
            // Made visible before the bitmap arrives, so a recycled cell can show the previous
            // gift's tag image until the load finishes.
            holder.tagImage.setVisibility(View.VISIBLE);
        }
        imageLoader.displayImage(gift.getImage_url(), holder.giftImage);
        holder.nameText.setText(gift.getName());
        // The remaining count shows as, for example, "x5" for 5; zero or less hides the label and
        // frees its space.
        if (gift.getSurplus_num() > 0) {
            holder.numberText.setVisibility(View.VISIBLE);
            holder.numberText.setText("x" + gift.getSurplus_num());
        } else {
            holder.numberText.setVisibility(View.GONE);
        }
        final Gift.CustomTagInfo customTagInfo = gift.getCustom_tag_info();
        holder.customTagText.setTag(customTagInfo);
        if (customTagInfo != null) {
            holder.customTagText.setVisibility(View.VISIBLE);
            holder.customTagText.setText(customTagInfo.getText());
            if (!TextUtils.isEmpty(customTagInfo.getColor())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse;
                // an empty color falls back to the fixed light grey.
                holder.customTagText.setTextColor(Color.parseColor(customTagInfo.getColor()));
            } else {
                holder.customTagText.setTextColor(0xFFE3E5F2);
            }
            if (!TextUtils.isEmpty(customTagInfo.getBg_url())) {
                imageLoader.loadBitmap(customTagInfo.getBg_url(), new RequestDataCallback<Bitmap>() {
                    @Override
                    public void dataCallback(Bitmap result) {
                        if (result != null && holder.customTagText.getTag() == customTagInfo) {
                            holder.customTagText.setBackground(new BitmapDrawable(context.getResources(), result));
                        }
                    }
                });
            } else {
                holder.customTagText.setBackgroundResource(R.mipmap.bg_gift_customtag);
            }
        } else {
            holder.customTagText.setVisibility(View.INVISIBLE);
        }
        if (gift.isSelect()) {
            holder.rootView.setBackgroundResource(R.mipmap.icon_gift_item_select_bg);
        } else {
            holder.rootView.setBackground(null);
        }

        // The listener is replaced on every bind, so a recycled cell always reports its current
        // position and gift.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGiftClick(position, gift, holder);
                }
            }
        });
        // The automatic click goes through the same listener as a user tap. That branch does not
        // reset the SVGA and static image visibility, which the else branch does for every other
        // cell.
        if (gift.isSelect() && autoClickPending && !gift.isRedPacket() && !gift.isLuckDraw()) {
            // 首个选中的礼物（红包、福袋除外）自动点击一次
            holder.rootView.performClick();
            autoClickPending = false;
        } else {
            holder.svgView.setVisibility(View.INVISIBLE);
            holder.giftImage.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter; the click listener passes it
     * out so the listener can reach the cell's views.
     */
    public class ViewHolder {
        public View rootView;
        public ImageView giftImage;
        public ImageView vipIcon;
        public TextView nameText;
        public TextView priceText;
        public TextView numberText;
        public SVGAImageView svgView;
        public TextView customTagText; //自定义标签的字样
        public ImageView tagImage;
        public ImageView diamondTag;

        public ViewHolder(View view) {
            rootView = view.findViewById(R.id.rootview);
            giftImage = view.findViewById(R.id.iv_image);
            vipIcon = view.findViewById(R.id.iv_vip);
            nameText = view.findViewById(R.id.tv_name);
            priceText = view.findViewById(R.id.tv_price);
            diamondTag = view.findViewById(R.id.iv_diamond_tag);
            tagImage = view.findViewById(R.id.iv_tag);
            svgView = view.findViewById(R.id.gift_svg);
            customTagText = (TextView)view.findViewById(R.id.tv_naming_gift);
            numberText = view.findViewById(R.id.tv_number);
        }
    }
}
