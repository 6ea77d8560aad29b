/*
 * Binds the presenter's user list to rows with avatar, name, friend and intimacy marks, the latest
 * chat preview and sex-dependent badges. Chat data for each row is looked up in the local chat
 * store by user id, and a row without a stored chat hides its preview, unread count and time.
 * Click and long-click listeners are attached once per holder. They read the row position from the
 * tag set during binding and pass it to the presenter.
 */
package app.lorrara;

import android.text.TextUtils;
import android.view.View;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.IntimacyInfo;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.views.FrameAvatarView;
import com.app.views.HtmlSpanView;
import com.app.views.LevelView;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

import listener.NormalClickListener;

import tmyh.m.fans.R;

public class LorraRaAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

	private LorraRaPresenter presenter;

	public LorraRaAdapter(LorraRaPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public int getDefaultLayoutId() {
		return R.layout.item_dear_friend;
	}

	@Override
	public void bindItem(final BaseViewHolder holder, final int position) {
		// A position outside the presenter's list gives null, and the row then keeps whatever it
		// showed from an earlier bind.
		User user = presenter.getUser(position);
		if (user == null) {
			return;
		}
		// the position is kept on the item view for the click listeners
		holder.itemView.setTag(R.id.iv_avatar, position);
		((FrameAvatarView) holder.findView(R.id.iv_avatar)).loadAvatar(user.getAvatar_url(), "");
		holder.setTextOrGone(R.id.tv_nickname, user.getShowName());
		// The follow button is hidden on every row of this list.
		holder.setVisibility(R.id.tv_follow, View.GONE);
		holder.setSelectedState(R.id.tv_friend, user.isFriends());
		holder.setVisibleOrInvisible(R.id.tv_friend, user.isFriends());
		IntimacyInfo intimacyInfo = user.getIntimacy_info();
		holder.setVisibleOrInvisible(R.id.iv_intimacy, intimacyInfo.isShow_intimacy_icon());
		holder.setTextOrGone(R.id.tv_intimacy, intimacyInfo.getIntimacy_text());
		ChatListDM chatListDM = presenter.getChatByUserId(user.getId());
		HtmlSpanView tvLastContent = (HtmlSpanView) holder.getTextView(R.id.tv_last_content);
		if (chatListDM != null) {
			// A zero unread count keeps the badge's space (INVISIBLE) rather than collapsing it;
			// with no stored chat it is GONE.
			if (chatListDM.getUnReadCount() > 0) {
				holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
				holder.setText(R.id.tv_unread_count, chatListDM.getShowCount());
			} else {
				holder.setVisibility(R.id.tv_unread_count, View.INVISIBLE);
			}
			// Empty content is still set on the view before hiding it, so a recycled row does not
			// keep the previous text.
			if (TextUtils.isEmpty(chatListDM.getContent())) {
				tvLastContent.setHtmlText(chatListDM.getContent());
				tvLastContent.setVisibility(View.GONE);
			} else {
				// Two color codes in the HTML content are rewritten to one color before rendering,
				// e.g. a span colored #9C50FE is drawn as #FF792E.
				String content = chatListDM.getContent().replaceAll("#9C50FE", "#FF792E").replaceAll("#5473D6", "#FF792E");
				tvLastContent.setHtmlText(content);
				tvLastContent.setVisibility(View.VISIBLE);
			}
			holder.setVisibility(R.id.tv_last_time, View.VISIBLE);
			holder.setText(R.id.tv_last_time, BaseUtil.getLastChatTime(chatListDM.getUpdatedAt()));
		} else {
			tvLastContent.setVisibility(View.GONE);
			holder.setVisibility(R.id.tv_unread_count, View.GONE);
			holder.setVisibility(R.id.tv_last_time, View.GONE);
		}
		// Sex 0 shows the age badge and hides the level and noble icon. Sex 1 shows the level
		// instead, and the noble icon only when it has a URL.
		holder.setSelectedState(R.id.tv_age, 1 == user.getSex());
		holder.setText(R.id.tv_age, user.getAge());
		if (0 == user.getSex()) {
			holder.setVisibility(R.id.lv_fortune, View.GONE);
			holder.setVisibility(R.id.iv_noble, View.GONE);
			holder.setVisibility(R.id.tv_age, View.VISIBLE);
		} else if (1 == user.getSex()) {
			holder.setVisibility(R.id.lv_fortune, View.VISIBLE);
			holder.setVisibility(R.id.tv_age, View.GONE);
			((LevelView) holder.findView(R.id.lv_fortune)).setLevel(user.getLiveInfo());
			if (TextUtils.isEmpty(user.getNoble_icon_url())) {
				holder.setVisibility(R.id.iv_noble, View.GONE);
			} else {
				holder.setVisibility(R.id.iv_noble, View.VISIBLE);
				holder.loadImageDefault(R.id.iv_noble, user.getNoble_icon_url());
			}
		}
	}

	@Override
	public int getItemCount() {
		return presenter.getUsers().size();
	}

	@Override
	public void onHolderCreated(final BaseViewHolder holder) {
		super.onHolderCreated(holder);
		// Set once per holder rather than per bind; the tag is read at click time, so a recycled
		// holder reports its current row.
		holder.itemView.setOnClickListener(new ItemClickListener(holder));
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int position = (Integer) holder.itemView.getTag(R.id.iv_avatar);
				presenter.onItemLongClick(position);
				// Returning true consumes the long press, so no normal click is fired after it.
				return true;
			}
		});
	}

	/**
	 * Sends the clicked row to the presenter, which opens a chat only for positions still inside
	 * its list.
	 */
	public class ItemClickListener extends NormalClickListener {

		private BaseViewHolder holder;

		public ItemClickListener(BaseViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onNormalClick(View v) {
			int position = (Integer) holder.itemView.getTag(R.id.iv_avatar);
			presenter.onItemClick(position);
		}
	}
}
