/*
 * Stores the Context and WebView passed at construction, plus a Handler bound to the constructing
 * thread's looper.
 */
package com.selrevik.activity;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

public class JsOperator {
    private Handler handler = new Handler();

    private Context context;
    WebView webView;

    public JsOperator(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }



}
