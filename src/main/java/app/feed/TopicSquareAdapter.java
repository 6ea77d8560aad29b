/*
 * Binds one tile per topic from SquarePresenter's topic list. Tile width depends on the total
 * number of topics. The background is chosen in this order: a background image, then a gradient
 * from the start and end colors, then bg_url, and otherwise none. The bound TopicSquare is stored
 * on the item view's tag under R.id.tv_title. The click listener is attached once per holder in
 * onHolderCreated and reads that tag back, so a click opens whichever topic the holder showed
 * last.
 */
package app.feed;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.braletia.shape.AnsenConstraintLayout;
import com.app.model.protocol.bean.TopicSquare;
import com.app.util.DisplayHelper;

import listener.NormalClickListener;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import tmyh.m.square.R;

public class TopicSquareAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private SquarePresenter presenter;

    public TopicSquareAdapter(SquarePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        TopicSquare topicSquare = presenter.getTopic(position);
        // A missing topic returns before the tag is set, so the holder keeps whatever tag and
        // views it already had.
        if (topicSquare == null) return;
        AnsenConstraintLayout clContainer = (AnsenConstraintLayout) holder.findView(R.id.cl_container);
        ViewGroup.LayoutParams params = clContainer.getLayoutParams();
        // For example, at 1080 px wide and density 3, more than two topics give (1080-240)/2=420
        // px, otherwise (1080-90)/2=495 px. The height is always dp2px(64).
        if (presenter.getTopicList().size() > 2) {
            params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(80)) / 2;
        } else {
            params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 2;
        }
        params.height = DisplayHelper.dp2px(64);
        clContainer.setLayoutParams(params);
        if (!TextUtils.isEmpty(topicSquare.getBg_image())) {
            // Every branch sets iv_bg visibility explicitly, because a recycled holder may still
            // carry the state from a previous topic.
            holder.setVisibility(R.id.iv_bg, View.VISIBLE);
            holder.loadImageDefault(R.id.iv_bg, topicSquare.getBg_image());
        } else if (!TextUtils.isEmpty(topicSquare.getStart_bg_color()) && !TextUtils.isEmpty(topicSquare.getEnd_bg_color())) {
            //沒有圖片 使用系統生成漸變
            holder.setVisibility(R.id.iv_bg, View.GONE);
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // both color fields must be valid color strings.
            clContainer.setStartColor(Color.parseColor(topicSquare.getStart_bg_color()));
            clContainer.setEndColor(Color.parseColor(topicSquare.getEnd_bg_color()));
            clContainer.c();
        } else if (!TextUtils.isEmpty(topicSquare.getBg_url())) {
            holder.setVisibility(R.id.iv_bg, View.VISIBLE);
            holder.loadImageDefault(R.id.iv_bg, topicSquare.getBg_url());
        } else {
            holder.setVisibility(R.id.iv_bg, View.GONE);
        }
        // This tag is the only link between a holder and its current topic for ItemClickListener.
        holder.itemView.setTag(R.id.tv_title, topicSquare);
        holder.setText(R.id.tv_title, topicSquare.getName());
        holder.setText(R.id.tv_descriptions, topicSquare.getUser_amount() + "人参与中");
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_topic_square;
    }

    @Override
    public int getItemCount() {
        // getTopic(position) in bindItem must index the same list that this count comes from.
        return presenter.getTopicList().size();
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // The listener is created once per holder, not on each bind, which is why it depends on
        // the tag rather than on a captured topic.
        holder.itemView.setOnClickListener(new ItemClickListener(holder));
    }

    class ItemClickListener extends NormalClickListener {

        private BaseViewHolder holder;

        public ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // The instanceof test also rejects a null tag, for example a holder whose bind
            // returned early.
            if (holder.itemView.getTag(R.id.tv_title) instanceof TopicSquare) {
                TopicSquare square = (TopicSquare) holder.itemView.getTag(R.id.tv_title);
                presenter.getRouter().openTopicSquareDetails(square);
            }
        }
    }

}
