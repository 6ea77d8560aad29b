/*
 * Holds the form naming whose medals to show and the one list the adapter draws from. loadMedals
 * fetches the medals for that user, replaces the list on success and tells the view how many are
 * earned. A failure ends with a toast, or with nothing when the callback check rejects the result.
 */
package tmyh.m.medal;

import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.bean.Medals;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;

/**
 * The medals of one user (the screen's UserForm): every medal, lit where he has earned it.
 */
public class MedalPresenter extends BasePresenter {

    private final MedalView view;
    private final List<Medals> medals = new ArrayList<>();
    private UserForm userForm;

    public MedalPresenter(MedalView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setUserForm(UserForm userForm) {
        this.userForm = userForm;
    }

    public UserForm getUserForm() {
        return userForm;
    }

    public boolean isSelf() {
        // Needs setUserForm to have been called, since it reads the form's user id.
        return userForm.userid == getCurrentUser().getId();
    }

    public List<Medals> getMedals() {
        return medals;
    }

    public void loadMedals() {
        // Progress starts here, and each delivered result ends it before any check.
        view.showProgress();
        AppFacade.getRoomService().fetchUserMedals(String.valueOf(userForm.userid), new MedalsListP(),
                new RequestDataCallback<MedalsListP>(this) {
                    @Override
                    public void dataCallback(MedalsListP result) {
                        view.requestDataFinish();
                        if (!checkCallbackData(result, true)) {
                            return;
                        }
                        if (!result.isErrorNone()) {
                            view.showToast(result.getError_reason());
                            return;
                        }
                        // Cleared before filling, so a reload replaces the medals; an absent list
                        // leaves it empty.
                        medals.clear();
                        if (result.getMedals() != null) {
                            medals.addAll(result.getMedals());
                        }
                        // The count comes from the server, not from counting the lit medals in the
                        // list.
                        view.onMedalsLoaded(result.getMedal_num());
                    }
                });
    }
}
