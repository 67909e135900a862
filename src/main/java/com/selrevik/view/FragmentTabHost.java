package com.selrevik.view;

import android.content.Context;
import android.util.AttributeSet;

/** The support library's FragmentTabHost, under the name that activity_main and MainActivity use. */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
