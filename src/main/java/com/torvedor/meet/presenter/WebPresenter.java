package com.torvedor.meet.presenter;

import com.app.iview.IView;
import com.app.presenter.ActivityPresenter;
import com.torvedor.meet.iview.IWebView;

import api.AppController;

/**
 * Presenter of the web page screen: the values handed between screens (getAppCache).
 */
public class WebPresenter extends ActivityPresenter {

    private final IWebView view;

    public WebPresenter(IWebView view) {
        this.view = view;
    }

    @Override
    public IView getIView() {
        return view;
    }

    public AppController getAppCache() {
        return getAppController();
    }
}
