/*
 * Lets the user pick from up to six suggested users held by TodayFatePresenter. Each row shows an
 * avatar, a name, a city and a real-person badge, plus a select mark that mirrors the user's
 * select flag. A click flips that flag on the presenter's User object and refreshes only that row.
 * Clearing the last remaining selection is refused with a toast instead.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;
import listener.NormalClickListener;
import presenter.TodayFatePresenter;

public class TodayFateAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public TodayFatePresenter presenter;

	public NormalClickListener clickListener  = new NormalClickListener() {
		@Override
		public void onNormalClick(View v) {
			int position = (int) v.getTag(v.getId());
			// Deselecting the only selected user is blocked, so at least one user stays selected.
			// With one user selected, tapping that user shows the toast, while tapping an
			// unselected user adds a second selection.
			if (presenter.hasOnlyOneSelected() && presenter.getUser(position).isSelect()) {
				presenter.showToast("至少选择一个搭讪");
			} else {
				presenter.getUser(position).setSelect(!presenter.getUser(position).isSelect());
				// The view id is passed as a change payload so only that row is rebound.
				notifyItemChanged(position, R.id.iv_select);
			}
		}
	};

	public TodayFateAdapter(TodayFatePresenter presenter) {
		this.presenter = presenter;
	}

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_today_fate;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
		User user = presenter.getUser(position);
		if (user == null) {
			return;
		}
		AnsenImageView ivSelect = (AnsenImageView) holder.findView(R.id.iv_select);
		ImageView real_person_status = (ImageView) holder.findView(R.id.real_person_status);
		real_person_status.setVisibility(user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
		//是否选中
		ivSelect.setSelected(user.isSelect());
		holder.loadImageDefault(R.id.iv_avatar, user.getAvatar_url());
		holder.setText(R.id.tv_name, user.getNickname());
		// An empty or null city hides the label but keeps its space in the row.
		if (TextUtils.isEmpty(user.getCity_name())) {
			holder.setVisibility(R.id.tv_location, View.INVISIBLE);
		} else {
			holder.setText(R.id.tv_location, user.getCity_name());
			holder.setVisibility(R.id.tv_location, View.VISIBLE);
		}
		holder.setItemClickListener(clickListener, position);
    }

    @Override
    public int getItemCount() {
        // Visible rows are capped at six. Users beyond index 5 stay in the presenter but are never
        // bound.
        return Math.min(presenter.getUsers().size(), 6);
    }
}
