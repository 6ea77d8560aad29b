package com.app.presenter;

import base.BasePresenter;

/**
 * Presenter type of the screens that hand theirs out as an activity's presenter.
 */
public abstract class ActivityPresenter extends BasePresenter {
}
