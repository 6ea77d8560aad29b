package views;

import mvp.BaseView;

/**
 * The throw-ball invitation as its presenter drives it.
 */
public interface BrabBallView extends BaseView {

    /** The answer was taken: the invitation closes. */
    void onDismiss();
}
