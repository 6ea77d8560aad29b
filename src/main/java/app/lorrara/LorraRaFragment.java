/*
 * Lists the users from LorraRaPresenter in a single-column grid with pull-to-refresh and
 * load-more. The adapter is built from the presenter field in onCreateContent, so getPresenter has
 * to have run by then. Data loads on first show and again each time the fragment becomes visible.
 * The presenter reports back through onDataLoaded, which redraws the list, ends the refresh and
 * toggles the empty view. Tapping a row opens a chat, and a long press offers removal.
 */
package app.lorrara;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.CategoryDialog;

import com.app.activity.BaseFragment;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import menu.CategoryItem;

import org.greenrobot.eventbus.EventBus;

import mvp.BasePresenter2;

import tmyh.m.fans.R;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import listener.NormalClickListener;

public class LorraRaFragment extends BaseFragment implements LorraRaView {

	private RecyclerView recyclerView;
	private LorraRaPresenter presenter;
	private LorraRaAdapter adapter;
	/**
	 * Only the go-to-chat view is handled; its click posts the integer 27 on the default EventBus
	 * for whichever subscriber listens for it.
	 */
	private NormalClickListener clickListener = new NormalClickListener() {
		@Override
		public void onNormalClick(final View v) {
			if (v.getId() == R.id.tv_goto_chat) {
				EventBus.getDefault().post(27);
			}
		}
	};

	@Override
	public BasePresenter2 getPresenter() {
		if (presenter == null) {
			presenter = new LorraRaPresenter(this);
		}
		return presenter;
	}

	@Override
	public void onCreateContent(final Bundle savedInstanceState) {
		setContentView(R.layout.fragment_dear_tmyh);
		super.onCreateContent(savedInstanceState);
		recyclerView = findViewById(R.id.recyclerview);
		smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		// With no item animator, the single-row update after opening a chat redraws the row
		// without a change animation.
		recyclerView.setItemAnimator(null);
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
		// Adds a 1dp gap between rows, converted to pixels for the screen density.
		recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0f), 0, 0));
		adapter = new LorraRaAdapter(presenter);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void addViewAction() {
		super.addViewAction();
		setViewClickListener(R.id.tv_goto_chat, clickListener);
	}

	@Override
	public void onFirstLoad() {
		super.onFirstLoad();
		showProgress();
		presenter.refresh();
	}

	@Override
	public void onFragmentVisibleChange(boolean isVisible) {
		super.onFragmentVisibleChange(isVisible);
		// Only becoming visible triggers work; hiding the fragment does nothing. A non-empty list
		// is scrolled to the top before the refresh replaces it.
		if (presenter != null && isVisible) {
			if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
				recyclerView.scrollToPosition(0);
			}
			presenter.refresh();
		}
	}

	@Override
	public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
		// When the last page is already loaded, the presenter closes the load-more itself instead
		// of requesting.
		presenter.loadNextPage();
	}

	@Override
	public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
		presenter.refresh();
	}

	@Override
	public void showRemoveDialog(final int position) {
		// The user is looked up again by position, so a position no longer in the list shows no
		// dialog.
		final User user = presenter.getUser(position);
		if (user == null) {
			return;
		}
		List<CategoryItem> itemList = new ArrayList<>();
		itemList.add(new CategoryItem("把TA移出密友", "remove", getResources().getColor(R.color.black_color)));
		itemList.add(new CategoryItem(getResString(R.string.cancel)));
		CategoryDialog dialog = new CategoryDialog(getContext(), itemList, user);
		dialog.setListener(new CategoryDialog.CategoryClickListener() {
			@Override
			public void onCategoryClick(final int which, final CategoryItem item) {
				if (TextUtils.equals(item.getType(), "remove")) {
					// Passes the row position; the presenter resolves the user from it and removes
					// the local entry by id once the server agrees.
					presenter.deleteFriend(position);
				}
			}
		});
		dialog.show();
	}

	@Override
	public void openChat(User user, int position) {
		// Before the chat opens, the stored chat's at-count and unread count are reset and its
		// extra info is serialized again. Only this row is then redrawn, so its unread badge goes
		// away.
		ChatListDM chatListDM = presenter.getChatByUserId(user.getId());
		if (chatListDM != null) {
			chatListDM.resetAtCount(0);
			chatListDM.extInfoToJsonString();
			chatListDM.resetUnReadCount();
			adapter.notifyItemChanged(position);
		}
		UserForm form = new UserForm();
		form.setAvatar_url(user.getAvatar_url());
		form.setUserid(user.getId());
		presenter.getRouter().openChat(form);
	}

	@Override
	public void onDataLoaded(boolean isDataEmpty) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The page info tells the refresh control whether more pages remain; the empty view shows
		// only when the list is empty.
		requestDataFinish(presenter.getPageInfo().isLastPaged());
		setVisibility(R.id.ll_empty, isDataEmpty);
	}
}
