/*
 * OkHttp interceptor that logs method and URL before the request, and status, URL and body after
 * it.
 */
package cn.ss.smart_home.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求日志：请求地址、响应码与响应内容
 */
public class LogHttpCat implements Interceptor {

    private static final long MAX_BODY_LOG = 64 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogCat.e("--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // peekBody copies at most 64 KB without consuming the body, so later readers still get the
        // full response.
        LogCat.e("<-- " + response.code() + " " + request.url() + " "
                + response.peekBody(MAX_BODY_LOG).string());
        return response;
    }
}
