/*
 * Hosts a WebView created in init with a client that reports to the IWebWidgetView. init must run
 * before the loading methods, since webView and view are null until then. It ends by loading the
 * form's url or the fallback. The failed flag is cleared on each page start and reload, set by a
 * main-frame error, and read when the page finishes to report success. The back key steps through
 * page history first.
 */
package com.app.webwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.model.form.WebForm;
import com.app.widget.CoreWidget;

import routing.BaseRouter;

/**
 * A WebView that loads the address its screen was opened with (WebForm.url) and tells the screen
 * the page's title, end and errors. The app's own links ("app://...") go to the router.
 */
public class WebWidget extends CoreWidget {

    public static final int STATUS_STARTED = 0;
    public static final int STATUS_FINISHED = 1;

    private WebView webView;
    private IWebWidgetView view;
    /**
     * Fallback address given to init, loaded when the form has none.
     */
    private String url;
    /**
     * Whether the main frame failed since the last page start.
     */
    private boolean failed;

    public WebWidget(Context context) {
        super(context);
    }

    public WebWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * url is loaded when the screen's form names none.
     */
    public void init(IWebWidgetView view, String url, boolean javaScript) {
        this.view = view;
        this.url = url;
        webView = new WebView(getContext());
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Settings are applied before the first load in refreshParam.
        webView.getSettings().setJavaScriptEnabled(javaScript);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                WebWidget.this.view.onReceivedTitle(title);
            }
        });
        refreshParam();
    }

    public void addJavascriptInterface(Object bridge, String name) {
        webView.addJavascriptInterface(bridge, name);
    }

    /** Loads the page of the screen's (new) form. */
    public void refreshParam() {
        WebForm form = view.getWebForm();
        // The form's url wins; an empty form url with "x" given to init loads "x", and both empty
        // loads nothing.
        String target = form != null && !TextUtils.isEmpty(form.url) ? form.url : url;
        if (!TextUtils.isEmpty(target)) {
            loadUrl(target);
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reload() {
        // Cleared here as well as in onPageStarted, so an earlier failure is not carried into the
        // reload's result.
        failed = false;
        webView.reload();
    }

    /** Back goes back in the page's history first. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // False lets the caller handle back itself, for example by closing the screen.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is null when init never ran.
        if (webView != null) {
            webView.destroy();
        }
    }

    private final WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // The app's links open through the router only when a router instance exists;
            // returning false otherwise lets the WebView load them itself.
            if (url.startsWith("app://") && BaseRouter.getInstance() != null) {
                BaseRouter.getInstance().openUrl(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            failed = false;
            view.onWebViewStatus(STATUS_STARTED);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            // Errors of sub-resources such as images are ignored, so only a failed main page marks
            // the load failed.
            if (request.isForMainFrame()) {
                failed = true;
                view.onWebError(webView, true);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            view.onWebViewStatus(STATUS_FINISHED);
            // isLastPage is true when there is no history to go back to; success is false when a
            // main-frame error came after the last page start.
            view.onPageFinish(webView, !webView.canGoBack(), !failed);
        }
    };
}
