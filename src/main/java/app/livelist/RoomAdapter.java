/*
 * Binds the tab's room grid straight from the presenter's room list, reading it on each call and
 * never copying it. Room rows show a card with avatar, location, hot count, PK badge and tag, and
 * tapping one opens the room through the presenter. Rows flagged as titles use the title layout
 * and get no content or click.
 */
package app.livelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

import com.app.model.protocol.bean.Room;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.view.AutoSizeImgeView;

import k.i.w.i.m.live.R;

/**
 * 直播间列表适配器
 */
public class RoomAdapter extends BaseRecyclerAdapter<BaseViewHolder> {


    /**
     * The only data source: counts, view types and bound rooms all come from its tab room list.
     */
    public LiveListPresenter presenter;

    public RoomAdapter(Context context, LiveListPresenter p) {
        this.presenter = p;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // View type 1, a title row, keeps its layout exactly as inflated.
        if (holder.getItemViewType() != 1) {
            Room room = presenter.getRoomAt(position);
            holder.setText(R.id.tv_nickname, room.getShowName());
            View rlAvatar = holder.findView(R.id.rl_avatar);
            ViewGroup.LayoutParams layoutParams = rlAvatar.getLayoutParams();
            // Same card sizing as the follow grid: half of the screen width less 15dp, with a
            // height 1.28 times that. For example, 1080 px at 3x density gives 517 × 661 px.
            layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(15)) / 2;
            layoutParams.height = layoutParams.width * 128 / 100;
            rlAvatar.setLayoutParams(layoutParams);
            holder.loadImageWithOptions(R.id.iv_avatar, room.getAvatar_url(),
                    R.mipmap.icon_default_avatar);
            holder.setTextOrGone(R.id.tv_location, room.getLocation_text());
            holder.setTextOrHide(R.id.tv_num, String.valueOf(room.getHot_text()), "0");
            AutoSizeImgeView imageView = (AutoSizeImgeView) holder.findView(R.id.iv_pk_status);
            if (room.isPkFight()) {
                imageView.setImageResource(R.mipmap.icon_live_list_pk_status);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }

            AutoSizeImgeView ivTag = (AutoSizeImgeView) holder.findView(R.id.iv_tag);
            if (room.getTag_info() != null && !TextUtils.isEmpty(room.getTag_info().getIcon())) {
                ivTag.setImageUrl(room.getTag_info().getIcon());
                ivTag.setVisibility(View.VISIBLE);
            } else {
                ivTag.setVisibility(View.GONE);
            }
            // The plain view tag carries the position that clickListener reads back. It is set on
            // every bind, so recycled views point at their current row.
            holder.itemView.setTag(position);
            holder.setItemClickListener(clickListener, position);
        }
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_livelist_kiwi;
    }


    @Override
    public int getItemCount() {
        return presenter.getRooms2().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for title rows and 2 for rooms or out-of-range positions, which
        // resolveLayoutId maps to the two layouts.
        Room room = presenter.getRoomAt(position);
        if (room != null && room.isTitle()) {
            return 1;
        }
        return 2;
    }

    @Override
    public int resolveLayoutId(int viewType) {
        if (1 == viewType) {
            return R.layout.item_livelist_title_kiwi;
        }
        return R.layout.item_livelist_kiwi;
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Unboxes the tag set in bindItem; selectRoom ignores positions that no longer match a
            // room.
            int tag = (int) view.getTag();
            presenter.selectRoom(tag);
        }
    };

}
