/*
 * Handles JPush broadcasts by dispatching on the intent action, after first logging every extra
 * through extrasToString. A registration ID is saved to shared preferences. A custom message whose
 * JSON parses to a MsgTuiSong of type 0 clears its notification and opens LoginOutActicityDialog.
 * An opened notification is parsed the same way and opens MsgShowActicityDialog for type 0, or a
 * campus web page for type 1, routed through LoginActivity when no user is logged in. Received
 * notifications, rich push callbacks, connection changes and unknown actions are only logged.
 */
package com.selrevik.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.selrevik.MyApplication;
import com.selrevik.activity.LoginActivity;
import com.selrevik.activity.UrlActivity;
import com.selrevik.dialog.LoginOutActicityDialog;
import com.selrevik.dialog.MsgShowActicityDialog;
import com.selrevik.entity.MsgTuiSong;
import com.selrevik.util.URLs;
import com.wfs.util.SharedPreferencesUtils;

import java.net.URLDecoder;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			// Saved under the key "registrationId", replacing any earlier value.
			SharedPreferencesUtils.put(context, "registrationId", regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			// Bundle.getInt returns 0 when the message carries no notification ID.
			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String content = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// Gson returns null for a null or empty string, which the null check below handles;
			// malformed JSON throws instead, and this branch does not catch it.
			MsgTuiSong msgTuiSong = new Gson().fromJson(content, MsgTuiSong.class);
			// Only type 0 acts on a custom message; every other type is ignored.
			if(msgTuiSong!=null&&msgTuiSong.getType()==0){
				JPushInterface.clearNotificationById(context, notificationId);
				Intent intent2 = new Intent(context,LoginOutActicityDialog.class);
				intent2.putExtra("content", msgTuiSong.getContent());
				// NEW_TASK is needed because a receiver's context is not an Activity and cannot
				// start one into an existing task.
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent2);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);//接收到的完整推送内容
			System.out.println("完整的推送内容====="+extra);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG,"[MyReceiver] 接收到推送下来的通知");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);//接收到的完整推送内容
			System.out.println("完整的推送内容====="+extra);
			// Any exception from parsing or from a type 1 message without a url is caught and
			// printed, so a bad push opens nothing.
			try {
				MsgTuiSong msgTuiSong = new Gson().fromJson(extra, MsgTuiSong.class);
				if(msgTuiSong.getType()==0){//内部消息
					Intent intent2 = new Intent(context,MsgShowActicityDialog.class);
					intent2.putExtra("content", msgTuiSong.getContent());
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent2);
				}else if(msgTuiSong.getType()==1){//外部链接
					String title ="";
					// Example: url "a.html?title=My%20Page&id=3" has "title" at index 7; skipping
					// 6 chars past it drops "title=", leaving "My%20Page&id=3", cut at "&" to
					// "My%20Page" and decoded to "My Page". Math.min keeps the start within the
					// string when "title" ends the url.
					if(msgTuiSong.getUrl().contains("title")){
						title =msgTuiSong.getUrl().substring(Math.min(msgTuiSong.getUrl().indexOf("title")+6, msgTuiSong.getUrl().length()));
						if(title.contains("&")){
							title = URLDecoder.decode(title.substring(0, title.indexOf("&")));
						}else{
							title = URLDecoder.decode(title);
						}
					}
					// Both branches build the same page URL and title; a logged-in user goes
					// straight to UrlActivity, otherwise LoginActivity receives the url and title.
					if(MyApplication.getInstance().isLogin()){
						Intent intent2 = new Intent(context,UrlActivity.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// userId is joined with "&" when the url already has a query and starts
						// one with "?" otherwise, e.g. "a.html?x=1" becomes base +
						// "/campus/a.html?x=1&userId=" + the user's id.
						if(msgTuiSong.getUrl().contains("?")){
							intent2.putExtra("url", URLs.getBaseUrl()+"/campus/"+ msgTuiSong.getUrl()+"&userId="+ MyApplication.getInstance().getUser().getUser_id());
						}else{
							intent2.putExtra("url", URLs.getBaseUrl()+"/campus/"+ msgTuiSong.getUrl()+"?userId="+ MyApplication.getInstance().getUser().getUser_id());
						}
						intent2.putExtra("title", title);
						context.startActivity(intent2);
					}else{
						Intent intent2 = new Intent(context,LoginActivity.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent2.putExtra("type", true);//消息中心消息跳转标示
						if(msgTuiSong.getUrl().contains("?")){
							intent2.putExtra("url", URLs.getBaseUrl()+"/campus/"+ msgTuiSong.getUrl()+"&userId="+ MyApplication.getInstance().getUser().getUser_id());
						}else{
							intent2.putExtra("url", URLs.getBaseUrl()+"/campus/"+ msgTuiSong.getUrl()+"?userId="+ MyApplication.getInstance().getUser().getUser_id());
						}
						intent2.putExtra("title", title);
						context.startActivity(intent2);
					}
				}

			}catch (Exception e){
				e.printStackTrace();
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String extrasToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Notification ID and connection state are read with their typed getters; every other key
		// is read as a String, so a non-string value shows as null in the log.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
