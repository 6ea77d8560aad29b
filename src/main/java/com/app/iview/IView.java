package com.app.iview;

/**
 * What every screen part offers its presenter: messages, the progress indicator and the
 * loading states of a request.
 */
public interface IView {

    void showToast(String text);

    void showToast(int resId);

    void showProgress();

    /**
     * messageId is a string resource shown with the indicator (0 for none); cancelable lets back
     * close it.
     */
    void showProgress(int messageId, boolean cancelable, boolean withAnim);

    void hideProgress();

    void startRequestData();

    void requestDataFinish();

    void requestDataFail(String errorMessage);

    void netUnable();

    void netUnablePrompt();
}
