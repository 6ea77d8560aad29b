/*
 * Decrypts responses whose Content-Type contains "sealed/json" and hands later stages a plain JSON
 * response instead. intercept checks the header, processed(Response) reads and decrypts the whole
 * body with RSAUtil.decryptPublicKey, and processed(byte[], Request) wraps the plaintext in a new
 * response. A failed decryption becomes an IOException, so callers see a network error rather than
 * the sealed bytes.
 */
package com.app.model.net;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.app.util.RSAUtil;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class SealedJsonInterceptor implements Interceptor {

    /**
     * Returns null when the body is missing, decryption yields null, or anything throws; by then
     * bytes() has already consumed the original body.
     */
    private Response processed(Response response) {
        //解密下json
        try {
            if (response.body() != null) {
                byte[] data = RSAUtil.decryptPublicKey(response.body().bytes());
                if (data != null) {
                    return processed(data, response.request());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //走到这里,解密失败
        return null;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String contentType = response.header("Content-Type");
        // A substring match, so a value such as "sealed/json; charset=utf-8" also qualifies.
        if (!TextUtils.isEmpty(contentType) && contentType.contains("sealed/json")) {
            //contentType sealed/json sealed2application
            Response decrypted = processed(response);
            if (decrypted == null) {
                throw new IOException("Unable to decrypt sealed/json response");
            }
            return decrypted;
        }

        return response;
    }

    /**
     * Nothing from the original response is kept but the request: the status is always 200,
     * headers are dropped, and the body is typed application/json with the plaintext's length.
     */
    private Response processed(byte[] data, Request request) {
        // The source wraps one stream over data, so the new body can be read only once.
        Source alterResponseSource = Okio.source(new ByteArrayInputStream(data));
        //okhttp3.ResponseBody 是单次使用,如果body被读取过,再读内容会抛IllegalStateException
        ResponseBody body = new ResponseBody() {
            @Override
            public long contentLength() {
                return data.length;
            }

            @Override
            public MediaType contentType() {
                return MediaType.parse("application/json");
            }

            @Override
            public BufferedSource source() {
                return Okio.buffer(alterResponseSource);
            }
        };

        //response 用新的替换
        Response.Builder responseBuilder = new Response.Builder();
        responseBuilder.code(200);
        responseBuilder.request(request);
        responseBuilder.body(body);
        responseBuilder.message("sealed2application"); //message
        responseBuilder.protocol(Protocol.HTTP_1_1);
        return responseBuilder.build();
    }
}
