/*
 * Activity shown as a dialog that offers an app update described by a Version passed in the
 * intent. It lists the release notes and either installs an already-downloaded valid APK or starts
 * a download after a network warning and a storage permission request. Download progress comes
 * back through broadcasts that rewrite the main button's label. When the version is marked as
 * forced (is_force == 1), cancelling or pressing back finishes every activity and ends the
 * process. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.selrevik.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selrevik.MyApplication;
import com.selrevik.R;
import com.selrevik.activity.PermissionsActivity;
import com.selrevik.entity.Version;
import com.selrevik.service.UpdateManager;
import com.selrevik.util.Common;
import com.selrevik.util.Util;
import com.wfs.common.AppManager;
import com.wfs.util.StringUtils;
import com.zf.iosdialog.widget.AlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 *         描述:更新提示
 * 
 */
public class AppCodeUpActicityDialog extends Activity implements View.OnClickListener {

	/**
	 * Request code used both to start PermissionsActivity and to recognise its result in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE_PERMISSION = 1229;
	static final String[] PERMISSIONS = new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE };
	
	private Button doneButton;
	private TextView webView;
	TextView cancelView;
	private Context context;
	Toast toast;
	MyApplication app;
	Version version;
	String fileName;

	/**
	 * Handles "app_up_num" broadcasts: "type" true carries a progress percentage in "num", and
	 * "type" false means the download failed, which re-enables the button so the user can try
	 * again.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			if(intent!=null){
				if(intent.getBooleanExtra("type", false)){
					int num = intent.getIntExtra("num", 0);
					// At exactly 100 the label becomes "install"; any other value, including the
					// default 0, shows as a percentage.
					if(num == 100){
						doneButton.setText("安装");
					}else{
						doneButton.setText("正在下载("+num+"%)");
					}
				}else{
					doneButton.setEnabled(true);
					doneButton.setText("文件出错");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_up_dialog);
		context = this;
		AppManager.getInstance().addActivity(this);
		// Must be registered before any download starts, or early progress broadcasts are missed.
		IntentFilter filter = new IntentFilter("app_up_num");
		registerReceiver(receiver, filter);
		
		app = MyApplication.getInstance();

		// 设置宽度
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		initViews();

		// Both extras may be missing; version stays null then, and the force checks below treat it
		// as not forced.
		version = (Version) getIntent().getSerializableExtra("version");
		fileName = getIntent().getStringExtra("fileName");
		
		if(version!=null&&!StringUtils.isEmpty(version.getInfo())){
			// The regex "[|]" matches a literal pipe; a bare "|" would be an empty alternation and
			// split between every character. For example "fix login|new icons" becomes two lines,
			// "fix login" and "new icons".
			String[] temp = version.getInfo().split("[|]");
			String str = "";
			for (int i = 0; i < temp.length; i++) {
				if(i==0){
					str = temp[0];
				}else{
					str = str + "\n" + temp[i];
				}
			}
			webView.setText(str);
		}else{
			// Fallback release note used when there is no version or its info text is empty.
			webView.setText("修改部分BUG");
		}
		
		doneButton.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		webView = (TextView) findViewById(R.id.dialog_webview);
		 webView.setMovementMethod(ScrollingMovementMethod.getInstance());
		doneButton = (Button) findViewById(R.id.dialog_product_done);
		cancelView = (TextView) findViewById(R.id.dialog_product_cancel);

	}

	/**
	 * 取消退出对话框，确定开始升级
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_product_cancel:
			// A forced update cannot be skipped: declining closes every activity tracked by
			// AppManager and then exits the process.
			if(version!=null&&version.getIs_force()==1){
				finish();
				AppManager.getInstance().finishAllActivity();
				System.exit(0);
			}else{
				finish();
			}
			break;
		case R.id.dialog_product_done:
			startDownload();
			break;
		}
	}

	void startDownload(){
		// The APK lives under Common.DOWNLOAD_DIR, so nothing can happen without mounted external
		// storage.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File file = new File(Common.DOWNLOAD_DIR+"/"+fileName);
			// A complete file that passes Util.isApkValid is installed directly, with no new
			// download.
			if(file.exists()&&(Util.isApkValid(AppCodeUpActicityDialog.this, Common.DOWNLOAD_DIR+"/"+fileName))){
				Util.installApk(AppCodeUpActicityDialog.this, file);
			}else{
				if(app.canDownload()){
					//判断是否是在wifi模式下
					if (!Util.isWifi(this)) {
						// Off Wi-Fi the user must first confirm the data use; cancelling closes
						// this dialog and confirming goes on to the permission request.
						new AlertDialog(this).builder()
								.setTitle("温馨提示")
								.setMsg("当前不是WIFI在线，下载会产生数据流量，是否下载？")
								.setNegativeButton("取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										AppManager.getInstance().finishCurrentActivity();
									}
								})
								.setPositiveButton("确定", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										requestPermission();
									}
								}).show();
					}else{
						requestPermission();
					}
					// Runs as soon as the warning dialog is shown, before the user answers, so the
					// button is already disabled while the choice is pending.
					doneButton.setEnabled(false);
					doneButton.setText("正在下载中");
				}else{
					// When canDownload is false the button is only disabled and relabelled; no
					// download or permission request is started.
					doneButton.setEnabled(false);
					doneButton.setText("正在下载中");
				}
			}
		}else{
			showToast("SD卡不存在, 无法下载更新程序");
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The cancel label depends on whether the update is forced, since in that case cancelling
		// quits the app.
		if(version!=null&&version.getIs_force()==1){
			cancelView.setText("忍痛离开");
		}else{
			cancelView.setText("以后再说");
		}
		if(app.canDownload()){
			doneButton.setEnabled(true);
			String apkPath = Common.DOWNLOAD_DIR+"/"+fileName;
			File file = new File(apkPath);
			// Decides the button label again on each resume, so a download that finished while the
			// activity was paused shows as installable.
			if(file.exists()&&(Util.isApkValid(AppCodeUpActicityDialog.this, apkPath))){
				doneButton.setText("安装");
			}else{
				doneButton.setText("立即升级");
				// A file that exists but fails validation is deleted, so the next startDownload
				// does not find it and downloads afresh.
				if(new File(apkPath).exists())
					new File(apkPath).delete();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, because key repeats report a repeat count above 0.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(version!=null&&version.getIs_force()==1){
				finish();
				AppManager.getInstance().finishAllActivity();
				System.exit(0);
				// The process is already exiting, so the return value is never acted on.
				return false;
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// Only the "Receiver not registered" case is ignored; any other
			// IllegalArgumentException is thrown again.
			if (e.getMessage().contains("Receiver not registered")) {
			} else {
				throw e;
			}
		}
	}
	
	/**
	 * 显示Toast
	 * 
	 * @param content
	 */
	protected void showToast(String content) {
		View view = View.inflate(context, R.layout.common_toast, null);
		TextView text = (TextView) view.findViewById(R.id.toast_text);
		text.setText(content);
		// One Toast is reused and its view replaced each time, so a new message replaces the one
		// on screen instead of queuing behind it.
		if (toast == null) {
			toast = new Toast(context);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	/**
	 * 显示资源字符串内容的Toast
	 * @param resId
	 */
	protected void showToast(int resId) {
		View view = View.inflate(context, R.layout.common_toast, null);
		TextView text = (TextView) view.findViewById(R.id.toast_text);
		text.setText(getResources().getString(resId));
		if (toast == null) {
			toast = new Toast(context);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
	
	// 运行时权限
	private void requestPermission() {
		// The user's choice comes back through onActivityResult with REQUEST_CODE_PERMISSION.
		PermissionsActivity.startForResult(this, REQUEST_CODE_PERMISSION, PERMISSIONS);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A denied permission closes this dialog. A granted one starts the download and its
		// notification. Other codes do nothing.
		if (requestCode == REQUEST_CODE_PERMISSION && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
			AppManager.getInstance().finishCurrentActivity();
		}else if(requestCode == REQUEST_CODE_PERMISSION && resultCode == PermissionsActivity.PERMISSIONS_GRANTED){
			// Builds the parameters UpdateManager needs: the download URL from the version, a
			// display name and the target file name that startDownload and onResume look for.
			Map<String, String> param = new HashMap<String, String>();
			param.put("url", version.getDown_url());
			param.put("name", "德亿智慧云");
			param.put("filename", fileName);
			UpdateManager manager= new UpdateManager(AppCodeUpActicityDialog.this, param,app);
			// 显示通知
			manager.showNotification();
		}
	}
}
