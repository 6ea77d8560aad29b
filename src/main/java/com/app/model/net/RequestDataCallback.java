/*
 * Carries a request's result back to its caller and lets the caller cancel it. The three
 * dataCallback overloads forward down to the one-argument form, so a subclass overrides whichever
 * level of detail it needs. The call and the optional presenter are held through weak references,
 * and a presenter given to a constructor also registers this callback with addCallback. onRetry
 * turns retry notices into toasts on the current activity when the callback was made for
 * main-thread delivery with notification on.
 */
package com.app.model.net;

import com.app.activity.CoreActivity;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.util.Util;

import okhttp3.Call;

import java.lang.ref.WeakReference;

import mvp.BasePresenter2;

/**
 * description: 请求数据回调
 */

public class RequestDataCallback<T> {
    /**
     * 是否在子线程回应(接口返回后)
     */
    private boolean isBackOnSubThread = false;
    /**
     * 是否需要通知重试次数
     */
    private boolean needNotifyRetry = false;
    /**
     * -1 until setRequestTryTimes is called; this class only stores it.
     */
    private int requestTryTimes = -1;
    /**
     * Whether any retry so far switched hosts; it picks which toast onRetry shows.
     */
    private boolean hostHasChanged = false;
    private WeakReference<BasePresenter2> presenterWeakReference = null;
    private WeakReference<Call> callWeakReference = null;

    public RequestDataCallback() {
    }

    /**
     * Does nothing when no call is set or the call has been collected.
     */
    public void cancel() {
        if (callWeakReference != null) {
            Call call = callWeakReference.get();
            if (call != null) {
                MLog.i("requestDataCallback", "cancel:" + call.request().url().url().toString());
                call.cancel();
            }
        }
    }

    public void dataCallback(T result) {

    }

    /**
     * The code and the raw bytes are dropped unless a subclass overrides these forms.
     */
    public void dataCallback(int code, T result) {
        dataCallback(result);
    }

    public void dataCallback(int code, T result, byte[] response) {
        dataCallback(code, result);
    }

    public BasePresenter2 getBindPresenter() {
        BasePresenter2 ret = null;
        if (presenterWeakReference != null) {
            ret = presenterWeakReference.get();
        }
        return ret;
    }

    public int getRequestTryTimes() {
        return requestTryTimes;
    }

    public boolean isBackOnSubThread() {
        return isBackOnSubThread;
    }

    public boolean isNeedNotifyRetry() {
        return needNotifyRetry;
    }

    public void onRetry(boolean hasHostChanged, String host) {
        // Sub-thread callbacks never toast, even with needNotifyRetry set.
        if (isBackOnSubThread) {
            return;
        }
        if (!needNotifyRetry) {
            return;
        }
        if (hasHostChanged) {
            // Only ever set to true, so after one host switch every later retry shows the
            // request-failed toast.
            this.hostHasChanged = hasHostChanged;
        }
        CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
        // No toast when no CoreActivity is current.
        if (activity != null) {
            if (hostHasChanged) {
                // Debug builds append code 10004 for a host switch and 10002 for a same-host
                // retry.
                if (MLog.debug) {
                    activity.showToast(Util.getResString(R.string.error_request_fail) + " code:10004");
                } else {
                    activity.showToast(Util.getResString(R.string.error_request_fail));
                }

            } else {
                if (MLog.debug) {
                    activity.showToast(Util.getResString(R.string.error_request_timeout) + " code:10002");
                } else {
                    activity.showToast(Util.getResString(R.string.error_request_timeout));
                }
            }

        }
    }

    /**
     * null clears the reference, so cancel() then does nothing.
     */
    public void setCall(Call call) {
        if (call == null) {
            callWeakReference = null;
        } else {
            callWeakReference = new WeakReference<>(call);
        }

    }

    public void setRequestTryTimes(int requestTryTimes) {
        this.requestTryTimes = requestTryTimes;
    }

    public RequestDataCallback(boolean isBackOnSubThread, boolean needNotifyRetry, BasePresenter2 basePresenter) {
        this.isBackOnSubThread = isBackOnSubThread;
        this.needNotifyRetry = needNotifyRetry;
        if (basePresenter != null) {
            this.presenterWeakReference = new WeakReference<>(basePresenter);
            // The presenter is reached back only through the weak reference.
            basePresenter.addCallback(this);
        }
    }

    public RequestDataCallback(BasePresenter2 basePresenter) {
        if (basePresenter != null) {
            this.presenterWeakReference = new WeakReference<>(basePresenter);
            basePresenter.addCallback(this);
        }
    }

    @Deprecated
    public RequestDataCallback(boolean isBackOnSubThread, boolean needNotifyRetry) {
        // Same as the three-argument form with no presenter.
        this(isBackOnSubThread, needNotifyRetry, null);
    }

    /**
     * needNotifyRetry stays false, so onRetry never toasts.
     */
    public RequestDataCallback(boolean isBackOnSubThread) {
        this.isBackOnSubThread = isBackOnSubThread;
    }
}
