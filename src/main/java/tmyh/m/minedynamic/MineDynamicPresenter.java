/*
 * Decides what the publish button does, and starts verification when the view's tip is confirmed.
 */
package tmyh.m.minedynamic;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;

/**
 * "My posts": publishing a new one (in audit mode only after real-name verification).
 */
public class MineDynamicPresenter extends BasePresenter {

    private final MineDynamicView view;

    public MineDynamicPresenter(MineDynamicView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void publish() {
        // Outside audit mode, or for a user with a verified ID card, the new-post screen opens at
        // once.
        if (getRouter().isAuditMode() && !getCurrentUser().isAuthIdCard()) {
            view.showRealNameTip();
        } else {
            getRouter().openNewDynamic();
        }
    }

    public void startVerify() {
        AppFacade.getUserSession().startVerify("normal_verify");
    }
}
