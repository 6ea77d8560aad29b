/*
 * Reroutes requests answered with 403 through a retry API on the app's own hosts, passing the
 * original URL as an encoded url parameter. intercept sends the request once; on 403, processed403
 * calls the retry API, and after each answer failedTry decides whether to move urlManager to its
 * next host and ask again, for up to five extra tries. Whatever response comes last is returned.
 */
package com.app.model.net;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import api.FacadeBase;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class Img403To302Interceptor implements Interceptor {
    /**
     * Path used when the app config names no 403 API.
     */
    private static final String API_UPLOAD_RETRY = "/upload/retry";

    /**
     * Returns null, which ends the loop, for 200, 403, 404, any status above 499, or a URL that is
     * not the retry API; otherwise it advances urlManager past the current host and builds a
     * retry-API request carrying only the url parameter.
     */
    private Request failedTry(Response response) {
        int code = response.code();
        if (code == 200 || code == 403 || code == 404 || code > 499) {
            return null;
        }

        String url = response.request().url().url().toString();
        MLog.d("img403", "code:" + code + " url:" + url);

        if (response.code() == 200 || !url.contains(get403Api())) {
            return null;
        }
        String imgUrl = response.request().url().queryParameter("url");

        // Without a urlManager no host rotation is possible, so the loop stops.
        if (RuntimeData.getInstance().urlManager != null) {
            RuntimeData.getInstance().urlManager.getNextUrl(response.request().url().host());

            String tryUrl = RuntimeData.getInstance().getURL(get403Api()) + "?url=" + Uri.encode(imgUrl);
            MLog.d("img403", "url:" + tryUrl);

            return response.request().newBuilder()
                    .method(response.request().method(), response.request().body())
                    .url(tryUrl)
                    .build();
        }
        return null;
    }

    private String get403Api() {
        String url = FacadeBase.getAppController().getAppConfig().getImg403Api();
        if (TextUtils.isEmpty(url)) {
            url = API_UPLOAD_RETRY;
        }

        return url;
    }

    private Response processed403(Chain chain, Response oldResponse) throws IOException {
        String url = oldResponse.request().url().url().toString();
        // The original URL is percent-encoded, so its ':' and '/' survive as one query value after
        // num=1.
        String retryUrl = RuntimeData.getInstance().getURL(get403Api()) + "?num=1&url=" + Uri.encode(url);
        MLog.d("Img403To302Interceptor", "processed403 " + url + " url:" + retryUrl);
        // If getURL gave no absolute URL, the 403 response is returned unchanged and still open.
        if (!retryUrl.startsWith("http://") && !retryUrl.startsWith("https://")) {
            return oldResponse;
        }

        Request.Builder reBuild = oldResponse.request().newBuilder();
        reBuild.url(retryUrl)
                .method(oldResponse.request().method(), oldResponse.request().body());

        // Each earlier response is closed before the next proceed so its connection is released.
        oldResponse.close();

        oldResponse = chain.proceed(reBuild.build());

        Request failedTryRequest = failedTry(oldResponse);
        int count = 0;
        // Example: if every answer is 400, five more requests follow (count 1 to 5) and the fifth
        // response is returned.
        while (failedTryRequest != null && count < 5) {
            count++; //重试5次
            //前面的都请求失败重请求，手动关闭
            oldResponse.close();
            oldResponse = chain.proceed(failedTryRequest);
            failedTryRequest = failedTry(oldResponse);
        }
        //到这个位置就是各种条件都不改变了，挣扎了这么久，死也不回头
        return oldResponse;
    }

    //如果所有域名都不行，会返回最后一次请求
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() == 403) {
            return processed403(chain, response);
        }

        return response;
    }
}
