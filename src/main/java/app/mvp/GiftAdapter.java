/*
 * Feeds a RecyclerView with gift rows, each inflated from one item layout and filled with the
 * gift's name, an "x"-prefixed count and its picture. The constructor turns a null list into an
 * empty one so getItemCount and onBindViewHolder can use it without null checks. It also builds
 * one ImageLoader that every row shares. The caller's list is kept as the same object, so later
 * changes to it appear once the adapter is notified.
 */
package app.mvp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Gift;
import com.module.userdetail.R;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {

    public Context context;

    public ImageLoader imageLoader;

    public List<Gift> gifts;

    public GiftAdapter(Context context, List<Gift> gifts) {
        this.context = context;
        this.gifts = gifts;
        if (this.gifts == null) {
            this.gifts = new ArrayList<>();
        }
        this.imageLoader = new ImageLoader(R.mipmap.icon_gift_default);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {
        Gift gift = gifts.get(position);
        // A null entry returns early, so the recycled row keeps whatever it showed before.
        if (gift == null) return;
        holder.getNameView().setText(gift.getName());
        // A count of 3 is shown as "x3".
        holder.getNumberView().setText("x" + gift.getNum());
        // Resets to the default icon first because holders are reused; without this, a gift with
        // no image URL would keep the previous row's picture.
        holder.getImageView().setImageResource(R.mipmap.icon_gift_default);
        if (!TextUtils.isEmpty(gift.getImage_url()))
            imageLoader.displayImage(gift.getImage_url(), holder.getImageView());
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tmm_user_detail_gift, null);
        return new GiftViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }


    public class GiftViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public TextView nameView;

        public TextView numberView;

        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
            nameView = itemView.findViewById(R.id.tv_name);
            numberView = itemView.findViewById(R.id.tv_number);
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getNumberView() {
            return numberView;
        }

        public ImageView getImageView() {
            return imageView;
        }
    }

}
