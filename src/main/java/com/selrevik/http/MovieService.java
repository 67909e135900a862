/*
 * Retrofit GET endpoints that take a full URL: one returns the raw body, and the other appends the
 * map as query parameters and yields the body as a String.
 */
package com.selrevik.http;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 *
 * GET 请求
 */
public interface MovieService {
    @GET
    Observable<ResponseBody> fetchPage(@Url String netPageUrl);

    /**
     * 带有参数的get请求

     * @param netPageUrl
     * @param params 请求的参数key-value对
     */
    @GET
    Observable<String> fetchPageWithParams(@Url String netPageUrl, @QueryMap Map<String, String> params);


}
