/*
 * Dialog with the popup_dialog_style theme that shows a progress indicator and a message from the
 * progress_dialog layout. Callers set the text with either overload of setMessage and show or hide
 * it with showDialog and dismissDialog.
 */
package com.selrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrevik.R;

/**
 *         描述:进度条
 * 
 */
public class ProgersssDialog extends Dialog {
	
	private Context context;
	private ProgressBar progressBar;
	private TextView messageView;

	public ProgersssDialog(Context context) {
		super(context, R.style.popup_dialog_style);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout's root parameters are not applied until
		// setContentView attaches it.
		View v = inflater.inflate(R.layout.progress_dialog, null);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_dialog_img);
		messageView = (TextView) v.findViewById(R.id.progress_dialog_txt);
		setContentView(v);
	}
	
	public void setMessage(String message) {
		messageView.setText(message);
	}
	
	public void setMessage(int resourceId) {
		// This overload takes a string resource id, not the number to display.
		messageView.setText(resourceId);
	}

	public void showDialog() {
		show();
	}
	
	public void dismissDialog() {
		// The isShowing check lets dismissDialog be called more than once, or before the dialog
		// was ever shown.
		if (isShowing()) {
			dismiss();
		}
	}

}
