package com.selrevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web view that shows the campus pages. */
public class ShowImageWebView extends WebView {

    public ShowImageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
