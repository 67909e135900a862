/*
 * Login screen that links an account. It sends the typed account and password, the saved device
 * token, and the "type" and "unionid" intent extras in one request. On success it stores the
 * returned User in MyApplication and saves the "isLogin" flag. It then opens MainActivity and
 * closes both itself and LoginActivity through AppManager. On failure it shows the server's
 * rsp_desc in a toast.
 */
package com.selrevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.selrevik.MyApplication;
import com.selrevik.R;
import com.selrevik.entity.HttpResult;
import com.selrevik.entity.User;
import com.selrevik.http.HttpMethods;
import com.selrevik.http.subscribers.ProgressSubscriber;
import com.selrevik.http.subscribers.SubscriberOnNextListener;
import com.wfs.common.AppManager;
import com.wfs.util.SharedPreferencesUtils;
import com.wfs.util.StringUtils;
import com.wfs.widget.ClearEditText;

import java.util.HashMap;

public class BindUserActivity extends BaseActivity {

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_user_name)
    ClearEditText etUserName;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    String account;
    String password;
    /**
     * Built once in onCreate and handed to every ProgressSubscriber, so each login attempt reports
     * to the same callbacks.
     */
    private SubscriberOnNextListener listener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_user);
        // The back arrow is hidden, so this title bar offers no way back.
        backImg.setVisibility(View.GONE);
        tvTitle.setText("登陆");
        listener = new SubscriberOnNextListener() {
            @Override
            public void onSuccess(String httpResult) {
                User user = User.parseToT(httpResult, User.class);
                MyApplication.getInstance().setUser(user);
                // Saved after the User is set, so both the in-memory and stored login state exist
                // before MainActivity starts.
                SharedPreferencesUtils.put(BindUserActivity.this, "isLogin", true);
                Intent intent = new Intent(BindUserActivity.this, MainActivity.class);
                startActivity(intent);
                // Closes this screen and LoginActivity through AppManager.
                AppManager.getInstance().finishActivity(BindUserActivity.this);
                AppManager.getInstance().finishActivity(LoginActivity.class);
            }

            @Override
            public void onFailure(HttpResult loginResult) {
                showToast(loginResult.getRsp_desc());
            }
        };

    }

    @OnClick(R.id.loginBtn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.loginBtn:
                account = etUserName.getText().toString();
                password = etPwd.getText().toString();
                // If either field is empty, only a toast appears and no request is sent.
                if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
                    showToast("请输入用户名或者密码");
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("l_ser",  "4");
                    // getStringExtra returns null for a missing extra, so the map may carry null
                    // for "type" or "third_code".
                    map.put("type", getIntent().getStringExtra("type"));
                    map.put("account", account);
                    map.put("password", password);
                    // Uses the value stored under "registrationId", or the default given here when
                    // none was saved.
                    map.put("device_token", (String) SharedPreferencesUtils.get(BindUserActivity.this,
                            "registrationId", ""));
                    map.put("third_code", getIntent().getStringExtra("unionid"));
                    // The ProgressSubscriber wraps the listener and is given HttpResult as the
                    // response type.
                    HttpMethods.getInstance().requestMovie(new ProgressSubscriber(listener, BindUserActivity.this, new TypeToken<HttpResult>() {
                    }.getType()), map);
                }
                break;
        }
    }
}
