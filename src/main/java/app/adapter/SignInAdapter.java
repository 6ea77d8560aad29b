/*
 * Binds the daily sign-in entries held by SignInPresenter into rows showing a name, a day text and
 * an icon. Each entry's status chooses the icon and whether a cover overlay shows. Row count and
 * row data both come from the presenter at bind time.
 */
package app.adapter;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import com.app.model.protocol.bean.SignIn;
import com.bravatro.kiwi.R;
import image.ImageLoader;
import listener.NormalClickListener;
import presenter.SignInPresenter;

public class SignInAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public SignInPresenter presenter;
	public ImageLoader imageLoader;

	public NormalClickListener clickListener  = new NormalClickListener() {
		@Override
		public void onNormalClick(View v) {
			int position = (int) v.getTag(v.getId());
		}
	};

	public SignInAdapter(SignInPresenter presenter) {
		this.presenter = presenter;
		this.imageLoader = new ImageLoader(-1);
	}

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_sign_in;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
		SignIn signIn = presenter.getSignIn(position);
		// A null entry leaves the recycled row's previous content in place.
		if (signIn == null) return;
		holder.setText(R.id.tv_name, signIn.getName());
		holder.setText(R.id.tv_state, signIn.getDay_text());
		holder.setItemClickListener(clickListener, position);

		ConstraintLayout acl_container = (ConstraintLayout) holder.findView(R.id.acl_container);
		int status = signIn.getStatus();
		// Status 1 shows the cover and the active icon. Status 2 and every other value hide the
		// cover and use the normal icon, so case 2 and the default branch behave the same.
		switch (status){
			case 1:
				holder.setVisibleOrInvisible(R.id.view_cover, true);
				imageLoader.load(signIn.getActive_icon(), holder.getImageView(R.id.iv_img));
				break;
			case 2:
				holder.setVisibleOrInvisible(R.id.view_cover, false);
				imageLoader.load(signIn.getIcon(), holder.getImageView(R.id.iv_img));
				break;
			default:
				holder.setVisibleOrInvisible(R.id.view_cover, false);
				imageLoader.load(signIn.getIcon(), holder.getImageView(R.id.iv_img));
				break;
		}

    }

    @Override
    public int getItemCount() {
        return presenter.getSignInCount();
    }
}
