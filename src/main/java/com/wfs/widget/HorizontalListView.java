/*
 * A LinearLayout that lays out its children in a single horizontal row. The one-argument
 * constructor passes null attributes to the two-argument one.
 */
package com.wfs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A horizontal row of thumbnail views. */
public class HorizontalListView extends LinearLayout {

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
