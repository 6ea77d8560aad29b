package editinfo;

import mvp.BaseView;

/**
 * The profile editor as EditInfoPresenter sees it.
 */
public interface EditInfoView extends BaseView {

    /** A row was tapped (the presenter made it the current one). */
    void onItemClick(int position);

    /** How complete the profile is, as HTML; empty hides it. */
    void setCompletePercent(String percent);

    /** The changes were saved: the screen closes with RESULT_OK. */
    void closeWithResult();
}
