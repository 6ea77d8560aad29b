package app.mvp;

import mvp.BaseView;
import base.BasePresenter;

/**
 * Holds the profile view and exposes it through getView, and says whether families show.
 */
public class UserDetailPresenter extends BasePresenter {

    public PersonalView view;

    public UserDetailPresenter(PersonalView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    /** Families are not shown in audit mode. */
    public boolean isFamilyHidden() {
        return getRouter() != null && getRouter().isAuditMode();
    }
}
