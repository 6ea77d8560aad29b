/*
 * Checks the input for creating or renaming a family, then sends creates and updates through one
 * save call to the family service. The server's error reason is shown as a toast, and on success
 * the view's onFamilySaved gets the family. Dismissing a family and setting its join condition are
 * separate requests that work the same way. On success, a dismissal clears the current user's
 * family, and a new join condition goes to the view.
 */
package family.manage;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;

import api.AppFacade;
import api.FamilyService;
import base.BasePresenter;
import mvp.BaseView;

/**
 * Creates a family, changes its name or announcement, its join condition, or dismisses it.
 */
public class FamilyManagePresenter extends BasePresenter {

    private final FamilyManageView view;
    private final FamilyService api = AppFacade.getFamilyService();

    public FamilyManagePresenter(FamilyManageView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void createFamily(String name, String notice) {
        // A null name or one of only spaces, such as "  ", trims to empty. It stops here with a
        // toast, before any progress is shown or any request is sent.
        if (TextUtils.isEmpty(name == null ? null : name.trim())) {
            view.showToast("请输入家族名称");
            return;
        }
        // The empty id makes save create a family, and a null notice is sent as "" rather than
        // null.
        save("", name.trim(), notice == null ? "" : notice.trim());
    }

    public void updateName(Family family, String name) {
        if (TextUtils.isEmpty(name == null ? null : name.trim())) {
            view.showToast("请输入家族名称");
            return;
        }
        // The null notice leaves the notice out of the fields being changed, so only the trimmed
        // name goes with the family's id.
        save(String.valueOf(family.getId()), name.trim(), null);
    }

    public void updateNotice(Family family, String notice) {
        // The notice is not checked the way the name is, so an empty notice is sent; a null one
        // becomes "".
        save(String.valueOf(family.getId()), null, notice == null ? "" : notice.trim());
    }

    /** With a family id, changes the given fields of that family; with "", creates one. */
    private void save(String familyId, String name, String notice) {
        // This is shown before the request. The callback ends it with requestDataFinish before the
        // checkCallbackData test, so a failed check still ends the progress.
        view.showProgress();
        api.createFamily(familyId, null, name, notice, "", new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family family) {
                view.requestDataFinish();
                if (!checkCallbackData(family, true)) {
                    return;
                }
                // The error reason is shown whether the save worked or not, so the toast always
                // carries the server's message.
                view.showToast(family.getError_reason());
                if (family.isSuccess()) {
                    view.onFamilySaved(family);
                }
            }
        });
    }

    public void dismissFamily(Family family) {
        api.dismissFamily(String.valueOf(family.getId()), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                view.showToast(result.getError_reason());
                if (result.isSuccess()) {
                    // The cached family of the current user is cleared before the view hears of
                    // the dismissal.
                    getCurrentUser().setFamily(null);
                    view.onFamilyDismissed();
                }
            }
        });
    }

    /** 0: applying joins at once; 1: the leaders must agree. */
    public void setJoinCondition(Family family, final int condition) {
        api.setFamilyStatus(String.valueOf(family.getId()), condition, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                view.showToast(result.getError_reason());
                if (result.isSuccess()) {
                    // The condition captured from the call is what gets reported, not a value read
                    // from the response.
                    view.onJoinConditionSaved(condition);
                }
            }
        });
    }
}
