/*
 * Presenter behind a gift panel view: it loads gift pages, gift counts, a paged list of possible
 * recipients and the diamond balance, and it sends gifts to one user, to a batch of users or by
 * mode, including buying designations. The caller sets mode, optionId, targetId, tag and scene
 * before loading or sending, and those fields are read into every request. Responses come back
 * through RequestDataCallback instances that update the shared lists and then call the view. The
 * constructor subscribes to "order" events, and onDestroy unsubscribes and nulls the view, which
 * is why each callback checks the view first.
 */
package app.gift.presenter;

import android.text.TextUtils;

import api.AppFacade;
import api.GiftService;

import com.app.base.R;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Designation;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RechargeOrder;
import com.app.model.protocol.bean.SelectNumber;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mvp.BaseView;
import ui.GiftPanelView;

import app.websocket.EventBus2;
import app.websocket.EventListener;

import base.BasePresenter;

public class GiftPresenter extends BasePresenter implements EventListener {

	private GiftPanelView view;
	private GiftService api;
	private List<Gift> gifts;
	private GiftP giftPage;
	private Recharge recharge;
	private boolean selectAll;
	private User selectedUser;
	private String optionId = "";
	private GiftListP giftList;
	private String channel;
	private List<SelectNumber> selectNumbers;
	private String tag;
	private int targetId;
	private List<GiftP> giftPages;
	private String scene;
	/**
	 * Picks which user list getUsersFrom reads, which branch loadGiftList takes and which type
	 * sendGiftByMode sends.
	 */
	private String mode = "normal";
	/**
	 * Keyed by user id, so selecting the same user twice keeps one entry.
	 */
	private Map<Integer, User> selectedUsers = new HashMap<>();
	/**
	 * Holds the last recipient page received and is passed back into api.sendGiftToUsers as the
	 * paging state for the next request.
	 */
	private UserListP userList;
	private List<User> users;

	/**
	 * One callback serves both branches of loadGiftList. requestDataFinish runs before validation
	 * so the view's loading state ends even when the response is rejected.
	 */
	private RequestDataCallback<GiftListP> giftListCallback = new RequestDataCallback<GiftListP>(false, false, this) {
		@Override
		public void dataCallback(GiftListP obj) {
			if (view != null)
				view.requestDataFinish();
			if (!checkCallbackData(obj, false))
				return;
			if (0 == obj.getError()) {
				recharge = obj.getRecharge();
				giftList = obj;
				// A null or empty ranks list keeps the previous gift pages instead of clearing
				// them.
				if (null != obj.getRanks() && 0 < obj.getRanks().size()) {
					giftPages.clear();
					giftPages.addAll(obj.getRanks());
				}
				if (view != null)
					view.onDiamondsLoaded(obj.getDiamond_amount());
			} else {
				if (view != null) {
					view.showToast(obj.getError_reason());
				}
			}

		}
	};

	public List<GiftP> getGiftPagesList() {
		return giftPages;
	}

	public List<SelectNumber> getSelectNumberList() {
		return selectNumbers;
	}

	/**
	 * A stored list with no users marks a fresh load, so users is cleared. Otherwise a response
	 * for the page already stored is dropped as a duplicate. For example, if page 2 is stored and
	 * page 2 arrives again, nothing is appended.
	 */
	private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
		@Override
		public void dataCallback(UserListP obj) {
			if (view != null)
				view.requestDataFinish();
			if (!checkCallbackData(obj, true))
				return;
			if (null == view)
				return;
			if (0 == obj.getError()) {
				if (null == getUsersFrom(userList)) {
					users.clear();
				} else if (userList.getCurrent_page() == obj.getCurrent_page()) {
					return;
				}
				userList = obj;
				if (null != getUsersFrom(obj)) {
					users.addAll(getUsersFrom(obj));
					// Users appended while select-all is on are also marked selected.
					if (isSelectAll()) {
						selectAllUsers(true);
					}
				}
				view.updateUserList(users.isEmpty());
			} else {
				view.showToast(obj.getError_reason());
			}
		}
	};

	/**
	 * Sets only each loaded user's flag; selectedUsers is left unchanged.
	 */
	public void selectAllUsers(boolean selected) {
		if (null == users)
			return;
		for (User u : users) {
			u.setSelect(selected);
		}
	}

	public GiftPresenter(GiftPanelView view) {
		this.view = view;
		this.api = AppFacade.getGiftService();
		gifts = new ArrayList<>();
		selectNumbers = new ArrayList<>();
		giftPages = new ArrayList<>();
		users = new ArrayList<>();
		userList = new UserListP();
		EventBus2.getInstance().register(GiftPresenter.class, "order", false, this);
	}

	// 批量给选中的用户送礼物
	public void sendGiftToUsers(String type, String selectStr, Gift gift, int count) {

		MLog.d("blake", "selectIds:" + selectStr + "--type:" + type);
		// selectStr is expected in the comma-joined form built by getSelectedUserIds. On success
		// only the selectAll flag is reset; the users' own flags are kept.
		api.sendGiftBatch(mode, selectStr, gift.getId(), count, optionId, type, tag, new RequestDataCallback<Gift>() {
			@Override
			public void dataCallback(Gift obj) {
				if (!checkCallbackData(obj, false))
					return;
				if (view != null)
					view.hideProgress();
				if (obj.isSuccess()) {
					if (null != view) {
						setSelectAll(false);
						view.onGiftSent(obj);
					}
				} else {
					if (view != null) {
						view.showToast(obj.getError_reason());
					}
				}
			}
		});
	}

	public boolean isSelectAll() {
		return selectAll;
	}

	public boolean isSelectAllInVoiceRoom() {
		// True only when select-all is on and mode is "full_voice_room".
		return selectAll && TextUtils.equals(mode, "full_voice_room");
	}

	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}

	public int getTargetIdValue() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public String getMode() {
		return mode;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters by class, matching the registration made in the constructor.
		EventBus2.getInstance().unregister(GiftPresenter.class);
		if (null != gifts) {
			gifts.clear();
		}
		if (null != giftPage && null != giftPage.getGifts()) {
			giftPage.getGifts().clear();
		}
		if (null != giftPages) {
			giftPages.clear();
		}
		// Once this is null, late network responses skip every view call.
		this.view = null;
		MLog.d("casey", "GiftPresenter 销毁");
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public List<Gift> getGifts() {
		return gifts;
	}

	@Override
	public void onStateChanged(int state) {
	}

	@Override
	public void onEvent(String key, List vals) {
		if (!TextUtils.equals(key, "order"))
			return;
		// Only the first element of vals is read, as a RechargeOrder; only balances whose account
		// type is 1 reach the view.
		RechargeOrder ro = (RechargeOrder) vals.get(0);
		if (null != view && null != ro.getBalance() && ro.getBalance().getAccount_type() == 1) {
			view.onUserItemUpdated(ro.getBalance());
		}
	}

	public Gift getGift(int index) {
		// Out-of-range indexes return null rather than throwing.
		if (index >= 0 && index < gifts.size()) {
			return gifts.get(index);
		}
		return null;
	}

	public void setGiftPage(GiftP page) {
		// A null page leaves the previous page and gifts untouched.
		if (page == null) {
			return;
		}
		giftPage = page;
		// gifts is refilled from gifts, props or designations, depending on the page kind. A page
		// of no known kind leaves gifts empty.
		gifts.clear();
		if (giftPage.isNormal()) {
			if (giftPage.getGifts() != null) {
				gifts.addAll(giftPage.getGifts());
			}
		} else if (giftPage.isNoble()) {
			if (giftPage.getGifts() != null) {
				gifts.addAll(giftPage.getGifts());
			}
		} else if (giftPage.isBag()) {
			if (giftPage.getProps() != null) {
				gifts.addAll(giftPage.getProps());
			}
		} else if (giftPage.isDesignation()) {
			if (page.getDesignations() != null) {
				gifts.addAll(page.getDesignations());
			}
		}
	}

	public void setOptionId(String optionId) {
		MLog.i("alex", " optionId setOptionId " + optionId);
		this.optionId = optionId;
	}

	public String getOptionId() {
		return optionId;
	}

	public void setSelectedUser(User selectedUser) {
		this.selectedUser = selectedUser;
		// Also moves targetId to this user, so the user must be non-null.
		targetId = selectedUser.getId();
	}

	public Recharge getRecharge() {
		return recharge;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannel() {
		return channel;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	// 多选时，拼接已选用户的 id，以逗号分隔
	public String getSelectedUserIds() {
		StringBuilder uids = new StringBuilder("");
		for (Integer id : selectedUsers.keySet()) {
			uids.append(id).append(",");
		}
		return uids.toString();
	}

	public void selectUser(User user) {
		selectedUsers.put(user.getId(), user);
	}

	public void deselectUser(User user) {
		selectedUsers.remove(user.getId());
	}

	public void clearSelectedUsers() {
		selectedUsers.clear();
	}

	// 获取要送礼物的用户
	public List<User> getUsersFrom(UserListP list) {
		// Group chat and full voice room modes read users; every other mode reads members. The
		// list must be non-null.
		if ("groupchat".equals(mode) || "full_voice_room".equals(mode))
			return list.getUsers();
		return list.getMembers();
	}

	public User getUser(int index) {
		if (index >= 0 && index < users.size()) {
			return users.get(index);
		}
		return null;
	}

	public List<User> getUserItems() {
		return users;
	}

	@Override
	public BaseView getView() {
		return view;
	}


	public UserListP getUserListP() {
		return userList;
	}

	public void loadMoreUsers() {
		// On the last page only the view's refresh is stopped; otherwise the next page is
		// requested with the stored userList.
		if (userList.isLastPaged()) {
			view.stopRefreshing(true);
		} else {
			api.sendGiftToUsers(mode, optionId, userList, userListCallback);
		}
	}

	public void loadUserList() {
		// Clearing both lists makes userListCallback treat the response as a first page and reset
		// users.
		userList.setUsers(null);
		userList.setMembers(null);
		api.sendGiftToUsers(mode, optionId, userList, userListCallback);
	}

	public void loadSelectNumbers() {
		api.loadGiftNumbers(new RequestDataCallback<SelectNumberP>(false, false, this) {
			@Override
			public void dataCallback(SelectNumberP numberP) {
				if (!checkCallbackData(numberP, true))
					return;
				// Cleared before the error check, so an error response leaves no numbers.
				selectNumbers.clear();
				if (numberP.getError() == 0) {
					if (numberP.getList() != null) {
						selectNumbers.addAll(numberP.getList());
					}
				} else {
					if (view != null) {
						view.showToast(numberP.getError_reason());
					}
				}
			}
		});
	}

	// 刷新钻石余额：取自己的资料，余额交给界面
	public void loadBalance() {
		AppFacade.getRoomService().fetchMyInfo(new RequestDataCallback<User>(false, false, this) {
			@Override
			public void dataCallback(User user) {
				// Failures and missing diamond info are dropped without telling the view.
				if (!checkCallbackData(user, false) || !user.isSuccess() || user.getDiamond_info() == null)
					return;
				if (view != null)
					view.onUserItemUpdated(user.getDiamond_info());
			}
		});
	}

	public GiftListP getGiftList() {
		return giftList;
	}

	public void loadGiftList(String tab) {
		// Family chat requests by optionId only and ignores tab; other modes send mode, optionId,
		// tab and targetId.
		if (TextUtils.equals("familychat", mode)) {
			api.loadGiftList(optionId, giftListCallback);
		} else {
			MLog.i("alex", " optionId gifts " + optionId);
			api.loadGiftListByType(mode, optionId, tab, String.valueOf(targetId), giftListCallback);
		}
	}

	public void sendGiftWithNumber(Gift gift) {
		if (view != null) {
			view.showProgress(R.string.loading, false, true);
		}
		// Sends the target, the gift's num, id and type to fetch designation data; on success the
		// view shows a designation dialog.
		api.loadDesignations(scene, String.valueOf(targetId), String.valueOf(gift.getNum()), gift.getId(), gift.getType(), new RequestDataCallback<Designation>() {
			@Override
			public void dataCallback(Designation obj) {
				if (null != view)
					view.hideProgress();
				if (!checkCallbackData(obj, false))
					return;
				if (obj.isSuccess()) {
					if (view != null)
						view.showDesignationDialog(obj);
				} else {
					if (view != null)
						view.showToast(obj.getError_reason());
				}
			}
		});
	}

	public void buyDesignation(Designation designation) {
		if (view != null) {
			view.showProgress(R.string.loading, false, true);
		}
		api.buyDesignation(designation, new RequestDataCallback<Gift>() {
			@Override
			public void dataCallback(Gift obj) {
				if (view != null) {
					view.hideProgress();
				}
				if (!checkCallbackData(obj, false))
					return;
				if (obj.isSuccess()) {
					// Stamps the current targetId as receiver before handing the result to the
					// view.
					obj.setReceiver_id(targetId);
					if (view != null) {
						view.onGiftSent(obj);
					}
				} else {
					if (view != null) {
						view.showToast(obj.getError_reason());
					}
				}
			}
		});
	}

	public void sendGiftToUser(Gift gift, String senderId, int count) {
		if (view != null) {
			view.showProgress(R.string.loading, false, true);
		}
		api.sendGift(mode, senderId, String.valueOf(targetId), gift.getId(), count, optionId, new RequestDataCallback<Gift>() {
			@Override
			public void dataCallback(Gift obj) {
				if (view != null)
					view.hideProgress();
				if (!checkCallbackData(obj, false))
					return;
				if (obj.isSuccess()) {
					obj.setReceiver_id(targetId);
					if (view != null) {
						view.onGiftSent(obj);
					}
				} else {
					if (view != null) {
						view.showToast(obj.getError_reason());
					}
				}
			}
		});
	}


	public void sendGiftByMode(Gift gift, int count, String senderId, String receiverId) {
		if (view != null) {
			view.showProgress(R.string.loading, false, true);
		}
		// 根据当前模式换算接口所需的类型
		String types = TextUtils.equals("live", mode) ? "room" : (TextUtils.equals("groupchat", mode) || TextUtils.equals("groupmember", mode)) ? "group" :
				(TextUtils.equals("familychat", mode) ? "family" :
						(TextUtils.equals("full_voice_room", mode) ? "voice_room" : "normal"));

		api.sendGiftWithNum(types, optionId, senderId, gift.getId(), count, receiverId, tag, new RequestDataCallback<Gift>() {
			@Override
			public void dataCallback(Gift obj) {
				if (view != null)
					view.hideProgress();
				if (!checkCallbackData(obj, false))
					return;
				if (obj.isSuccess()) {
					// The receiver id is overwritten only when a target is set (targetId above 0);
					// otherwise the server's value stays.
					if (targetId > 0)
						obj.setReceiver_id(targetId);
					if (view != null) {
						view.onGiftSent(obj);
					}
				} else {
					if (view != null) {
						view.showToast(obj.getError_reason());
					}
				}
			}
		});
	}

	public void showToastById(int resId) {
		if (view != null) {
			view.showToast(resId);
		}
	}

	public void showToastMessage(String msg) {
		if (view != null) {
			view.showToast(msg);
		}
	}

	public User getSelectedUser() {
		return selectedUser;
	}

}
