package com.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.core.R;
import com.app.model.form.Form;

import mvp.BaseView;

/**
 * Base of every screen: messages, the progress indicator, starting other screens with a
 * parameter and reading the parameter it was started with, and the page statistics.
 */
public class CoreActivity extends AppCompatActivity implements BaseView {

    /** Extras that carry a screen's parameter: an object as JSON with its class, or a string. */
    public static final String EXTRA_PARAM = "param";
    public static final String EXTRA_PARAM_CLASS = "param_class";
    public static final String EXTRA_PARAM_STR = "param_str";

    /**
     * The page name for the statistics; subclasses set it before onAfterCreate.
     */
    protected String className = getClass().getSimpleName();
    private boolean needStatistical = true;
    private boolean showAd = true;
    private ProgressDialog progressDialog;

    public static void putParam(Intent intent, Object param) {
        if (param == null) {
            return;
        }
        intent.putExtra(EXTRA_PARAM, JSON.toJSONString(param));
        intent.putExtra(EXTRA_PARAM_CLASS, param.getClass().getName());
    }

    public static void putParamStr(Intent intent, String param) {
        intent.putExtra(EXTRA_PARAM_STR, param);
    }

    /**
     * The object this screen was started with (see putParam), null without one.
     */
    public Object getParam() {
        return readParam(getIntent());
    }

    public static Object readParam(Intent intent) {
        if (intent == null) {
            return null;
        }
        String json = intent.getStringExtra(EXTRA_PARAM);
        String cls = intent.getStringExtra(EXTRA_PARAM_CLASS);
        if (json == null || cls == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, Class.forName(cls));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * The string this screen was started with, null without one.
     */
    public String getParamStr() {
        return getIntent() == null ? null : getIntent().getStringExtra(EXTRA_PARAM_STR);
    }

    public Activity getActivity() {
        return this;
    }

    // ---- starting screens

    public void goTo(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    public void goTo(Class<? extends Activity> cls, int flags) {
        Intent intent = new Intent(this, cls);
        intent.addFlags(flags);
        startActivity(intent);
    }

    public void goTo(Intent intent, int flags) {
        intent.addFlags(flags);
        startActivity(intent);
    }

    public void goTo(Class<? extends Activity> cls, String param) {
        Intent intent = new Intent(this, cls);
        putParamStr(intent, param);
        startActivity(intent);
    }

    /**
     * A Form also says whether to start a new task and whether this screen closes.
     */
    public void goTo(Class<? extends Activity> cls, Object param) {
        Intent intent = new Intent(this, cls);
        putParam(intent, param);
        if (param instanceof Form && ((Form) param).isOpenNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        if (param instanceof Form && ((Form) param).closeCurrentPage) {
            finish();
        }
    }

    public void goToForResult(Class<? extends Activity> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void goToForResult(Class<? extends Activity> cls, Object param, int requestCode) {
        Intent intent = new Intent(this, cls);
        putParam(intent, param);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Closes the screen with RESULT_OK.
     */
    public void setResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Closes the screen with RESULT_OK and str (the extra "str") for the screen that opened it.
     */
    public void setResult(String str) {
        setResult(RESULT_OK, new Intent().putExtra("str", str));
        finish();
    }

    // ---- statistics

    public void setNeedStatistical(boolean needStatistical) {
        this.needStatistical = needStatistical;
    }

    /**
     * Whether an ad may be shown over this screen.
     */
    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public boolean isShowAd() {
        return showAd;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needStatistical) {
            RuntimeData.getInstance().addStatisticalEvent("page_start", className);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (needStatistical) {
            RuntimeData.getInstance().addStatisticalEvent("page_end", className);
        }
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    // ---- messages and progress (BaseView)

    @Override
    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void showProgress() {
        showProgress(0, true, false);
    }

    /**
     * messageId is a string resource shown beside the indicator, 0 for none.
     */
    @Override
    public void showProgress(int messageId, boolean cancelable, boolean withAnim) {
        showProgress(messageId == 0 ? "" : getString(messageId), cancelable);
    }

    public void showProgress(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void showProgress(boolean cancelable) {
        showProgress("", cancelable);
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void startRequestData() {
        showProgress();
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void requestDataFail(String errorMessage) {
        hideProgress();
        showToast(errorMessage);
    }

    @Override
    public void netUnable() {
        hideProgress();
        showToast(R.string.net_unable);
    }

    @Override
    public void netUnablePrompt() {
        showToast(R.string.net_unable);
    }
}
