/*
 * Activity shown as a dialog that displays a message passed in the intent's "content" extra. Its
 * single button and the back key both close it through AppManager by class rather than by calling
 * finish().
 */
package com.selrevik.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.selrevik.R;
import com.selrevik.activity.BaseActivity;
import com.selrevik.entity.User;
import com.wfs.common.AppManager;

/**
 * 
 *         描述:应用内消息弹窗
 * 
 */
public class MsgShowActicityDialog extends BaseActivity implements View.OnClickListener{

	private Button doneButton;
	TextView contentView;
	String content;
	User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the logout dialog layout, so the message goes into the view with id
		// dialog_webview.
		setContentView(R.layout.login_out_dialog);
		
		// 设置宽度
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		initViews();

		doneButton.setOnClickListener(this);
		content = getIntent().getStringExtra("content");
		contentView.setText(content);
		
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		contentView = (TextView) findViewById(R.id.dialog_webview);
		doneButton = (Button) findViewById(R.id.dialog_product_done);
	}

	/**
	 * 退出对话框
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_product_done:
			// Asks AppManager to finish the activity by class, which closes the dialog through
			// AppManager's own bookkeeping.
			AppManager.getInstance().finishActivity(MsgShowActicityDialog.class);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and closes the dialog the same way as the button, so the default back
		// handling never runs.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			AppManager.getInstance().finishActivity(MsgShowActicityDialog.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
