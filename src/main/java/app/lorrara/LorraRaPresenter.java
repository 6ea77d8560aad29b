/*
 * Holds the paged user list and loads it through one callback shared by refresh and next-page
 * requests. refresh marks a fresh start by clearing the users in the page info, and the callback
 * reads that mark to decide whether to clear the list. Each successful response then becomes the
 * page info sent with the next request. deleteFriend asks the server to remove a follower and, on
 * success, drops the matching user from the list.
 */
package app.lorrara;

import android.os.Handler;

import api.AppFacade;
import api.MainApi;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import mvp.BaseView;

import base.BasePresenter;

public class LorraRaPresenter extends BasePresenter {

	private LorraRaView view;
	private List<User> users;
	/**
	 * Sent as the request for each page and replaced by each successful response, so the next
	 * request carries the latest page state.
	 */
	private UserListP pageInfo;
	private MainApi dataManager;

	public LorraRaPresenter(LorraRaView view) {
		this.view = view;
		users = new ArrayList<>();
		pageInfo = new UserListP();
		dataManager = AppFacade.getRoomService();
	}

	@Override
	public BaseView getView() {
		return view;
	}

	/**
	 * 移除好友
	 */
	public void deleteFriend(final int position) {
		final User user = getUser(position);
		if (user == null) {
			return;
		}
		dataManager.removeFollower("" + user.getId(), new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(final BaseProtocol protocol) {
				view.requestDataFinish();
				if (checkCallbackData(protocol, true)) {
					if (protocol.getError() == 0) {
						// by id: a refresh answered meanwhile holds new objects for the same users
						for (int i = 0; i < users.size(); i++) {
							if (users.get(i).getId() == user.getId()) {
								users.remove(i);
								break;
							}
						}
						view.onDataLoaded(users.isEmpty());
					}
					// The server's message is shown whether the removal succeeded or not.
					view.showToast(protocol.getError_reason());
				}
			}
		});
	}

	public ChatListDM getChatByUserId(int userId) {
		return ChatListDM.findByUserId(userId);
	}

	public void refresh() {
		// The cleared user list is the mark the callback reads to treat the next answer as a first
		// page.
		pageInfo.setUsers(null);
		view.showProgress();
		dataManager.fetchFollowers(pageInfo, userListCallback);
	}

	public List<User> getUsers() {
		return users;
	}

	public UserListP getPageInfo() {
		return pageInfo;
	}

	public void loadNextPage() {
		if (pageInfo.isLastPaged()) {
			// No request is made; the load-more spinner is closed after 200 ms.
			finishRefreshDelayed();
		} else {
			dataManager.fetchFollowers(pageInfo, userListCallback);
		}
	}

	private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
		@Override
		public void dataCallback(final UserListP response) {
			view.requestDataFinish();
			if (checkCallbackData(response, true)) {
				if (response.getError() == 0) {
					// a cleared user list in the page info marks a fresh first page; so does a first
					// page answer (a refresh answered twice lists its users once)
					if (pageInfo.getUsers() == null || response.isFirstPage()) {
						users.clear();
					}
					// Replacing the page info here lets the following loadNextPage continue from
					// this answer.
					pageInfo = response;
					if (response.getUsers() != null) {
						users.addAll(response.getUsers());
					}
					view.onDataLoaded(users.isEmpty());
				} else {
					view.showToast(response.getError_reason());
				}
			}
		}
	};

	public User getUser(int position) {
		// Gives null for negative or too-large positions, e.g. 5 in a list of five users.
		if (users == null || position < 0 || position >= users.size()) {
			return null;
		}
		return users.get(position);
	}

	public void onItemClick(int position) {
		if (getUser(position) != null) {
			view.openChat(getUser(position), position);
		}
	}

	public void onItemLongClick(int position) {
		view.showRemoveDialog(position);
	}

	public void finishRefreshDelayed() {
		// A Handler made with no arguments posts to the calling thread's looper, so this has to be
		// called from a thread that has one, such as the main thread.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.requestDataFinish();
			}
		}, 200);
	}
}
