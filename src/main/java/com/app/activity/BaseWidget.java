/*
 * Gives screen widgets one base that routes messages, the progress indicator, the start parameter
 * and closing through a bound CoreActivity, and that lets view lookups fail quietly. The host is
 * bound by start(activity) or by setWidgetView with an activity. Until then every progress call
 * does nothing, getParam and getParamStr return null, and messages fall back to a plain Toast. The
 * request callbacks build on one another: requestDataFail, netUnable and
 * requestDataFinish(boolean) all pass through requestDataFinish, which hides the indicator and
 * ends the refresh and load-more of smartRefreshLayout.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.iview.IView;
import com.app.widget.CoreWidget;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import image.ImageLoader;
import mvp.BaseView;

/**
 * The widget screens put at R.id.widget. start(activity) binds it to its host activity, whose
 * parameter, progress indicator and closing it uses; it also offers small helpers to load its
 * layout and find, fill and wire its views.
 */
public class BaseWidget extends CoreWidget implements BaseView, OnRefreshLoadMoreListener {

    /**
     * Null until start or setWidgetView binds a host; each method that goes through it checks for
     * null first.
     */
    protected CoreActivity mActivity;
    /**
     * The widget's pull-to-refresh layout, if it has one; requestDataFinish ends its refresh
     * and load-more.
     */
    protected SmartRefreshLayout smartRefreshLayout;
    /**
     * The view that the host gave with setWidgetView.
     */
    protected IView widgetView;
    /**
     * Loads the images of this screen part.
     */
    protected ImageLoader imagePresenter = new ImageLoader();

    public BaseWidget(Context context) {
        super(context);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The host is stored before the widget's own start() runs, so code reached from there already
     * finds the parameter and the indicator.
     */
    public void start(CoreActivity activity) {
        mActivity = activity;
        start();
    }

    /**
     * Only a CoreActivity view replaces the host; any other view leaves mActivity as it was,
     * possibly null.
     */
    public void setWidgetView(IView view) {
        widgetView = view;
        if (view instanceof CoreActivity) {
            mActivity = (CoreActivity) view;
        }
    }

    /**
     * Inflates the layout into this widget.
     */
    public void loadLayout(int layoutId) {
        // attachToRoot is true, so the layout's views become children of this widget and
        // findViewById on it finds them; a second call adds a second copy.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    /**
     * The bound host wins; otherwise the widget's context is used when it is an Activity, else
     * null, in which case finish does nothing.
     */
    public Activity getActivity() {
        if (mActivity != null) {
            return mActivity;
        }
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }

    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Unlike getActivity this has no context fallback, so an unbound widget gets null even when it
     * sits inside an activity.
     */
    public Object getParam() {
        return mActivity == null ? null : mActivity.getParam();
    }

    public String getParamStr() {
        return mActivity == null ? null : mActivity.getParamStr();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    // ---- pull to refresh (a widget gives itself to its smartRefreshLayout)

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    /**
     * Both pull callbacks are empty and this class never registers itself as the layout's
     * listener, so a subclass must call setOnRefreshLoadMoreListener(this) and override them.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    // ---- view helpers

    public void setViewOnClick(int id, View.OnClickListener listener) {
        setViewOnClick(findViewById(id), listener);
    }

    public void setViewOnClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setText(int id, CharSequence text) {
        View view = findViewById(id);
        // A missing id or a view that is not a TextView is skipped without error.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public void setImageResource(int id, int resId) {
        setImageResource(findViewById(id), resId);
    }

    public void setImageResource(View view, int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    /**
     * Loads url into the ImageView with this id; images stay cached in memory once loaded.
     */
    public void displayImageWithCacheable(int id, String url) {
        View view = findViewById(id);
        if (view instanceof ImageView) {
            imagePresenter.displayImage(url, (ImageView) view);
        }
    }

    /**
     * As displayImageWithCacheable(id, url), with defaultResId while it loads.
     */
    public void displayImageWithCacheable(int id, String url, int defaultResId) {
        View view = findViewById(id);
        if (view instanceof ImageView) {
            // The placeholder is a constructor argument of ImageLoader, so each call builds a
            // fresh loader instead of using imagePresenter.
            new ImageLoader(defaultResId).displayImage(url, (ImageView) view);
        }
    }

    public void setSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public void setVisibility(int id, int visibility) {
        setVisibility(findViewById(id), visibility);
    }

    public void setVisibility(int id, boolean visible) {
        setVisibility(findViewById(id), visible);
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setVisibility(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    // ---- messages and progress (BaseView), through the host activity

    @Override
    public void showToast(String text) {
        // A bound host decides how to show the text; without one the widget shows it itself,
        // skipping null or empty text.
        if (mActivity != null) {
            mActivity.showToast(text);
        } else if (text != null && !text.isEmpty()) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int resId) {
        // getString reads the widget's own context, so this works without a host too.
        showToast(getString(resId));
    }

    @Override
    public void showProgress() {
        if (mActivity != null) {
            mActivity.showProgress();
        }
    }

    @Override
    public void showProgress(int messageId, boolean cancelable, boolean withAnim) {
        if (mActivity != null) {
            mActivity.showProgress(messageId, cancelable, withAnim);
        }
    }

    public void showProgress(boolean cancelable) {
        if (mActivity != null) {
            mActivity.showProgress(cancelable);
        }
    }

    public void showProgress(String message, boolean cancelable) {
        if (mActivity != null) {
            mActivity.showProgress(message, cancelable);
        }
    }

    @Override
    public void hideProgress() {
        if (mActivity != null) {
            mActivity.hideProgress();
        }
    }

    @Override
    public void startRequestData() {
        showProgress();
    }

    /**
     * Hides the indicator and ends the refresh and load-more of smartRefreshLayout.
     */
    @Override
    public void requestDataFinish() {
        hideProgress();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * As requestDataFinish; noMoreData ends the loading of further pages.
     */
    public void requestDataFinish(boolean noMoreData) {
        // This virtual call also runs a subclass's override of requestDataFinish, and the
        // no-more-data flag is set only after refresh and load-more have ended.
        requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setNoMoreData(noMoreData);
        }
    }

    @Override
    public void requestDataFail(String errorMessage) {
        // Loading is ended before the message, so a failed request leaves neither the indicator
        // nor the pull animation running.
        requestDataFinish();
        showToast(errorMessage);
    }

    @Override
    public void netUnable() {
        requestDataFinish();
        showToast(com.app.core.R.string.net_unable);
    }

    @Override
    public void netUnablePrompt() {
        // Unlike netUnable this only shows the message; the indicator and any refresh keep
        // running.
        showToast(com.app.core.R.string.net_unable);
    }
}
