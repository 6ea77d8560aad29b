/*
 * Hosts a `WebWidget` that loads the page described by the `WebForm` passed to the screen. Load
 * errors swap the page for an error view with a retry button and a refresh action. Titles from the
 * page become the screen title, and the right title button is hidden or becomes a close button
 * depending on whether the page is the last one. After each page finishes, a script reads the
 * page's `meta[name="meet"]` tag and passes its action and content attributes to the
 * `FeeStayBridge` registered under `jsBridgeName`.
 */
package com.torvedor.meet.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;

import com.app.activity.BaseActivity;
import api.AppController;
import com.app.listener.TitleClickListener;
import com.app.model.form.WebForm;
import com.app.model.net.RequestDataCallback;
import com.app.presenter.ActivityPresenter;
import com.app.util.Const;
import com.app.util.MLog;
import com.app.webwidget.IWebWidgetView;
import com.app.webwidget.WebWidget;
import com.app.widget.CoreWidget;
import com.torvedor.meet.R;
import com.torvedor.meet.dialog.FeeStayDialog;
import com.torvedor.meet.iview.IWebView;
import com.torvedor.meet.presenter.WebPresenter;

public class WebActivity extends BaseActivity implements IWebWidgetView, IWebView {

    private WebWidget webWidget = null;
    private View errorView = null;
    private Button retryButton = null;
    /**
     * Subclasses may set this. It has to be fixed before `onCreateWidget` registers the bridge,
     * because the script injected in `onPageFinish` calls the bridge by the same name.
     */
    protected String jsBridgeName = "";
    private FeeStayBridge jsBridge;
    private WebPresenter presenter;

    @Override
    public ActivityPresenter getPresenter() {
        return initPresenter();
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Set before the base call so that `onAfterCreate` already sees this screen's name.
        className = "WebActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // This must run before any `WebView` is created, so it comes before `setContentView`
        // inflates the widget; the method exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_web);
        super.onCreateContent(savedInstanceState);
        errorView = findViewById(R.id.network_error);
        retryButton = findViewById(R.id.btn_network_error);
        setShowAd(false);
    }

    /**
     * 创建widget
     */
    @Override
    protected CoreWidget onCreateWidget() {
        webWidget = findViewById(R.id.widget_web);
        webWidget.init(this, "", true);
        // The bridge object is made once and reused if the widget is created again.
        if (jsBridge == null) {
            jsBridge = new FeeStayBridge();
        }
        webWidget.addJavascriptInterface(jsBridge, jsBridgeName);
        return webWidget;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets the widget pick up the parameters of the new intent without recreating the
        // activity.
        webWidget.refreshParam();
    }

    @Override
    protected void addViewAction() {
        retryButton.setOnClickListener(retryClickListener);
        // The title back arrow shares this listener; its click is matched by the `view_top_left`
        // id below.
        setLeftPic(R.mipmap.icon_title_back, retryClickListener);
        txtTitle.setOnClickListener(new TitleClickListener());
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_network_error) {
                reloadWeb();
            } else if (v.getId() == R.id.view_top_left) {
                // The back key is offered to the web widget first, with a null event; only when
                // the widget does not handle it does the activity close.
                if (!webWidget.onKeyDown(KeyEvent.KEYCODE_BACK, null)) {
                    finish();
                }
            }
        }
    };

    /**
     * 重新请求网络
     */
    private void reloadWeb() {
        // Reverses the view swap made in `onWebError` before loading again.
        errorView.setVisibility(View.GONE);
        webWidget.setVisibility(View.VISIBLE);
        webWidget.reload();
    }

    /**
     * 获取页面参数
     */
    @Override
    public WebForm getWebForm() {
        // Screen parameters must hold a `WebForm`, or this cast throws `ClassCastException`.
        return (WebForm) getParam();
    }

    @Override
    public void closeWeb() {
        finish();
    }

    @Override
    public void onWebError(WebView webView, boolean error) {
        errorView.setVisibility(View.VISIBLE);
        webWidget.setVisibility(View.GONE);
        // The refresh action in the title bar gives a second way to call `reloadWeb` besides the
        // retry button.
        showRightRefresh(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadWeb();
            }
        });
        MLog.i("web_log", "webError canGoBack " + webView.canGoBack());
    }

    /**
     * 得到标题
     */
    @Override
    public void onReceivedTitle(String title) {
        MLog.i(Const.ANSEN, "" + title);
        setTitle(title);
    }

    @Override
    public void onWebViewStatus(int status) {
        MLog.i("web_log", "onWebViewStatus:" + status);
    }

    @Override
    public void onPageFinish(WebView webView, boolean isLastPage, boolean success) {
        MLog.i("web_log", "onPageFinish canGoBack " + webView.canGoBack());
        // A last page hides the right button, and an earlier page turns it into a close button; a
        // failed load leaves the button as it was.
        if (success && isLastPage) {
            hiddenRight();
        } else if (success && !isLastPage) {
            setRightPic(R.mipmap.close_icon_white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // The script runs on every finished page. On a page without the `meet` meta tag,
        // `querySelector` returns null, the script raises an error and the bridge is not called.
        webWidget.loadUrl("javascript:window." + jsBridgeName + "." + "getFeeStay(document.querySelector('meta[name=\"meet\"]').getAttribute('action')," +
                "document.querySelector('meta[name=\"meet\"]').getAttribute('content'));");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the bridge reference once the activity is gone; the widget registered it earlier.
        jsBridge = null;
        AppController.getInstance().sendWebResult("", "close");
        presenter.getAppCache().getTempData("sdk_result", true);
    }

    @Override
    public void requestData(RequestDataCallback<String> requestDataCallback) {

    }

    public WebPresenter initPresenter() {
        if (presenter == null) {
            presenter = new WebPresenter(this);
        }
        return presenter;
    }

    /**
     * Receives values sent from page script through the interface name used in
     * `addJavascriptInterface`.
     */
    public class FeeStayBridge {

        private String action;
        private String content;

        @JavascriptInterface
        public void getFeeStay(String param, String value) {
            // `@JavascriptInterface` methods run on a WebView background thread, not the main
            // thread, so these fields are written off the UI thread.
            action = param;
            content = value;
            MLog.i("app_log", "getAction:" + param + "--getContent:" + value);
        }

    }

    /**
     * Closes the activity when the user chooses to leave; choosing to stay keeps the page open
     * with nothing else done.
     */
    private FeeStayDialog.Listener feeStayCallback = new FeeStayDialog.Listener() {
        @Override
        public void onLeave() {
            finish();
        }

        @Override
        public void onStay() {

        }
    };
}
