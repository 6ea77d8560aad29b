package com.app.model.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.util.NUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client. Every backend call is a form POST to a path under the current backend
 * url, with the common fields of NUtil.post and the session token as the "sid" header; its JSON
 * answer is parsed into the callback's bean and handed over on the main thread. Retries, host
 * switching and failures follow HttpResponseHandler.
 */
public class HTTPCaller {

    /** Request header that carries the session token. */
    public static final String HEADER_SESSION = "sid";
    private static final int MAX_ERRORS = 50;
    private static HTTPCaller instance;

    private final OkHttpClient client;
    private final Map<String, Call> autoCancelCalls = new HashMap<>();
    private final LinkedList<String> errors = new LinkedList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String token;

    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    private HTTPCaller() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                // HttpResponseHandler makes the retries (counting try_no), OkHttp none of its own
                .retryOnConnectionFailure(false)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String sid = token;
                    if (sid != null && request.header(HEADER_SESSION) == null) {
                        request = request.newBuilder().header(HEADER_SESSION, sid).build();
                    }
                    return chain.proceed(request);
                })
                .addInterceptor(new ApiCacheInterceptor())
                .addInterceptor(new SealedJsonInterceptor())
                .eventListenerFactory(HttpEventListener.getFactory(FlowManager.instance().newFlow("http")))
                .build();
    }

    /** The session token sent with every request from now on (null: none). */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Posts params (plus NUtil's common fields) to path, a path under the current backend url or
     * a full url, and answers the callback with the parsed bean, or with null and the failure code.
     */
    public <T> void post(String path, List<NameValuePair> params, Class<T> type, RequestDataCallback<T> callback) {
        ArrayList<NameValuePair> list = new ArrayList<>(params);
        NUtil.post(list);
        FormBody.Builder body = new FormBody.Builder();
        for (NameValuePair pair : list) {
            if (pair.getValue() != null) {
                body.add(pair.getName(), pair.getValue());
            }
        }
        String url = resolve(path);
        execute(new Request.Builder().url(url).post(body.build()), null, new JsonHandler<>(url, type, false, callback));
    }

    /** Like post, with the file as the multipart field fileField. */
    public <T> void upload(String path, List<NameValuePair> params, String fileField, File file, Class<T> type,
                           RequestDataCallback<T> callback) {
        String url = resolve(path);
        execute(new Request.Builder().url(url).post(multipart(params, fileField, file)), null,
                new JsonHandler<>(url, type, false, callback));
    }

    /**
     * Uploads on the calling thread (never the main one) and returns the JSON answer, or null
     * when the upload failed.
     */
    public JSONObject uploadNow(String path, List<NameValuePair> params, String fileField, File file) {
        String url = resolve(path);
        Request request = new Request.Builder().url(url).post(multipart(params, fileField, file)).build();
        try (Response response = client.newCall(request).execute()) {
            byte[] data = response.body() == null ? null : response.body().bytes();
            if (response.code() > 299) {
                addError(url, response.code(), data);
                return null;
            }
            return parse(data, JSONObject.class);
        } catch (Exception e) {
            addError(url, HttpResponseHandler.STATUS_NORMAL_ERROR, String.valueOf(e.getMessage()).getBytes());
            return null;
        }
    }

    private static RequestBody multipart(List<NameValuePair> params, String fileField, File file) {
        ArrayList<NameValuePair> list = new ArrayList<>(params);
        NUtil.post(list);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (NameValuePair pair : list) {
            if (pair.getValue() != null) {
                body.addFormDataPart(pair.getName(), pair.getValue());
            }
        }
        body.addFormDataPart(fileField, file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")));
        return body.build();
    }

    /** GETs a url; with useCache its answer is kept and a later GET of it is answered from memory. */
    public <T> void get(String path, Class<T> type, boolean useCache, RequestDataCallback<T> callback) {
        String url = resolve(path);
        execute(new Request.Builder().url(url).get(), null, new JsonHandler<>(url, type, useCache, callback));
    }

    /** GETs a file into the handler's file (an image's 403 goes through the retry api). */
    public void download(String url, DownloadFileHandler handler) {
        Request.Builder builder = new Request.Builder().url(url).get();
        if (handler.isAppend() && handler.getFileLength() > 0) {
            builder.header("Range", "bytes=" + handler.getFileLength() + "-");
        }
        Call call = client.newBuilder().addInterceptor(new Img403To302Interceptor()).build().newCall(builder.build());
        handler.setCall(call);
        call.enqueue(handler);
    }

    public void execute(Request.Builder builder, Header[] headers, HttpResponseHandler handler) {
        if (headers != null) {
            for (Header header : headers) {
                builder.header(header.getName(), header.getValue());
            }
        }
        Call call = client.newCall(builder.build());
        handler.setCall(call);
        handler.addAutoCancelMap(call);
        call.enqueue(handler);
    }

    public synchronized void add(String key, Call call) {
        if (key != null) {
            autoCancelCalls.put(key, call);
        }
    }

    public synchronized void removeRequest(String key) {
        if (key != null) {
            autoCancelCalls.remove(key);
        }
    }

    /** Keeps the latest failures (url, code, message) for the logs. */
    public synchronized void addError(String url, int code, byte[] data) {
        String text = url + " code:" + code + (data == null ? "" : " " + new String(data, StandardCharsets.UTF_8));
        MLog.e("http", text);
        errors.addLast(text);
        if (errors.size() > MAX_ERRORS) {
            errors.removeFirst();
        }
    }

    public int queuedCallsCount() {
        return client.dispatcher().queuedCallsCount();
    }

    public int runningCallsCount() {
        return client.dispatcher().runningCallsCount();
    }

    private static String resolve(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return RuntimeData.getInstance().getURL(path);
    }

    /**
     * Parses a JSON answer into type (String: the text itself); null when there is none or it
     * does not parse.
     */
    @SuppressWarnings("unchecked")
    static <T> T parse(byte[] data, Class<T> type) {
        if (data == null || data.length == 0) {
            return null;
        }
        String text = new String(data, StandardCharsets.UTF_8);
        if (type == String.class) {
            return (T) text;
        }
        try {
            return JSON.parseObject(text, type);
        } catch (Exception e) {
            MLog.e("http", "json error " + type.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /** Turns the answer into the callback's bean and calls it back (on the main thread unless asked otherwise). */
    private class JsonHandler<T> extends HttpResponseHandler {

        private final Class<T> type;
        private final boolean useCache;
        private final RequestDataCallback<T> callback;

        JsonHandler(String url, Class<T> type, boolean useCache, RequestDataCallback<T> callback) {
            super(false, false, url);
            this.type = type;
            this.useCache = useCache;
            this.callback = callback;
            requestKey = url;
            if (callback != null && callback.getRequestTryTimes() >= 0) {
                setMaxTryTimes(callback.getRequestTryTimes());
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
            if (useCache && statusCode == 200) {
                HttpCacheModel.getInstance().put(url, binaryData);
            }
            deliver(statusCode, parse(binaryData, type), binaryData);
        }

        @Override
        public void onFailure(int statusCode, byte[] binaryData) {
            super.onFailure(statusCode, binaryData);
            deliver(statusCode, null, binaryData);
        }

        @Override
        public void onRetry(boolean isChangeHost, String newHost) {
            if (callback != null) {
                mainHandler.post(() -> callback.onRetry(isChangeHost, newHost));
            }
        }

        @Override
        public void setCall(Call call) {
            if (callback != null) {
                callback.setCall(call);
            }
        }

        private void deliver(int code, T result, byte[] data) {
            if (callback == null) {
                return;
            }
            if (callback.isBackOnSubThread()) {
                callback.dataCallback(code, result, data);
            } else {
                mainHandler.post(() -> callback.dataCallback(code, result, data));
            }
        }
    }
}
