/*
 * Activity shown as a dialog that displays a message from the intent's "content" extra and then
 * logs the user out. The button and the back key both run the same logout. Logout clears the push
 * alias and tags, stores isLogin as false, opens the login screen and then asks AppManager to
 * close the other activities.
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

public class LoginOutActicityDialog extends BaseActivity{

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

		// this can be passed as the click listener only because the superclass is a
		// View.OnClickListener, as the @Override on onClick shows.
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
	 * 单击退出登录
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
		// Back does not just close the dialog; it forces the same logout, and returning true stops
		// the default back handling.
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
		// The login screen is started first, then AppManager.finishOtherActivities is called with
		// LoginActivity's class.
		JPushInterface.setAlias(this, "", null);//退出将别名设置为空
		JPushInterface.setTags(this, new LinkedHashSet<String>(), null);//退出将标签设置为空
		SharedPreferencesUtils.put(this, "isLogin", false);
		LoginOutActicityDialog.this.startActivity(new Intent(LoginOutActicityDialog.this,LoginActivity.class));
		AppManager.getInstance().finishOtherActivities(LoginActivity.class);
	}
	
}
