/*
 * Holds the user detail view and hands it back from getView; it adds no other behaviour.
 */
package userdetail;

import base.BasePresenter;
import mvp.BaseView;

public class UserDetailPresenter extends BasePresenter {
    public UserDetailView view;

    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
