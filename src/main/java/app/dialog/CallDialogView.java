/*
 * Lets CallDialogPresenter ask its screen to show the call dialog.
 */
package app.dialog;

import mvp.BaseView;

public interface CallDialogView extends BaseView {
    void showCallDialog();
}
