/*
 * Answers GET requests from HttpCacheModel before they reach the network. The cache is keyed by
 * the full request URL. A hit is wrapped by processed into a synthetic response built from the
 * cached bytes. Non-GET methods, misses and any exception thrown during the lookup fall through to
 * chain.proceed.
 */
package com.app.model.net;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class ApiCacheInterceptor implements Interceptor {

    /**
     * The Source is created once and shared by every source() call, so the body's bytes can be
     * read through only once.
     */
    private Response processed(final byte[] data, Request request){
        Source source = Okio.source( new ByteArrayInputStream(data));

        ResponseBody body = new ResponseBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/json");
            }

            @Override
            public long contentLength() {
                return  data.length;
            }


            @Override
            public BufferedSource source() {
                return Okio.buffer( source);
            }

        };

        Response.Builder builder = new Response.Builder();
        // Code 299 with message "cache" marks the response as coming from the cache. It still
        // counts as 2xx, so OkHttp's isSuccessful is true and DownloadFileHandler's "above 299"
        // failure check lets it through.
        builder.code(299);
        builder.request(request);
        builder.body(body);
        builder.protocol(Protocol.HTTP_1_1);
        builder.message("cache");
        Response response = builder .build();
        return response;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String method = request.method();
        if (!method.equals("GET")){
            return chain.proceed( request);
        }

        String url = "";

        byte[] hit = null;
        // A lookup failure is printed and treated as a miss, so the request still goes to the
        // network.
        try {
            url = request.url().url().toString();
            hit = HttpCacheModel.getInstance().hit(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hit != null){
            return processed(hit,request);
        }
        return chain.proceed(request);

    }
}
