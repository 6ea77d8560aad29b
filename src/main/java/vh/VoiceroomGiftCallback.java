/*
 * Setters (source, room id, single user or preselected ids) fix what the requests send, and
 * requestGiftsFor and requestGifts then fill the pages and counts that the panel reads back. The
 * seat map and the selected id set are shared state: replacing or changing seats prunes ids of
 * users who are no longer seated, so the selection only names seated users. getTargetUids picks
 * the receivers: a positive userId wins, otherwise the selected seat users. Every send reports
 * through the callback built by sent(), and release() drops the view so later answers skip it.
 */
package vh;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SelectNumber;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import api.AppFacade;
import api.GiftService;
import base.BasePresenter;
import l2.GiftViewContract;

/**
 * The voice room gift panel's presenter: the gift pages and counts of the room (scene: the
 * panel's source, its id: the room), who gets the gift (one user, or the seat users chosen by
 * their seat numbers) and sending it, charged against the diamonds.
 */
public class VoiceroomGiftCallback extends BasePresenter {
    private final GiftService api = AppFacade.getGiftService();
    /**
     * Not final because release() sets it to null; callbacks that touch it check for null first.
     */
    private GiftViewContract view;
    /**
     * Sent with every load and send request until setSource replaces it.
     */
    private String source = "voice_room";
    /**
     * The room id, empty until setOptionId; getRoomId returns it.
     */
    private String optionId = "";
    /**
     * Zero or below means no single receiver, which lets getTargetUids fall back to the seat
     * selection.
     */
    private int userId;
    private User targetUser;
    private String sex;
    private GiftListP giftList;
    private GiftP page;
    private final List<GiftP> pages = new ArrayList<>();
    private final List<SelectNumber> numbers = new ArrayList<>();
    /**
     * Keyed by seat number; the LinkedHashMap keeps the order seats were put, which is the order
     * applyAllSelected and userIds walk them.
     */
    private final Map<Integer, SeatUser> seatUsers = new LinkedHashMap<>();
    /**
     * Selected user ids in the order they were picked, which is the order getTargetUids joins
     * them; a repeated pick is stored once.
     */
    private final Set<Integer> selected = new LinkedHashSet<>();

    public VoiceroomGiftCallback(GiftViewContract view) {
        this.view = view;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getRoomId() {
        return optionId;
    }

    /** Users chosen before the panel opens (comma separated ids). */
    public void setSelectIds(String ids) {
        // Cleared first, so the new ids replace the old selection rather than add to it; ids must
        // not be null.
        selected.clear();
        for (String id : ids.split(",")) {
            // The empty check is needed because isDigitsOnly is true for an empty string. Example:
            // " 12, ab,,7" keeps 12 and 7, and drops " ab" and the empty piece.
            if (TextUtils.isDigitsOnly(id.trim()) && !id.trim().isEmpty()) {
                selected.add(Integer.valueOf(id.trim()));
            }
        }
    }

    public void setSingleUser(User user) {
        // user must not be null; its id becomes the single receiver, and the view gets true here
        // where updateSeatUsers passes false.
        targetUser = user;
        userId = user.getId();
        view.onSeatModeChanged(true);
    }

    public User getTargetUser() {
        return targetUser;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /** The one user the gift goes to, when not to seats. */
    public int getSeatId() {
        return userId;
    }

    public User getUser() {
        return getCurrentUser();
    }

    // ---- the seats

    public void updateSeatUsers(Map<Integer, SeatUser> seats) {
        seatUsers.clear();
        seatUsers.putAll(seats);
        // Keeps only ids still seated: selected {5, 9} with new seats holding users 5 and 7 leaves
        // {5}.
        selected.retainAll(userIds(seats.values()));
        view.onSeatModeChanged(false);
    }

    public Map<Integer, SeatUser> getSeatUsers() {
        return seatUsers;
    }

    public SeatUser getSeatUser(int number) {
        return seatUsers.get(number);
    }

    public void setSeatUser(int number, SeatUser user) {
        SeatUser old = seatUsers.get(number);
        if (user == null) {
            seatUsers.remove(number);
        } else {
            seatUsers.put(number, user);
        }
        // The old user's id is dropped only if he is not still on another seat, so moving a
        // selected user from seat 1 to seat 3 keeps him selected.
        if (old != null && !userIds(seatUsers.values()).contains(old.getUser_id())) {
            selected.remove(old.getUser_id());
        }
    }

    public void selectUser(SeatUser user) {
        // user must not be null, unlike unselectUser, which ignores null.
        selected.add(user.getUser_id());
    }

    public void unselectUser(SeatUser user) {
        if (user != null) {
            selected.remove(user.getUser_id());
        }
    }

    public void resetSelection() {
        selected.clear();
    }

    public void applyAllSelected(boolean all) {
        for (SeatUser user : seatUsers.values()) {
            // With false this only clears each seat user's flag and leaves the id set as it is;
            // setAllSelected resets first, so there false empties both.
            user.setSelect(all);
            if (all) {
                selected.add(user.getUser_id());
            }
        }
    }

    public void setAllSelected(boolean all) {
        resetSelection();
        applyAllSelected(all);
    }

    public boolean isAllSelected() {
        // Needs at least one seat, since containsAll of an empty set is always true.
        return !seatUsers.isEmpty() && selected.containsAll(userIds(seatUsers.values()));
    }

    private static Set<Integer> userIds(Iterable<SeatUser> users) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (SeatUser user : users) {
            ids.add(user.getUser_id());
        }
        return ids;
    }

    /** Who gets the gift: the chosen seat users, or the one user. */
    public String getTargetUids() {
        // Seat ids are used only when seats exist and no single user is set. Example: userId 0,
        // selected {5, 7} gives "5,7"; userId 12 gives "12" even with seats; no seats and userId 0
        // gives "".
        if (!seatUsers.isEmpty() && userId <= 0) {
            return TextUtils.join(",", selected);
        }
        return userId > 0 ? String.valueOf(userId) : "";
    }

    // ---- the gifts

    /** The counts a gift can be given in. */
    public void requestGifts() {
        api.loadGiftNumbers(new RequestDataCallback<SelectNumberP>(this) {
            @Override
            public void dataCallback(SelectNumberP list) {
                // The counts are replaced only on a successful answer with a list; a failure keeps
                // the previous counts and tells the view nothing.
                if (checkCallbackData(list, false) && list.isErrorNone() && list.getList() != null) {
                    numbers.clear();
                    numbers.addAll(list.getList());
                }
            }
        });
    }

    /** The gift pages of the room for the source the panel came from. */
    public void requestGiftsFor(String fromSource) {
        // A null or empty fromSource is sent as "", and userId is sent as text, "0" when no single
        // user is set.
        api.loadGiftListByType(source, optionId, TextUtils.isEmpty(fromSource) ? "" : fromSource, String.valueOf(userId), new RequestDataCallback<GiftListP>(this) {
            @Override
            public void dataCallback(GiftListP list) {
                // Null after release(), so a late answer is dropped.
                if (view == null) {
                    return;
                }
                // Ends the loading state before the checks, so it ends on failure too.
                view.requestDataFinish();
                if (!checkCallbackData(list, false)) {
                    return;
                }
                if (!list.isErrorNone()) {
                    view.showToast(list.getError_reason());
                    return;
                }
                giftList = list;
                // Cleared even when ranks is null, so such an answer leaves no pages.
                pages.clear();
                if (list.getRanks() != null) {
                    pages.addAll(list.getRanks());
                }
                view.onDataLoaded(list.getDiamond_amount());
            }
        });
    }

    public List<GiftP> getGiftPages() {
        return pages;
    }

    public void selectPage(GiftP page) {
        this.page = page;
    }

    /** Every gift and bag item of the pages. */
    public List<Gift> getAllGifts() {
        // A new list on each call: each page's gifts, then its props, page by page. Example: page
        // A with gifts g1, g2 and prop p1, then page B with g3, gives [g1, g2, p1, g3].
        List<Gift> gifts = new ArrayList<>();
        for (GiftP p : pages) {
            if (p.getGifts() != null) gifts.addAll(p.getGifts());
            if (p.getProps() != null) gifts.addAll(p.getProps());
        }
        return gifts;
    }

    public Gift getGiftAt(int index) {
        List<Gift> gifts = getAllGifts();
        // Past the end returns null; index must not be negative, or get throws.
        return index < gifts.size() ? gifts.get(index) : null;
    }

    public List<SelectNumber> getNumbers() {
        return numbers;
    }

    /** The pages' noble offer (its recharge url). */
    public GiftListP getNobleInfo() {
        return giftList;
    }

    public Recharge getRechargeSource() {
        // Null until requestGiftsFor has succeeded once.
        return giftList == null ? null : giftList.getRecharge();
    }

    // ---- sending

    public void sendGiftToFr(Gift gift, String from, int num) {
        // Without a single receiver, the user gets a prompt and nothing is sent.
        if (userId <= 0) {
            showToast("请选择送礼物对象");
            return;
        }
        api.sendGift(source, from, String.valueOf(userId), gift.getId(), num, optionId, sent());
    }

    public void sendGiftToUids(String tag, String uids, Gift gift, int num) {
        // uids is sent as given, such as the text from getTargetUids; nothing here checks that it
        // is empty.
        api.sendGiftBatch(source, uids, gift.getId(), num, optionId, "", tag, sent());
    }

    /** A bag item: given as the gift panel gives props (sendGiftWithNum), taken from the bag. */
    public void sendPropsToSeats(Gift gift, int num, String uids, String tag) {
        api.sendGiftWithNum(source, optionId, uids, gift.getId(), num, "", tag, sent());
    }

    /**
     * A new callback for each send: success passes the returned gift to the view, otherwise its
     * error reason is shown.
     */
    private RequestDataCallback<Gift> sent() {
        return new RequestDataCallback<Gift>(this) {
            @Override
            public void dataCallback(Gift gift) {
                if (view == null || !checkCallbackData(gift, true)) {
                    return;
                }
                if (gift.isErrorNone()) {
                    view.onGiftUpdated(gift);
                } else {
                    view.showToast(gift.getError_reason());
                }
            }
        };
    }

    @Override
    public void showToast(String text) {
        // Empty text is dropped, so a failure without a reason shows nothing.
        if (view != null && !TextUtils.isEmpty(text)) {
            view.showToast(text);
        }
    }

    public void showToast(int resId) {
        if (view != null) {
            view.showToast(resId);
        }
    }

    public void release() {
        // The view is dropped before onDestroy, so answers that arrive later skip it in
        // requestGiftsFor and sent.
        view = null;
        onDestroy();
    }
}
