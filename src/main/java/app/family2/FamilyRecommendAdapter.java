/*
 * Renders the recommended family list that the presenter holds, one row per family, and routes row
 * taps. The presenter owns the data: item count, each row's Family and the rank mode all come from
 * it, so the adapter keeps no list of its own. Rank mode, read from the latest page, picks the row
 * layout and shows position badges for the first ten rows. A single click listener per holder
 * serves both the row and its join button. It looks up the family by adapter position at click
 * time and opens either the button's URL or the family detail page through the presenter's router.
 */
package app.family2;

import android.view.View;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TagInfo;
import com.app.svga.AutoSvgaImageView;
import com.app.views.FrameAvatarView;
import com.app.views.LevelView;
import com.draviria.family.R;

import listener.NormalClickListener;

public class FamilyRecommendAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * Shared source of rows and routing; the fragment passes the same presenter it uses for
     * loading.
     */
    private FamilyRecommendPresenter presenter;

    public FamilyRecommendAdapter (FamilyRecommendPresenter presenter) {
        super();
        this.presenter = presenter;
    }
    /**
     * Rank mode is read when the layout is chosen, so it follows whichever page the presenter
     * loaded last.
     */
    @Override
    public int getDefaultLayoutId() {
        if (presenter.isShowRank()) {
            return R.layout.item_family_recommend_rank_adapter;
        }
        return R.layout.item_tyh_family_recommend_adapter;
    }

    /**
     * One listener is created per holder, not per bind, and it resolves its family at click time,
     * so rebinding a recycled holder needs no new listener.
     */
    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);

        FamilyClickListener l = new FamilyClickListener(holder);
        holder.setClickListener(R.id.tv_family_join,l);
        holder.itemView.setOnClickListener(l);
    }

    @Override
    public int getItemCount() {
        return presenter.getFamilies().size();
    }

    /**
     * Every view state set here has a matching reset branch, because holders are recycled and
     * would otherwise keep the previous row's badge, tag or status icon.
     */
    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        Family family = presenter.getFamily(position);

        // getFamily returns null for an out-of-range position, and such a row is hidden instead of
        // crashing.
        if (family == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        holder.itemView.setVisibility(View.VISIBLE);

        FrameAvatarView avatarIv = (FrameAvatarView) holder.findView(R.id.iv_family_avatar);
        if (avatarIv != null) {
            avatarIv.loadAvatar(family.getAvatar_url(), R.mipmap.icon_default_avatar,family.getAvatar_frame_info());
        }
        holder.setText(R.id.tv_family_name, family.getName());
        holder.setText(R.id.tv_family_member_num, family.getUser_num() + "人");
        holder.setText(R.id.tv_family_active_num, family.getRank_text() + family.getActive_score_text());
        holder.setText(R.id.tv_family_detail, family.getDescriptions());

        // 只有排行榜才显示排名
        if (presenter.isShowRank() && position < 10) {
            // Position is zero-based, so the badge shows position + 1; rows 0 to 9 display 1 to
            // 10.
            holder.setVisibility(R.id.tv_rank, View.VISIBLE);
            holder.setText(R.id.tv_rank, String.valueOf(position + 1));
            // Only the first three rows get distinct badge colors; rows 4 to 10 share one, and
            // later rows have no badge at all.
            if (position == 0) {
                holder.setTextColor(R.id.tv_rank, 0xffffc05b);
            } else if (position == 1) {
                holder.setTextColor(R.id.tv_rank, 0xff99aed3);
            } else if (position == 2) {
                holder.setTextColor(R.id.tv_rank, 0xffcd9f6b);
            } else {
                holder.setTextColor(R.id.tv_rank, 0xffB8B8B8);
            }
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so names line up whether a row
            // is ranked or not.
            holder.setVisibility(R.id.tv_rank, View.INVISIBLE);
        }

        holder.itemView.setTag(family);

        LevelView levelView = holder.getLevelView(R.id.levelView);
        if (levelView != null) {
            levelView.setLevel(family.getLevel_info());
        }
        AutoSvgaImageView iv_tag = (AutoSvgaImageView) holder.findView(R.id.svga_tag);
        TagInfo tagInfo = family.getTag();

        // A tag may be SVGA animation or a plain image, and the tag's own flag chooses the loader.
        if (tagInfo != null) {
            holder.setVisibility(R.id.svga_tag, View.VISIBLE);

            if (tagInfo.isSvga()) {
                iv_tag.loadSvga(tagInfo.getTag_url());
            } else {
                holder.loadImageDefault(R.id.svga_tag, tagInfo.getTag_url());
            }

        } else {
            // Stopping the animation and clearing the drawable keeps a recycled view from
            // replaying the previous row's tag.
            holder.setVisibility(R.id.svga_tag, View.INVISIBLE);
            iv_tag.stopSvga();
            iv_tag.setImageDrawable(null);
        }
        Button button = family.getButton_info();
        // Only a status value of exactly 1 shows the voice room icon; any other value hides it.
        if (family.getVoice_room_status() == 1) {
            holder.setVisibleOrGone(R.id.iv_voice_room_status, true);
            holder.loadImageResourceRounded(R.id.iv_voice_room_status, R.mipmap.iocn_voice_room_status);
        } else {
            holder.setVisibleOrGone(R.id.iv_voice_room_status, false);
        }
        // Selected state is the inverse of the highlight flag, so a highlighted button is drawn
        // unselected.
        if (button != null) {
            // 后台控制按钮文字
            holder.setSelectedState(R.id.tv_family_join, !button.isIs_highlight());
            holder.setText(R.id.tv_family_join, button.getContent());
        } else {
            // 如果后台没有返回按钮文字，则根据是否已加入展示加入或进入
            holder.setText(R.id.tv_family_join, family.isIs_join() ? "进入" : "加入");
        }
    }

    /**
     * 点击事件
     */
    public class FamilyClickListener extends NormalClickListener {
        /**
         * The holder is kept so that the current adapter position is read on each click.
         */
        private BaseViewHolder holder;
        public FamilyClickListener(BaseViewHolder holder){
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // getAdapterPosition can be -1 while the list is changing; getFamily then returns null
            // and the click is ignored.
            Family family = presenter.getFamily(holder.getAdapterPosition());
            if (family == null) return;

            Button button = family.getButton_info();
            // Without button info, both the join button and the row open the detail page.
            if (button == null) {
                presenter.getRouter().openFamilyDetail(String.valueOf(family.getId()));
                return;
            }

            // With button info present, the button opens its client URL and any other view opens
            // the detail page.
            if (v.getId() == R.id.tv_family_join){
                presenter.getRouter().openUrl(button.getClient_url());
            } else{
                // 跳转社团详情
                presenter.getRouter().openFamilyDetail(String.valueOf(family.getId()));
            }
        }
    }
}
