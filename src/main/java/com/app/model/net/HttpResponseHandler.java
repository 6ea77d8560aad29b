/*
 * Serves as the OkHttp callback for one logical request and drives its recovery: a failed call is
 * first resent to the same URL a few times, then rebuilt against the next host from urlManager,
 * and the failure is reported only when neither applies. tryCall rebuilds the call and submits it
 * through HTTPCaller with this same handler, so the counters, flags and url field persist across
 * every attempt. onResponse treats 503 and 403 as host errors, and it delivers nothing once isFail
 * or isSuccess is set. Subclasses implement onSuccess and may override the onRetry, onProgress,
 * onStream and setCall hooks.
 */
package com.app.model.net;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.util.NUtil;
import com.app.util.Util;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.net.ssl.SSLException;

/**
 * description:网络请求回调
 *
 */
public abstract class HttpResponseHandler implements Callback {
    private boolean isStream = false;
    private boolean isFail = false;
    private boolean isSuccess = false;
    public String url = null;
    public String requestKey = null;
    private boolean autoCancel;

    private Header[] headers = null;
    /**
     * Counts resends to the same URL; it is reset to 0 after a host switch, so each host gets the
     * full number of retries.
     */
    private int tryTimes = 0; //重试次数(即重复请求次数)

    /**
     * -1 means not yet decided; the first onFailure picks 2, or 1 for the app's own URLs when more
     * than one host exists.
     */
    private int maxTryTimes = -1;
    /**
     * Never reset, so over the handler's life at most urlCount()-1 host switches happen.
     */
    private int tryUrlTimes = 0; //切换域名次数

    private String TAG = "http";
    public static final int STATUS_NORMAL_ERROR = -1;
    public static final int STATUS_CANCELED = -2;
    public static final int STATUS_HAVE_PROXY = -3;

    public HttpResponseHandler(boolean _isStream, boolean _autoCancel, String url) {
        this.url = url;
        this.isStream = _isStream;
        this.autoCancel = _autoCancel;
    }

    /**
     * Copies the failed call's request, points it at url unless that is empty, and resubmits it
     * through HTTPCaller with this handler as callback; the headers passed are the ones stored by
     * setRequestCache.
     */
    private synchronized void tryCall(Call call, String url, Header[] headers) {
        if (call == null) {
            return;
        }

        String method = call.request().method();
        MLog.d("cody", "httpcaller method:" + method + " body:" + call.request().body());

        Request.Builder builder = call.request().newBuilder();

        if (!TextUtils.isEmpty(url)) {
            builder.url(url);
        }

        if (TextUtils.equals(method, "POST")) {
            if (call.request().body() instanceof FormBody) {
                FormBody body = (FormBody) call.request().body();

                int cnt = body.size();
                ArrayList<NameValuePair> list = new ArrayList<>(1);
                String tryNo = "";
                if (cnt > 0) {
                    for (int i = 0; i < cnt; i++) {
                        String name = body.name(i);
                        String value = body.value(i);
                        // These fields are dropped here and not re-added in this method; the
                        // remaining list goes through NUtil.post before the form body is rebuilt.
                        if (TextUtils.equals(name, "dno") ||
                                TextUtils.equals(name, "dno1") ||
                                TextUtils.equals(name, "ckey") ||
                                TextUtils.equals(name, "h") ||
                                TextUtils.equals(name, "ts")) {
                            continue;
                        }
                        if (TextUtils.equals(name, "try_no")) {
                            tryNo = value;
                        } else {
                            if (value != null) {
                                list.add(new NameValuePair(name, value));
                            }
                        }
                    }
                }

                // try_no counts attempts: an absent value becomes "1", "2" becomes "3", and a
                // non-numeric value such as "x" falls back to "1".
                if (TextUtils.isEmpty(tryNo)) {
                    tryNo = "1";
                } else {
                    try {
                        int n = Integer.parseInt(tryNo);
                        tryNo = String.valueOf(++n);
                    } catch (Exception e) {
                        e.printStackTrace();
                        tryNo = "1";
                    }
                }

                list.add(new NameValuePair("try_no", tryNo));

                NUtil.post(list);
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                for (NameValuePair pair : list) {
                    if (pair.getValue() == null)
                        continue;
                    bodyBuilder.add(pair.getName(), pair.getValue());
                }
                builder.post(bodyBuilder.build());
                HTTPCaller.Instance().execute(builder, headers, this);
            } else {
                // A non-form POST body, like any other method, is resent unchanged apart from the
                // URL.
                HTTPCaller.Instance().execute(builder, headers, this);
            }
        } else {
            HTTPCaller.Instance().execute(builder, headers, this);
        }
    }

    /**
     * 添加自动取消请求
     *
     * @param call
     */
    public void addAutoCancelMap(Call call) {
        if (autoCancel) {
            HTTPCaller.Instance().add(requestKey, call);
        }
    }

    /**
     * 切换域名
     * @return
     */
    public boolean changeHost(Call call, IOException e) {
        // Without a network a host switch cannot help, so false leaves onFailure to retry or
        // report.
        if (!Util.isNetworkAvailable()) {
            MLog.i(TAG, "网络不可用，不切换域名");
            return false;
        }
        HttpUrl httpUrl = call.request().url();
        String host = httpUrl.host();
        String method = call.request().method();
        //是否自有域名
        boolean isOurUrl = RuntimeData.getInstance().urlManager.isOurHost(host);
        // Hosts that urlManager does not recognise are never switched.
        if (!isOurUrl) {
            return false;
        }

        //切换到新域名
        String lastHost = host;
        String baseUrl = httpUrl.scheme() + "://" + host;
        // onRetry receives the old base (scheme plus failing host), not the new one.
        onRetry(true, baseUrl);
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            HTTPCaller.Instance().addError(httpUrl.url().toString(), -1, e.getMessage().getBytes());
        }
        // Example: with 3 managed URLs, tryUrlTimes can go 0→1→2, so two switches succeed and the
        // next call returns false.
        if (tryUrlTimes < RuntimeData.getInstance().urlManager.urlCount() - 1) {
            tryUrlTimes++;
            //1.切换下一个
            RuntimeData.getInstance().urlManager.getNextUrl(lastHost);
            MLog.e(TAG, "域名出错了,老域名:" + lastHost + " 重试域名:" +
                    RuntimeData.getInstance().urlManager.currentUrl);
            //2.重新请求下一个域名
            //使用path创建请求
            url = RuntimeData.getInstance().urlManager.currentUrl + httpUrl.url().getPath();
            String query = httpUrl.url().getQuery();

            if (!TextUtils.isEmpty(query)) {
                url = url + "?" + query;
            }
            tryCall(call, url, headers);
            return true;
        }

        return false;
    }

    /**
     * 获得请求头
     *
     * @param headers
     * @return
     */
    public Header[] getHeaders(Headers headers) {
        // One Header per name/value pair in header order; a repeated name yields repeated entries.
        Header[] ret = new Header[headers.size()];
        for (int i = 0; i < headers.size(); i++) {
            Header h = new Header(headers.name(i), headers.value(i));
            ret[i] = h;
        }
        return ret;
    }

    public void onProgress(long length, long totalLength, float speed, float percent) {

    }

    public void onRetry(boolean isChangeHost, String newHost) {
    }

    /**
     * 从自动取消请求Map中移除当前请求
     */
    public void removeFromAutoCancelMap() {
        if (autoCancel) {
            HTTPCaller.Instance().removeRequest(url);
        }
    }

    public void setMaxTryTimes(int maxTryTimes) {
        this.maxTryTimes = maxTryTimes;
    }

    /**
     * 设置缓存的headers
     *
     * @param headers
     */
    public void setRequestCache(Header[] headers) {
        this.headers = headers;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] binaryData);

    /**
     * Default behaviour records the error with HTTPCaller; an override that skips super loses that
     * record.
     */
    public void onFailure(int statusCode, byte[] binaryData) {
        HTTPCaller.Instance().addError(url, statusCode, binaryData);
    }

    public void onStream(int statusCode, InputStream stream) {
    }

    /**
     * 传入代理不适合发起请求
     */
    public void haveProxy() {
        // Reported as an ordinary failure with STATUS_HAVE_PROXY.
        onFailure(STATUS_HAVE_PROXY, "have proxy".getBytes());
    }

    /**
     * 自动取消请求
     * @return
     */
    public boolean isAutoCancel() {
        return autoCancel;
    }

    /**
     * Empty hook; the handler calls it with null when a request ends.
     */
    public void setCall(Call call) {

    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Removal comes before the cancel check so cancelled calls also leave the map.
        removeFromAutoCancelMap();
        if (call.isCanceled()) {
            MLog.i(TAG, "请求取消 canceled");
            setCall(null);
            return;
        }
        MLog.i(TAG, "请求失败:" + url);
        // Decided once, on the first failure: own URLs with several hosts get one retry because
        // host switching follows.
        if (maxTryTimes == -1) {
            maxTryTimes = 2;
            //自有域名,少一次重试
            if (RuntimeData.getInstance().urlManager.isOurUrl(url) &&
                    RuntimeData.getInstance().urlManager.urlCount() > 1) {
                maxTryTimes = 1;
            }
            MLog.i(TAG, "tryTimes:" + maxTryTimes);
        }

        //域名被禁等,直接切换域名
        if (e instanceof java.net.UnknownHostException || e instanceof SSLException) {
            if (changeHost(call, e)) {
                return;
            }
        } else if (tryTimes < maxTryTimes) {
            //重试一次
            if (MLog.debug) {
                e.printStackTrace();
            }

            try {
                // Blocks the OkHttp callback thread for 500 ms before resending.
                Thread.sleep(500);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            tryTimes++;
            onRetry(false, RuntimeData.getInstance().urlManager.currentUrl);
            MLog.i(TAG, "出错了,重试:" + tryTimes + " ;" + RuntimeData.getInstance().urlManager.currentUrl + " reason:" + e.getMessage());

            // An empty url keeps the request's current URL.
            tryCall(call, "", headers);
            return;
        } else {
            //切换下一个域名
            if (changeHost(call, e)) {
                // Example: maxTryTimes 1 with three own hosts allows two attempts per host, six in
                // all, before ordinary IO errors are reported.
                tryTimes = 0;
                return;
            }
        }

        // With isFail set, any later onResponse for this handler returns without delivering.
        isFail = true;

        call.cancel();

        if (e == null) {
            onFailure(STATUS_NORMAL_ERROR, new byte[0]);
        } else {
            int code = STATUS_NORMAL_ERROR;
            byte[] msg;
            if (e.getMessage() != null) {
                String text = e.getMessage();
                msg = text.getBytes();
                // The message "Canceled" maps to STATUS_CANCELED so callers can tell cancellation
                // apart from other errors.
                if (text.equals("Canceled")) {
                    code = STATUS_CANCELED;
                }
                MLog.i(TAG, "请求失败:code=" + code + " " + e.getMessage());
            } else {
                msg = new byte[0];
            }
            onFailure(code, msg);
        }

        setCall(null);
    }

    @Override
    public synchronized void onResponse(Call call, Response response) throws IOException {
        removeFromAutoCancelMap();
        //遇到503、403错误,视为域名出错,更换其他域名
        if (response.code() == 503 || response.code() == 403) {
            String url = this.url;
            String baseUrl = url + ": unknown error " + response.code();
            // The status travels in the exception's message so changeHost records it; if no switch
            // happens the response continues below and is reported through onFailure.
            if (changeHost(call, new UnknownHostException(baseUrl))) {
                response.close();
                return;
            }
        }

        if (isFail) {
            return;
        }

        if (isSuccess) {
            return;
        }

        // Set before the status is checked, so any later response is dropped even when this one is
        // a failure.
        isSuccess = true;

        int statusCode = response.code();

        if (this.isStream) {
            // For 200, onSuccess gets null headers and body, then onStream gets the open byte
            // stream; the body is not closed here, so the stream receiver owns it.
            if (statusCode == 200) {
                onSuccess(statusCode, null, null);
            }

            // 3xx and above count as failures; the body is not passed on and the response is
            // closed.
            if (statusCode > 299) {
                onFailure(response.code(), null);
                response.close();
            } else {
                onStream(statusCode, response.body().byteStream());
            }

        } else {
            // bytes() reads the whole body into memory before the status decides between onFailure
            // and onSuccess.
            byte[] binaryData = response.body().bytes();
            if (statusCode > 299) {
                onFailure(response.code(), binaryData);
            } else {
                onSuccess(statusCode, getHeaders(response.headers()), binaryData);
            }
        }

        setCall(null);
    }
}
