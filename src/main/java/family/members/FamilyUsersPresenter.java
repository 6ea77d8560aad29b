/*
 * Fetches one list of a family's users into the view. The family id and list type are set by
 * setList before loadUsers. Agreeing to an application and removing a member share one callback,
 * which reloads the same list on success. So the rows change only from the server's fresh list,
 * never by local edits, and failures show the server's reason.
 */
package family.members;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import api.AppFacade;
import api.FamilyService;
import base.BasePresenter;
import mvp.BaseView;

/**
 * The users of a family by list type ("" its members, "apply" who applied, "black" who was
 * removed), letting a leader agree to an application or remove a member.
 */
public class FamilyUsersPresenter extends BasePresenter {

    private final FamilyUsersView view;
    private final FamilyService api = AppFacade.getFamilyService();
    /**
     * This is 0 until setList runs, and loadUsers sends whatever is set, so setList should come
     * first.
     */
    private int familyId;
    /**
     * It starts as "", so a list loaded before setList is of the members type.
     */
    private String type = "";

    public FamilyUsersPresenter(FamilyUsersView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setList(int familyId, String type) {
        this.familyId = familyId;
        this.type = type;
    }

    public void loadUsers() {
        api.updateMembers(familyId, type, null, new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP list) {
                // This runs before the check, so a failed check still ends the loading state.
                view.requestDataFinish();
                if (!checkCallbackData(list, true)) {
                    return;
                }
                if (list.isSuccess()) {
                    view.showUsers(list.getUsers());
                } else {
                    view.showToast(list.getError_reason());
                }
            }
        });
    }

    public void agreeJoin(User user) {
        api.agreeJoin(user.getId(), familyId, reloadCallback);
    }

    public void removeMember(User user) {
        api.removeFamilyMember(user.getId(), familyId, reloadCallback);
    }

    /**
     * One instance serves both agreeJoin and removeMember. On success it refetches with the
     * familyId and type current at that moment, so if setList ran between the action and its
     * answer, the new list loads.
     */
    private final RequestDataCallback<BaseProtocol> reloadCallback = new RequestDataCallback<BaseProtocol>(this) {
        @Override
        public void dataCallback(BaseProtocol result) {
            if (!checkCallbackData(result, true)) {
                return;
            }
            if (result.isSuccess()) {
                loadUsers();
            } else {
                view.showToast(result.getError_reason());
            }
        }
    };
}
