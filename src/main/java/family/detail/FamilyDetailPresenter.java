/*
 * Loads one family's details and members for a detail screen and runs the family actions (apply to
 * join, fetch, leave, edit logo, name and description) through the family service, reporting each
 * outcome to FamilyDetailView. setFamilyId must be called before any request, because loadMembers
 * returns early on an empty id and the other actions send or parse familyId directly. The
 * constructor registers the presenter for "family" events on the event bus and onDestroy
 * unregisters it; incoming MemberGroup events reach the view only when their family id matches.
 * The loaded Family and the members list are shared with FamilyMemberAdapter, which reads them
 * through getFamily, getMember and getMembers2.
 */
package family.detail;

import android.text.TextUtils;

import api.AppFacade;
import api.FamilyService;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.draviria.family.R;

import java.util.ArrayList;
import java.util.List;

import base.BasePresenter;
import mvp.BaseView;
import menu.CategoryItem;
import app.websocket.EventBus2;
import app.websocket.EventListener;

/**
 * 家族详情
 */
public class FamilyDetailPresenter extends BasePresenter implements EventListener {

    /**
     * Starts as an empty Family so getFamily, getMenuItems and the adapter have an object before
     * loadMembers replaces it with the server result.
     */
    public Family family;

    public FamilyDetailView view;
    /**
     * Refilled in place by loadMembers, so a reference obtained through getMembers2 keeps seeing
     * the current members.
     */
    public List<User> members;


    /**
     * applyJoin and handleTouristClick pass this through Integer.parseInt, so a null or
     * non-numeric id throws NumberFormatException there.
     */
    public String familyId;
    public FamilyService api;

    public FamilyDetailPresenter(FamilyDetailView view) {
        this.view = view;
        this.members = new ArrayList<>();
        api = AppFacade.getFamilyService();
        // Registers under this class as the key, and onDestroy unregisters with the same class
        // key.
        EventBus2.getInstance().register(FamilyDetailPresenter.class, "family", true, this);
        family = new Family();
    }


    public Family getFamily() {
        return family;
    }


    public String getFamilyId() {
        return familyId;
    }


    /**
     * 申请加入家族
     */
    public void applyJoin() {
        api.applyJoinFamily(getCurrentUser().getId(), Integer.parseInt(familyId), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                // The server's message is shown whenever the data check passes, whether or not the
                // request succeeded; the view's success hook runs only on success.
                if (checkCallbackData(result, true)) {

                    view.showToast(result.getError_reason());
                    if (result.isSuccess()) {
                        view.onQuitSuccess();
                    }
                }
            }
        });
    }


    public void signIn() {
        // This callback is built with the presenter as its argument, and the fetched Family is
        // handed to onFamilyJoined only on success.
        api.getFamily(familyId, new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family result) {
                if (checkCallbackData(result, true)) {
                    view.showToast(result.getError_reason());
                    if (result.isSuccess()) {
                        view.onFamilyJoined(result);
                    }
                }
            }
        });
    }

    public void handleTouristClick() {
        getRouter().enterFamilyChatWithRedPacket(Integer.parseInt(familyId), "");
    }

    public void exitFamily() {
        api.leaveFamily(familyId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                // On success the view is told without a toast; on failure only the server's reason
                // is shown.
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        view.onDismissSuccess();
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }


    public void loadMembers(boolean showLoading) {
        // With no family id nothing is requested and no progress is shown.
        if (TextUtils.isEmpty(familyId)) return;
        if (showLoading) {
            // showLoading only decides whether a progress dialog appears; requestDataFinish runs
            // in the callback either way.
            view.showProgress(R.string.loading, false, true);
        }
        api.getFamilyInfo(familyId, new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family result) {
                // Called before the data check so the loading state ends even when the response
                // fails the check.
                view.requestDataFinish();
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        family = result;
                        members.clear();
                        if (family.getMembers() != null) {
                            members.addAll(family.getMembers());
                            // The first server member is dropped only when there are two or more;
                            // for example [A, B, C] becomes [B, C], while a lone [A] is kept.
                            if (family.getMembers().size() > 1) {
                                members.remove(0);
                            }
                        }
                        view.onFamilyLoaded(result, false);
                    } else {
                        view.onFamilyLoadFailed(result);
                    }
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public User getMember(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list; the adapter subtracts
        // one first when it shows the invite tile.
        return members.get(position);
    }

    public List<User> getMembers2() {
        return members;
    }

    @Override
    public void onStateChanged(int status) {
    }

    /**
     * 设置参数
     *
     * @param familyId
     */
    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    /** Audit mode hides the tourist entry. */
    public boolean isTouristEntryEnabled() {
        // The tourist entry is offered only while the router is not in audit mode.
        return !getRouter().isAuditMode();
    }

    public void openGuide(String url) {
        getRouter().openUrl(url);
    }

    /** The more menu: leaders manage, the patriarch may dismiss, the others may leave. */
    public List<CategoryItem> getMenuItems() {
        List<CategoryItem> items = new ArrayList<>();
        // Example: a manager who is also patriarch gets five items (apply list, avatar, name,
        // dissolve, report), while a plain member gets two (exit, report); dissolve and exit carry
        // 0xffff4d4f as the third argument, the others -1.
        if (family.isManager()) {
            items.add(new CategoryItem("申请列表", "family_apply", -1));
            items.add(new CategoryItem("修改家族头像", "family_update_avatar", -1));
            items.add(new CategoryItem("修改家族名称", "family_update_nickname", -1));
        }
        if (family.isPatriarch()) {
            items.add(new CategoryItem("解散家族", "family_dissolve", 0xffff4d4f));
        } else {
            items.add(new CategoryItem("退出家族", "family_exit", 0xffff4d4f));
        }
        items.add(new CategoryItem("举报", "report", -1));
        return items;
    }

    public void showAddMember() {
        view.showInviteDialog();
    }

    /**
     * 上传图片后用返回的地址更新家族信息
     */
    public void uploadAvatar(final String path) {
        view.showProgress();

        // uploadFile returns the address directly, so it runs on a new thread; an empty address is
        // only logged, and updateFamilyInfo is still called with it as the logo and null name and
        // description.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String s = AppFacade.getRelationService().uploadFile(path, "family");
                if (TextUtils.isEmpty(s)) {
                    MLog.i("devtag", "阿里云上传失败");
                }
                updateFamilyInfo(s, null, null);
            }
        }).start();
    }

    /**
     * 更新信息
     */
    public void updateFamilyInfo(String logo, String name, String desc) {
        // Sends the update through createFamily with the family id, the three fields and an empty
        // fifth argument; the server's message is toasted whenever the check, called here with
        // false, passes.
        api.createFamily(familyId, logo, name, desc, "", new RequestDataCallback<Family>(false, true, this) {


            @Override
            public void dataCallback(Family result) {
                view.requestDataFinish();

                if (checkCallbackData(result, false)) {
                    result.isSuccess();

                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    @Override
    public void onEvent(String event, List args) {
        if (TextUtils.equals(event, "family")) {
            MemberGroup memberGroup = (MemberGroup) args.get(0);
            // The numeric family id is turned into a string by concatenation, so an id of 42 gives
            // "42" and matches a familyId of "42".
            if (TextUtils.equals(familyId, memberGroup.getFamily_id() + "")) {
                view.showMemberGroup(memberGroup);
            }

        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Without this the bus would keep delivering "family" events to a destroyed presenter and
        // its view.
        EventBus2.getInstance().unregister(FamilyDetailPresenter.class);
    }
}
