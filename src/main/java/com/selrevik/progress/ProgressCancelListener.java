/*
 * Callback that ProgressDialogHandler invokes when the user cancels its progress dialog.
 */
package com.selrevik.progress;

public interface ProgressCancelListener {
    void onCancelProgress();
}
