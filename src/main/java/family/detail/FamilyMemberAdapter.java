/*
 * Shows up to five tiles for a family, taken from FamilyDetailPresenter's members list. When the
 * family reports isInFamily, position 0 is an invite tile and member positions shift down by one;
 * otherwise positions map straight to members. Clicking the invite tile asks the presenter to show
 * the invite dialog, and clicking a member opens that user's detail through the router. The
 * position is set on each item in bindItem and read back in the click listener.
 */
package family.detail;

import android.view.View;

import com.app.model.protocol.bean.User;
import com.draviria.family.R;

import image.ImageLoader;
import listener.NormalClickListener;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

public class FamilyMemberAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public FamilyDetailPresenter presenter;

    public static int TYPE_ADD = 1;

    public static int TYPE_MEMBER = 0;

    public FamilyMemberAdapter(FamilyDetailPresenter presenter) {
        this.presenter = presenter;


        new ImageLoader(-1);

    }


    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_tyh_family_detail_member;
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {


        if (holder.getItemViewType() == TYPE_ADD) {
            holder.setImageRes(R.id.iv_member_avatar, R.mipmap.icon_tyh_family_share_add);
            holder.setVisibility(R.id.tv_family_role, View.INVISIBLE);
            holder.setText(R.id.tv_member_name, "邀请好友");
        } else {
            User u = null;

            if (presenter.getFamily().isInFamily()) {
                // Subtracts one because position 0 holds the invite tile when the viewer is in the
                // family.
                u = presenter.getMember(position - 1);

            } else {
                u = presenter.getMember(position);
            }

            if (u == null) return;
            holder.loadImageWithOptions(R.id.iv_member_avatar, u.getAvatar_url(), R.mipmap.icon_default_avatar);
            holder.setText(R.id.tv_member_name, u.getNickname());

            // The role label is visible only for managers and drawn in its selected state for the
            // patriarch.
            holder.setVisibleOrInvisible(R.id.tv_family_role, u.isManager());
            holder.setSelectedState(R.id.tv_family_role, u.isPatriarch());
            holder.setText(R.id.tv_family_role, u.getRole_text());

        }


        holder.setItemClickListener(clickListener, position);
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // Reads the position back as the tag stored under the clicked view's own id and casts
            // it to int.
            int tag = (int) view.getTag(view.getId());

            if (getItemViewType(tag) == TYPE_ADD) {

                presenter.showAddMember();
            } else {


                User u = null;
                if (presenter.getFamily().isInFamily()) {
                    u = presenter.getMember(tag - 1);
                } else {
                    u = presenter.getMember(tag);
                }

                presenter.getRouter().openUserDetailById(u.getId());

            }
            if (tag == 0) {
                presenter.getFamily().isInFamily();
            }
        }
    };


    @Override
    public int getItemCount() {
        // Example: in the family with 3 members gives 4 tiles (invite plus 3); with 5 or more it
        // caps at 5 (invite plus 4). Outside the family, 2 members give 2 tiles and 7 give 5.
        int count = 5;
        if (presenter.getFamily().isInFamily()) {
            return presenter.getMembers2().size() < count ? presenter.getMembers2().size() + 1 : count;
        } else {
            return presenter.getMembers2().size() <= count ? presenter.getMembers2().size() : count;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && presenter.getFamily().isInFamily()) {
            //是家族成员，第一个是添加家族成员
            return TYPE_ADD;
        } else {
            //默认是家族成员
            return TYPE_MEMBER;
        }
    }


}
