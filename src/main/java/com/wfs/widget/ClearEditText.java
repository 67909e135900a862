/*
 * A text watcher sets or removes the right-hand compound drawable after every edit, and the touch
 * handler reads that drawable both to decide whether the field can be cleared and to size the tap
 * area.
 */
package com.wfs.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** An EditText that shows a clear icon at its end while it holds text; a tap on it clears the text. */
public class ClearEditText extends EditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Intrinsic bounds keep the icon at its natural size, and onTouchEvent measures
                // its hit area with that size.
                Drawable icon = s.length() > 0
                        ? getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel) : null;
                setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right-hand drawable set by afterTextChanged. It is null while the field
        // is empty, so a tap on an empty field is passed on as a normal touch.
        Drawable icon = getCompoundDrawables()[2];
        if (icon != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - icon.getIntrinsicWidth()) {
            setText("");
            // Clearing the text runs afterTextChanged, which removes the icon again.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
