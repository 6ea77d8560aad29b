/*
 * Presenter that holds a LoadableView and, while it is constructed, takes its MainApi repository
 * from AppFacade's room service; getView hands that view back to BasePresenter.
 */
package app.mvp2;

import api.AppFacade;
import api.MainApi;

import base.BasePresenter;

import mvp.BaseView;

public class ViewPresenter extends BasePresenter {
    private LoadableView view;
    protected MainApi repository;

    public ViewPresenter(LoadableView view) {
        this.view = view;
        if (repository == null) repository = AppFacade.getRoomService();
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
