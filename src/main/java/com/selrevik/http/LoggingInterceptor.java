/*
 * Logs each request's method, URL, headers and body, then the response status, round-trip time,
 * URL and both bodies through Logger, but only when HttpMethods.logsRequests holds; otherwise the
 * request passes straight on.
 */
package com.selrevik.http;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpEngine;

import okio.Buffer;
import okio.BufferedSource;

/** 请求拦截， 可以进行日志打印等 **/
public class LoggingInterceptor implements Interceptor {
    private final Charset charset = Charset.forName("UTF-8");
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!HttpMethods.logsRequests()) {
            return chain.proceed(request);
        }
        RequestBody requestBody = request.body();
        String body = null;
        // The request body is copied into a scratch buffer for printing; with no Content-Type
        // charset, the text is read as UTF-8.
        if(requestBody != null){
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = this.charset;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(this.charset);
            }
            body = buffer.readString(charset);
        }
        Logger.d("发送请求\nmethod：%s\nurl：%s\nheaders: %sbody：%s",request.method(),request.url(), request.headers(), body);

        // The timing spans chain.proceed, so it includes the network call and everything further
        // down the chain.
        long t1 = System.nanoTime();
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();

        long duration = TimeUnit.NANOSECONDS.toMillis(t2 - t1);

        ResponseBody responseBody = response.body();
        String rBody = null;
        // Responses without a body, such as replies to HEAD or 204 and 304, leave rBody null, and
        // it is logged as null.
        if (HttpEngine.hasBody(response)) {
            BufferedSource source = responseBody.source();
            // Buffers the whole body; reading a clone below leaves the original bytes unread for
            // Retrofit's converter.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Charset responseCharset = charset;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    // If the declared charset is unsupported, the exception is printed and the
                    // text is read as UTF-8.
                    responseCharset = contentType.charset(charset);
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
            }
            rBody = buffer.clone().readString(responseCharset);
        }

        Logger.d("收到响应 %s%s %sms\n请求url：%s\n请求body：%s\n响应body：%s", response.code(), response.message(), duration,response.request().url(),body,rBody);

        return response;
    }
}
