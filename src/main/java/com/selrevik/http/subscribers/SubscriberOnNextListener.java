/*
 * Receives the raw body string on success, or an HttpResult describing the failure.
 */
package com.selrevik.http.subscribers;

import com.selrevik.entity.HttpResult;

/**
 * 请求结果回调
 */
public interface SubscriberOnNextListener {
    void onSuccess(String subjects);
    void onFailure(HttpResult httpResult);
}
