package com.app.webwidget;

import android.webkit.WebView;

import com.app.iview.IView;
import com.app.model.form.WebForm;

/**
 * The screen that hosts a WebWidget: it hands the page to load and hears what the page does.
 */
public interface IWebWidgetView extends IView {

    WebForm getWebForm();

    void closeWeb();

    void onWebError(WebView webView, boolean error);

    void onReceivedTitle(String title);

    /** WebWidget.STATUS_STARTED or STATUS_FINISHED. */
    void onWebViewStatus(int status);

    /** isLastPage: the page has nothing to go back to. */
    void onPageFinish(WebView webView, boolean isLastPage, boolean success);
}
