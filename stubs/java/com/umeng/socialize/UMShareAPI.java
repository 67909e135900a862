/*
 * Stand-in for the QQ/WeChat sign-in service (a sign-in service, not rebuilt). Whoever runs it sets
 * the account id that each platform authorises with setAccount; doOauthVerify then calls onStart and
 * onComplete with that id under the platform's key ("uid" for QQ, "unionid" for WeChat), or
 * onCancel where no account is set.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;
    private static final UMShareAPI instance = new UMShareAPI();
    private static final Map<SHARE_MEDIA, String> accounts = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);

    public static UMShareAPI get(Activity activity) {
        return instance;
    }

    /** The account id that platform signs in with; null signs in with none (the user cancels). */
    public static void setAccount(SHARE_MEDIA platform, String id) {
        accounts.put(platform, id);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String id = accounts.get(platform);
        if (id == null) {
            listener.onCancel(platform, ACTION_AUTHORIZE);
            return;
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put(platform == SHARE_MEDIA.QQ ? "uid" : "unionid", id);
        listener.onComplete(platform, ACTION_AUTHORIZE, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
