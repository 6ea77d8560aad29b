package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.dialog.BaseDialog;
import com.app.dialog.ConfirmDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Recharge;
import com.bravatro.kiwi.R;

/**
 * The recharge page of the server (the recharge's url) in a dialog; a link of the app that the
 * page opens goes to the dialog callback (the router opens it) and closes the dialog.
 */
public class WebRechargeDialog extends BaseDialog {

    private final WebView webView;
    private ConfirmDialog.DialogCallback dialogCallback;

    public WebRechargeDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_web_recharge);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                if (dialogCallback != null) {
                    dialogCallback.onConfirm("web_recharge", url);
                }
                dismiss();
                return true;
            }
        });
    }

    /** A path of the server ("/m/...") is a page of the current backend. */
    public void setRecharge(Recharge recharge) {
        String url = recharge == null ? null : recharge.getRecharge_url();
        if (url != null) {
            webView.loadUrl(url.startsWith("/") ? RuntimeData.getInstance().getURL(url) : url);
        }
    }

    public void setDialogCallback(ConfirmDialog.DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }
}
