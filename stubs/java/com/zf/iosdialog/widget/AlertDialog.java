/*
 * Replacement for an outside dialog library that no registry serves: a title, a message and two
 * buttons, with only the members the app calls. A button runs its listener and closes the dialog.
 */
package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a plain vertical Dialog with a title, a message and two buttons; builder() must run
 * before any setter or show(), because it creates every view they use.
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView title;
    private TextView message;
    private Button negative;
    private Button positive;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        message = new TextView(context);
        negative = new Button(context);
        positive = new Button(context);
        // Both buttons stay hidden until button() shows them, so a button that is never set never
        // appears.
        negative.setVisibility(View.GONE);
        positive.setVisibility(View.GONE);
        layout.addView(title);
        layout.addView(message);
        layout.addView(negative);
        layout.addView(positive);
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        return this;
    }

    public AlertDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public AlertDialog setMsg(String text) {
        message.setText(text);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return button(negative, text, listener);
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return button(positive, text, listener);
    }

    private AlertDialog button(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
