/*
 * Adapter for the family card's member avatar strip. It reads members from FamilyPresenter, shows
 * at most four of them, and opens a member's profile on tap. FamilyListFragment attaches a new
 * instance each time a family is shown.
 */
package app.family;

import android.view.View;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import com.app.model.protocol.bean.User;
import com.draviria.family.R;
import image.ImageLoader;
import listener.NormalClickListener;

public class MemberAdapter extends BaseRecyclerAdapter<BaseViewHolder>{

    public ImageLoader imageLoader;
    public FamilyPresenter presenter;

    public MemberAdapter(FamilyPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public void bindItem(BaseViewHolder helper, int position) {
        User user = presenter.getMember(position);
        if (user == null) {
            return;
        }
        imageLoader.loadImage(user.getAvatar_url(), helper.getImageView(R.id.iv_avatar), R.mipmap.icon_default_avatar_woman);
        helper.setText(R.id.tv_name,user.getNickname() );
        helper.setText(R.id.tv_role,user.getRole_text() );
        // The role label is in the selected state for the patriarch, and it is visible or
        // invisible depending on isManager, so it keeps its space when hidden.
        helper.setSelectedState(R.id.tv_role,user.isPatriarch() );
        helper.setVisibleOrInvisible(R.id.tv_role,user.isManager() );
        helper.setItemClickListener(itemClickListener, position);
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_tyh_member;
    }

    @Override
    public int getItemCount() {
        if (presenter.getMembers() != null) {
            // The count is capped at 4, so 10 members show 4. A null member list counts as 0.
            return Math.min(presenter.getMembers().size(), 4);
        }
        return 0;
    }

    public NormalClickListener itemClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // The position comes back from the view tag stored at bind time, and the member is
            // then looked up again through the presenter.
            int position = (int) view.getTag(view.getId());
            User user = presenter.getMember(position);
            if (user == null) {
                return;
            }
            presenter.getRouter().openUserDetailById(user.getId());

        }
    };


}
