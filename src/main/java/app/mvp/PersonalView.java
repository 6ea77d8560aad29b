package app.mvp;

import app.contract.BaseView;

/**
 * Declares no members beyond those inherited from BaseView.
 */
public interface PersonalView extends BaseView {

}
