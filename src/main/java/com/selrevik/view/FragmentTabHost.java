package com.selrevik.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

/** The support library's FragmentTabHost under the names MainActivity calls: a() sets up and adds tabs. */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(Context context, FragmentManager manager, int containerId) {
        setup(context, manager, containerId);
    }

    public void a(TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
        addTab(tabSpec, fragmentClass, args);
    }
}
