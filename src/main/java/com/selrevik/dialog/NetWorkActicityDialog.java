/*
 * Activity shown as a dialog that tells the user to log in again, with the text taken from the
 * intent's "content" extra. The button and the back key both lead to logout, which clears the
 * JPush alias and tags, stores isLogin as false and opens LoginActivity. AppManager is then asked
 * to close the other activities, passing LoginActivity's class, so the user ends up on the login
 * screen.
 */
package com.selrevik.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.selrevik.R;
import com.selrevik.activity.BaseActivity;
import com.selrevik.activity.LoginActivity;
import com.wfs.common.AppManager;
import com.wfs.util.SharedPreferencesUtils;

import java.util.LinkedHashSet;

/**
 * 
 *         描述:App重新登录
 * 
 */
public class NetWorkActicityDialog extends BaseActivity implements View.OnClickListener{

	private Button doneButton;
	TextView contentView;
	String content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_out_dialog);
		
		// 设置宽度
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		initViews();

		doneButton.setOnClickListener(this);
		// A missing extra gives null, and the dialog then shows empty text.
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
	 * 单击退出对话框
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_product_done:
			logout();
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cannot dismiss this dialog; it runs logout, and returning true stops the default
		// back handling.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			logout();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 退出APP
	 */
	void logout(){
		// Clearing the alias and tags stops push messages meant for the previous user from
		// reaching this device.
		JPushInterface.setAlias(this, "", null);//退出将别名设置为空
		JPushInterface.setTags(this, new LinkedHashSet<String>(), null);//退出将标签设置为空
		// Written before the login screen opens, so code that reads "isLogin" afterwards sees the
		// user as logged out.
		SharedPreferencesUtils.put(this, "isLogin", false);
		NetWorkActicityDialog.this.startActivity(new Intent(NetWorkActicityDialog.this,LoginActivity.class));
		AppManager.getInstance().finishOtherActivities(LoginActivity.class);
	}
	
}
