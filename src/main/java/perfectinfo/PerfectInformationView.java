package perfectinfo;

import mvp.BaseView;

/**
 * The profile completion screen as PerfectInformationPresenter sees it.
 */
public interface PerfectInformationView extends BaseView {

    /** The profile was saved: on to the main screen. */
    void goHome();

    /** A nickname the backend suggests. */
    void fillNickname(String nickname);
}
