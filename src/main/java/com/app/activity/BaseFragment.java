package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.presenter.Presenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import image.ImageLoader;
import slider.BaseSliderView;
import mvp.BaseView;

/**
 * A screen part as a fragment. Its view is made by getPresenter, onBeforeCreate,
 * onCreateContent (which calls setContentView; the layout becomes rootView), addViewAction and
 * onAfterCreate. onFirstLoad runs the first time the fragment is seen (a page of a pager or a
 * shown tab), onFragmentVisibleChange on every change after, and onPageStart/onPageEnd mark the
 * page for the statistics. smartRefreshLayout, when set, pulls to onRefresh and onLoadMore, and
 * requestDataFinish ends both.
 */
public class BaseFragment extends Fragment implements BaseView, OnRefreshLoadMoreListener {

    private static final String ARG_PARAM = "param";
    private static final String ARG_PARAM_CLASS = "param_class";

    protected View rootView;
    protected CoreActivity activity;
    protected SmartRefreshLayout smartRefreshLayout;
    /**
     * The page name for the statistics; subclasses set it before onFirstLoad.
     */
    protected String className = getClass().getSimpleName();
    /**
     * True while the page is seen (between onPageStart and onPageEnd).
     */
    protected boolean isPageStart;
    /**
     * Loads the images of this screen part.
     */
    protected ImageLoader imagePresenter = new ImageLoader();
    private boolean needStatistical = true;
    private boolean showAd = true;
    private boolean firstLoaded;
    private boolean visibleNow;

    /**
     * Keeps param (as JSON with its class) in the arguments; getParams reads it back.
     */
    public void setParams(Object param) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        if (param != null) {
            args.putString(ARG_PARAM, JSON.toJSONString(param));
            args.putString(ARG_PARAM_CLASS, param.getClass().getName());
        }
        setArguments(args);
    }

    public <T> T getParams(Class<T> cls) {
        Bundle args = getArguments();
        if (args == null || args.getString(ARG_PARAM) == null) {
            return null;
        }
        return JSON.parseObject(args.getString(ARG_PARAM), cls);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof CoreActivity) {
            activity = (CoreActivity) context;
        }
        if (context instanceof SimpleCoreActivity) {
            onRegisterActivityResult((SimpleCoreActivity) context);
        }
    }

    /**
     * A fragment that wants its screen's activity results registers here with
     * activity.registerActivityResult(this).
     */
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            getPresenter();
            onBeforeCreate(savedInstanceState);
            onCreateContent(savedInstanceState);
            addViewAction();
            onAfterCreate(savedInstanceState);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    protected void onBeforeCreate(Bundle savedInstanceState) {
    }

    /**
     * Subclasses call setContentView, then this.
     */
    protected void onCreateContent(Bundle savedInstanceState) {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        }
    }

    protected void setContentView(int layoutId) {
        rootView = LayoutInflater.from(getContext()).inflate(layoutId, null, false);
    }

    protected void addViewAction() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        }
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    /**
     * The fragment's presenter, created on the first call; null for one without.
     */
    public Presenter getPresenter() {
        return null;
    }

    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public CoreActivity getCurrentActivity() {
        Activity host = getActivity();
        return host instanceof CoreActivity ? (CoreActivity) host : activity;
    }

    public String getResString(int resId) {
        return getString(resId);
    }

    // ---- being seen

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView != null && isResumed()) {
            dispatchVisible(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (rootView != null && isResumed()) {
            dispatchVisible(!hidden && getUserVisibleHint());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible(getUserVisibleHint() && !isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    private void dispatchVisible(boolean visible) {
        if (visible == visibleNow) {
            return;
        }
        visibleNow = visible;
        if (visible && !firstLoaded) {
            firstLoaded = true;
            onFirstLoad();
        }
        onFragmentVisibleChange(visible);
        if (visible) {
            onPageStart();
        } else {
            onPageEnd();
        }
    }

    /**
     * The first time the fragment is seen: load its data.
     */
    protected void onFirstLoad() {
    }

    public void onFragmentVisibleChange(boolean isVisible) {
    }

    public synchronized void onPageStart() {
        isPageStart = true;
        if (needStatistical) {
            RuntimeData.getInstance().addStatisticalEvent("page_start", className);
        }
    }

    public synchronized void onPageEnd() {
        isPageStart = false;
        if (needStatistical) {
            RuntimeData.getInstance().addStatisticalEvent("page_end", className);
        }
    }

    public void setNeedStatistical(boolean needStatistical) {
        this.needStatistical = needStatistical;
    }

    /**
     * Whether an ad may be shown over this page.
     */
    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public boolean isShowAd() {
        return showAd;
    }

    /**
     * A tap on a banner slide, offered to the ad service first; true when it was an ad it took.
     * The app has no ad service, so every slide goes on to its link.
     */
    protected boolean adSliderClick(BaseSliderView slider) {
        return false;
    }

    /**
     * An event for the host screen; the base hands it to the host activity.
     */
    public void customBus(Object event) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).customBus(event);
        }
    }

    // ---- refresh

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }

    /**
     * Hides the indicator and ends the refresh and load-more.
     */
    @Override
    public void requestDataFinish() {
        finishLoading();
    }

    /**
     * As requestDataFinish; noMoreData ends the loading of further pages. (A fragment's own
     * requestDataFinish may call this one, so it does not call that back.)
     */
    public void requestDataFinish(boolean noMoreData) {
        finishLoading();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setNoMoreData(noMoreData);
        }
    }

    /**
     * Called after each end of a refresh.
     */
    public void onFinishRefresh() {
    }

    private void finishLoading() {
        hideProgress();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
        onFinishRefresh();
    }

    // ---- view helpers

    public void setViewClickListener(int id, View.OnClickListener listener) {
        setViewClickListener(findViewById(id), listener);
    }

    public void setViewClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Loads url into the ImageView with this id; images stay cached in memory once loaded.
     */
    public void displayImageWithCacheable(int id, String url, int defaultResId) {
        View view = findViewById(id);
        if (view instanceof ImageView) {
            new ImageLoader(defaultResId).displayImage(url, (ImageView) view);
        }
    }

    /**
     * Shows the image in the right slot of the fragment's title bar, with its listener.
     */
    public void setRightPic(int resId, View.OnClickListener listener) {
        ImageView image = findViewById(com.app.core.R.id.iv_top_right);
        View slot = findViewById(com.app.core.R.id.view_top_right);
        if (image != null && slot != null) {
            image.setImageResource(resId);
            image.setVisibility(View.VISIBLE);
            slot.setVisibility(View.VISIBLE);
            slot.setOnClickListener(listener);
        }
    }

    public void setText(int id, CharSequence text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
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
        CoreActivity host = getCurrentActivity();
        if (host != null) {
            host.showToast(text);
        } else if (getContext() != null && text != null && !text.isEmpty()) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int resId) {
        if (getContext() != null) {
            showToast(getString(resId));
        }
    }

    @Override
    public void showProgress() {
        CoreActivity host = getCurrentActivity();
        if (host != null) {
            host.showProgress();
        }
    }

    @Override
    public void showProgress(int messageId, boolean cancelable, boolean withAnim) {
        CoreActivity host = getCurrentActivity();
        if (host != null) {
            host.showProgress(messageId, cancelable, withAnim);
        }
    }

    @Override
    public void hideProgress() {
        CoreActivity host = getCurrentActivity();
        if (host != null) {
            host.hideProgress();
        }
    }

    @Override
    public void startRequestData() {
        showProgress();
    }

    @Override
    public void requestDataFail(String errorMessage) {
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
        showToast(com.app.core.R.string.net_unable);
    }

    @Override
    public void onDestroy() {
        Presenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (getActivity() instanceof SimpleCoreActivity) {
            ((SimpleCoreActivity) getActivity()).unregisterActivityResult(this);
        }
        super.onDestroy();
    }
}
