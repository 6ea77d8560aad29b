package com.app.presenter;

import com.app.iview.IView;

/**
 * Root of every presenter: the view it serves and the end of its life, which the screen that
 * owns it calls when it goes away.
 */
public abstract class Presenter {

    public abstract IView getIView();

    public void onDestroy() {
    }
}
