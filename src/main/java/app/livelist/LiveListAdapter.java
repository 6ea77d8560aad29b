/*
 * Binds the followed-rooms grid from the presenter's follow list. The adapter reads that list on
 * every call and never copies it, so it shows new data only after the fragment calls
 * notifyDataSetChanged. Rows flagged as titles use the title layout and carry two refresh controls
 * that reload the follow list. Other rows show one room card, and tapping one opens that room
 * through the presenter. The item view type decides both the layout and which branch of bindItem
 * runs.
 */
package app.livelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

import com.app.model.protocol.bean.Room;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.view.AutoSizeImgeView;

import k.i.w.i.m.live.R;

import listener.NormalClickListener;

/**
 * 关注的直播间列表适配器
 */
public class LiveListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Shared with the fragment; its follow list is the only source for counts, view types and
     * binding.
     */
    public LiveListPresenter presenter;
    public Context context;

    public LiveListAdapter(Context context, LiveListPresenter p) {
        this.context = context;
        this.presenter = p;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() != 1) {
            Room room = presenter.getFollowRoomAt(position);
            // getFollowRoomAt returns null for positions outside the list, and the recycled view
            // then keeps whatever it showed before.
            if (room == null) {
                return;
            }
            holder.setText(R.id.tv_nickname, room.getShowName());
            View rlAvatar = holder.findView(R.id.rl_avatar);
            ViewGroup.LayoutParams layoutParams = rlAvatar.getLayoutParams();
            // Two cards share the screen width less 15dp, and the height keeps a 100:128 ratio.
            // For example, 1080 px at 3x density gives (1080 − 45) / 2 = 517 px wide and 517 × 128
            // / 100 = 661 px tall, both by integer division.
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
                // INVISIBLE keeps the PK badge's space in the layout, while the tag below uses
                // GONE and frees its space.
                imageView.setVisibility(View.INVISIBLE);
            }

            AutoSizeImgeView ivTag = (AutoSizeImgeView) holder.findView(R.id.iv_tag);
            if (room.getTag_info() != null && !TextUtils.isEmpty(room.getTag_info().getIcon())) {
                ivTag.setImageUrl(room.getTag_info().getIcon());
                ivTag.setVisibility(View.VISIBLE);
            } else {
                ivTag.setVisibility(View.GONE);
            }
            // Only room cards get the item click; title rows are never bound to it, and the
            // listener also re-checks isTitle.
            holder.setItemClickListener(clickListener, position);
        } else {
            // Both refresh controls spin the refresh icon with the same animation and re-fetch the
            // follow list. The text control first checks that the icon view exists before
            // animating it.
            holder.setClickListener(R.id.tv_refresh, new NormalClickListener() {
                @Override
                public void onNormalClick(View view) {
                    if (holder.findView(R.id.iv_refresh) != null) {
                        holder.findView(R.id.iv_refresh)
                                .startAnimation(AnimationUtils.loadAnimation(context,
                                        R.anim.refresh_roate));
                    }
                    presenter.loadFollowRooms();
                }
            });
            holder.setClickListener(R.id.iv_refresh, new NormalClickListener() {
                @Override
                public void onNormalClick(View view) {
                    view.startAnimation(AnimationUtils.loadAnimation(context,
                            R.anim.refresh_roate));
                    presenter.loadFollowRooms();
                }
            });
        }
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_livelist_kiwi;
    }


    @Override
    public int getItemCount() {
        return presenter.getFollowRooms().size();
    }

    @Override
    public int getItemViewType(int position) {
        Room room = presenter.getFollowRoomAt(position);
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

    /**
     * Reads the position as a tag keyed by the clicked view's id, as set through
     * setItemClickListener. A position that no longer maps to a room is ignored, and title rows
     * never open a room.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int tag = (int) view.getTag(view.getId());
            Room room = presenter.getFollowRoomAt(tag);
            if (room == null) {
                return;
            }
            if (!room.isTitle()) {
                presenter.selectFollowRoom(tag);
            }
        }
    };

}
