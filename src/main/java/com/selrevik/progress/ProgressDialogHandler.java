/*
 * A Handler that shows or dismisses one progress dialog in response to MSG_SHOW_DIALOG and
 * MSG_DISMISS_DIALOG messages, so callers post a message instead of touching the dialog directly.
 * The dialog is built on first show and held in a field until a dismiss clears it. When
 * cancelable, cancelling the dialog calls the ProgressCancelListener. A show request does nothing
 * unless AppManager reports the context's class through hasActivity.
 */
package com.selrevik.progress;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.selrevik.dialog.ProgersssDialog;
import com.wfs.common.AppManager;

public class ProgressDialogHandler extends Handler {

    public static final int MSG_SHOW_DIALOG = 1;
    public static final int MSG_DISMISS_DIALOG = 2;

    private ProgersssDialog dialog;

    private Context context;
    private ProgressCancelListener listener;

    private boolean showDialog = true;
    private boolean cancelable = true;

    public ProgressDialogHandler(Context context, ProgressCancelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public ProgressDialogHandler(Context context, ProgressCancelListener listener, boolean showDialog) {
        this.context = context;
        this.listener = listener;
        this.showDialog = showDialog;
    }

    public ProgressDialogHandler(Context context, ProgressCancelListener listener,
                                 boolean showDialog, boolean cancelable) {
        this.context = context;
        this.listener = listener;
        this.showDialog = showDialog;
        this.cancelable = cancelable;
    }

    private void showProgressDialog(String message) {
        // When hasActivity rejects the context's class, the show message is dropped and no dialog
        // is created.
        if(AppManager.getInstance().hasActivity(context.getClass())) {
            // An existing dialog is left untouched, so a repeated show message neither creates a
            // second dialog nor changes its text.
            if (dialog == null) {
                dialog = new ProgersssDialog(context);
                dialog.setCancelable(cancelable);
                dialog.setMessage(message);
                if (cancelable) {
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            listener.onCancelProgress();
                        }
                    });
                }
                // With showDialog false the dialog is still built and stored but never shown, and
                // dismissProgressDialog skips it because it is not showing.
                if (dialog != null && !dialog.isShowing() && showDialog) {
                    dialog.show();
                }
            }
        }
    }

    private void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Clearing the field lets the next show message build a fresh dialog with the current
            // cancelable setting.
            dialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_DIALOG:
                // Always shows the same fixed text; msg.obj and msg.arg values are not read.
                showProgressDialog("请稍候...");
                break;
            case MSG_DISMISS_DIALOG:
                dismissProgressDialog();
                break;
        }
    }
}
