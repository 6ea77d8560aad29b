/*
 * Loads the family page's parts through separate requests, each reported straight to the
 * FamilyListView: the user's family, the family list, the group chats and the banners. Only the
 * user's family, its members and the group chats are kept here, for the view to read back by
 * position. Search and group-chat entry go through the router to open another screen.
 */
package app.family;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import api.FamilyService;
import base.BasePresenter;
import mvp.BaseView;

/**
 * The family page's presenter: the user's own family (card and member avatars), the group chats,
 * the banners and the family list with its ranking tabs.
 */
public class FamilyPresenter extends BasePresenter {

    private final FamilyListView view;
    private final FamilyService api = AppFacade.getFamilyService();
    /**
     * Null before the first load and whenever the user has no family.
     */
    private Family myFamily;
    private final List<User> members = new ArrayList<>();
    private final List<GroupChat> groupChats = new ArrayList<>();

    public FamilyPresenter(FamilyListView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /** Audit mode hides the family card, its creation and the search. */
    public boolean isRestricted() {
        // False when no router is available.
        return getRouter() != null && getRouter().isAuditMode();
    }

    public Family getMyFamily() {
        return myFamily;
    }

    public List<User> getMembers() {
        return members;
    }

    public User getMember(int position) {
        // Returns null for a position outside the list instead of throwing.
        return position >= 0 && position < members.size() ? members.get(position) : null;
    }

    public List<GroupChat> getGroupChats() {
        return groupChats;
    }

    public void createFamily() {
        getRouter().openCreateFamily();
    }

    /** The user's own family: its card when he has one, else the create button. */
    public void requestMyFamily() {
        api.loadFamily(new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family family) {
                // The refresh ends before the check, so it stops even when the reply is unusable.
                view.requestDataFinish();
                if (!checkCallbackData(family, false)) {
                    return;
                }
                // Cleared on both branches, so a user who no longer has a family shows no stale
                // avatars.
                members.clear();
                if (family.isSuccess()) {
                    myFamily = family;
                    if (family.getMembers() != null) {
                        members.addAll(family.getMembers());
                    }
                    view.showFamily(family);
                } else {
                    // A failed reply is read as the user having no family, so the create button
                    // shows.
                    myFamily = null;
                    view.showNoFamily();
                }
            }
        });
    }

    public void requestFamilyList() {
        api.loadFamilyList(new RequestDataCallback<FamilyListP>(this) {
            @Override
            public void dataCallback(FamilyListP list) {
                // A failed or missing reply is passed on as null.
                view.showFamilyList(list != null && list.isSuccess() ? list : null);
            }
        });
    }

    public void requestGroupChats() {
        AppFacade.getGroupChatService().loadGroupChatList(null, "", new RequestDataCallback<GroupChatListP>(this) {
            @Override
            public void dataCallback(GroupChatListP list) {
                // An unusable or failed reply leaves the earlier chats as they were.
                if (!checkCallbackData(list, false) || !list.isSuccess()) {
                    return;
                }
                groupChats.clear();
                if (list.getGroup_chats() != null) {
                    groupChats.addAll(list.getGroup_chats());
                }
                // The group section is hidden when the list is empty.
                view.setGroupListHidden(groupChats.isEmpty());
            }
        });
    }

    public void requestBanners() {
        AppFacade.getRelationService().fetchBannersByPosition("family", new RequestDataCallback<BannerListP>(this) {
            @Override
            public void dataCallback(BannerListP banners) {
                // A failed or missing reply hands the view null instead of a banner list.
                view.showBanners(banners != null && banners.isSuccess() ? banners.getBanners() : null);
            }
        });
    }

    /** A family found by name or id opens its page. */
    public void searchFamily(String keyword) {
        // A blank keyword sends nothing; other keywords are trimmed, so " 123 " searches "123".
        if (keyword == null || keyword.trim().isEmpty()) {
            return;
        }
        api.searchFamily(keyword.trim(), "", new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family family) {
                if (!checkCallbackData(family, true)) {
                    return;
                }
                if (family.isSuccess()) {
                    // The family page opens by the id in the reply, not by the keyword, so a
                    // search by name works too.
                    getRouter().openFamilyDetail(String.valueOf(family.getId()));
                } else {
                    view.showToast(family.getError_reason());
                }
            }
        });
    }

    /** Enters the group chat (joining it) and opens its room. */
    public void enterGroupChat(int groupId) {
        AppFacade.getGroupChatService().loadGroupChat(String.valueOf(groupId), "", new RequestDataCallback<GroupChat>(this) {
            @Override
            public void dataCallback(GroupChat groupChat) {
                if (!checkCallbackData(groupChat, true)) {
                    return;
                }
                if (groupChat.isSuccess()) {
                    // Opens the room only after the server accepts; otherwise the server's reason
                    // is shown.
                    getRouter().openGroupChat(groupChat);
                } else {
                    view.showToast(groupChat.getError_reason());
                }
            }
        });
    }
}
