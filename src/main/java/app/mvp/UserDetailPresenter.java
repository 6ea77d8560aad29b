package app.mvp;

import app.view.BaseView;
import app.base.BasePresenter;

/**
 * Holds the profile view and exposes it through getView.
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
}
