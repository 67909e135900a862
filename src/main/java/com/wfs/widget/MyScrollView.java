/*
 * Passes ScrollView's scroll callback on to every registered listener, giving only the new
 * vertical offset in pixels. Listeners are called in the order they were added and are never
 * removed, so a listener added twice is called twice.
 */
package com.wfs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/** A ScrollView that tells its listeners the new scroll position on every scroll. */
public class MyScrollView extends ScrollView {

    public interface onScrollChangedListener {
        void onScrollChanged(int scrollY);
    }

    private final List<onScrollChangedListener> listeners = new ArrayList<onScrollChangedListener>();

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollChangedListener(onScrollChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        // ScrollView's own handling runs first, before any listener is called.
        super.onScrollChanged(left, top, oldLeft, oldTop);
        for (onScrollChangedListener listener : listeners) {
            listener.onScrollChanged(top);
        }
    }
}
