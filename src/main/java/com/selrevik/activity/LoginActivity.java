/*
 * Shows the login screen and runs two ways to sign in. One sends the account and password to the
 * server through HttpMethods.requestMovie. The other does a QQ or WEIXIN OAuth handshake through
 * UMShareAPI and then sends its id to the server in a second request. Both ways need a school name
 * on screen first; it comes from stored state in onCreate or from CheckSchoolActivity through
 * onActivityResult. Each request is wrapped in a ProgressSubscriber that reports to one of the two
 * listeners built in onCreate, so onCreate must run before any click can send a request.
 */
package com.selrevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.selrevik.MyApplication;
import com.selrevik.R;
import com.selrevik.entity.HttpResult;
import com.selrevik.entity.SchoolBean;
import com.selrevik.entity.User;
import com.selrevik.http.HttpMethods;
import com.selrevik.http.subscribers.ProgressSubscriber;
import com.selrevik.http.subscribers.SubscriberOnNextListener;
import com.wfs.common.AppManager;
import com.wfs.util.SharedPreferencesUtils;
import com.wfs.util.StringUtils;
import com.wfs.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity {

    /**
     * Header views: onCreate sets the title, hides the back icon and turns the right icon into the
     * button that opens the school picker.
     */
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.right_img)
    ImageView rightImg;
    /**
     * Shows the chosen school name; while it is empty, neither the password login nor either OAuth
     * login is started.
     */
    @BindView(R.id.et_school_name)
    TextView etSchoolName;
    @BindView(R.id.et_user_name)
    ClearEditText etUserName;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.img_password_visable)
    CheckBox imgPasswordVisable;
    /**
     * If this is checked when a login succeeds, the typed name and password are saved to
     * preferences; if not, both stored values are cleared.
     */
    @BindView(R.id.img_remember_pwd)
    CheckBox imgRememberPwd;

    public static final int REQUEST_SCHOOL_CODE = 0x001; // 更换学校申请码
    /**
     * Copied from the input fields when the login button is pressed and read again by
     * loginListener on success, so the saved values are the ones that were sent, even if the
     * fields changed in between.
     */
    String userName, userPwd;
    private SubscriberOnNextListener loginListener;
    /**
     * Handles the reply to the third-party request; its failure path reads unionId and loginType,
     * which requestThirdLogin sets before sending.
     */
    private SubscriberOnNextListener thirdLoginListener;
    //第三方登录
    String unionId, loginType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The bound views are used straight after setContentView, so they must be bound by the
        // time it returns.
        tvTitle.setText("登陆");
        backImg.setVisibility(View.GONE);
        rightImg.setImageResource(R.drawable.image_check_school_add);
        rightImg.setVisibility(View.VISIBLE);
        SchoolBean schoolBean = (SchoolBean) MyApplication.getInstance().getObject("school");
        // The stored school is shown only when the checkSchool preference is true and the
        // application holds a school with a non-empty name; in every other case the label is
        // cleared, so the user must pick a school before any login.
        if (((boolean) SharedPreferencesUtils.get(LoginActivity.this, "checkSchool", false)) && schoolBean != null && !StringUtils.isEmpty(schoolBean.getSchoolName())) {
            etSchoolName.setText(schoolBean.getSchoolName());
        } else {
            etSchoolName.setText("");
        }

        //记住密码
        if (!StringUtils.isEmpty(SharedPreferencesUtils.get(LoginActivity.this, "userName", "").toString())) {
            // Restores the remembered name and password. The remember box is checked only when a
            // password was stored, so a stored name with an empty stored password fills the name
            // field and leaves the box unchecked.
            userName = SharedPreferencesUtils.get(LoginActivity.this, "userName", "").toString();
            etUserName.setText(userName);
        }
        if (!StringUtils.isEmpty(SharedPreferencesUtils.get(LoginActivity.this, "userPwd", "").toString())) {
            userPwd = SharedPreferencesUtils.get(LoginActivity.this, "userPwd", "").toString();
            etPwd.setText(userPwd);
            imgRememberPwd.setChecked(true);
        }
        loginListener = new SubscriberOnNextListener() {
            @Override
            public void onSuccess(String o) {
                // The reply text is parsed into a User and stored in the application as the
                // current user before any screen change, so the next activity can read it.
                User user = User.parseToT(o, User.class);
                MyApplication.getInstance().setUser(user);
                SharedPreferencesUtils.put(LoginActivity.this, "isLogin", true);
                // Writing empty strings clears an earlier remember choice, so the restore step in
                // onCreate finds nothing on the next launch.
                if (imgRememberPwd.isChecked()) {
                    SharedPreferencesUtils.put(LoginActivity.this, "userName", userName);
                    SharedPreferencesUtils.put(LoginActivity.this, "userPwd", userPwd);
                } else {
                    SharedPreferencesUtils.put(LoginActivity.this, "userName", "");
                    SharedPreferencesUtils.put(LoginActivity.this, "userPwd", "");
                }
                // A boolean extra named type on the incoming intent picks the next screen: true
                // forwards its url and title extras to UrlActivity, while false or a missing extra
                // opens MainActivity.
                if (getIntent().getBooleanExtra("type", false)) {
                    Intent intent = new Intent(LoginActivity.this, UrlActivity.class);
                    intent.putExtra("url", getIntent().getStringExtra("url"));
                    intent.putExtra("title", getIntent().getStringExtra("title"));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                // Closes this screen through AppManager once the next one has been started.
                AppManager.getInstance().finishActivity(LoginActivity.this);
            }

            @Override
            public void onFailure(HttpResult result) {
                showToast(result.getRsp_desc());
            }
        };
        thirdLoginListener = new SubscriberOnNextListener() {
            @Override
            public void onSuccess(String o) {
                // Same success steps as the password login, except nothing is remembered and the
                // next screen is always MainActivity.
                User user = User.parseToT(o, User.class);
                MyApplication.getInstance().setUser(user);
                SharedPreferencesUtils.put(LoginActivity.this, "isLogin", true);
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                AppManager.getInstance().finishActivity(LoginActivity.this);
            }

            @Override
            public void onFailure(HttpResult result) {
                // A response code of "02" opens BindUserActivity and passes it the platform type
                // and id saved by requestThirdLogin; any other failure only shows the server's
                // description.
                if(result.getRsp_code().equals("02")){
                    Intent intent=new Intent(LoginActivity.this,BindUserActivity.class);
                    intent.putExtra("type",loginType);
                    intent.putExtra("unionid",unionId);
                    startActivity(intent);

                }else {
                    showToast(result.getRsp_desc());
                }
            }
        };

        imgPasswordVisable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Changing the transformation method can move the cursor, so both branches put it
                // back at the end of the current text.
                if (b) {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPwd.setSelection(etPwd.getText().toString().length());
                } else {
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPwd.setSelection(etPwd.getText().toString().length());
                }
            }
        });
    }

    @OnClick({R.id.right_img, R.id.txt_reset_pwd, R.id.loginBtn, R.id.login_by_qq, R.id.login_by_weixin})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.login_by_qq:
                // Neither OAuth button starts until a school name is shown; authListener receives
                // the OAuth outcome.
                if (StringUtils.isEmpty(etSchoolName.getText().toString())) {
                    showToast("请先选择学校");
                    return;
                }
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.login_by_weixin:
                if (StringUtils.isEmpty(etSchoolName.getText().toString())) {
                    showToast("请先选择学校");
                    return;
                }
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.txt_reset_pwd:
                break;
            case R.id.right_img:
                // Started for a result so that onActivityResult can show the picked school when
                // REQUEST_SCHOOL_CODE comes back.
                intent = new Intent(LoginActivity.this, CheckSchoolActivity.class);
                startActivityForResult(intent, REQUEST_SCHOOL_CODE);
                break;

            case R.id.loginBtn:
                // Read before the checks so that the fields hold exactly what was sent when
                // loginListener saves them.
                userName = etUserName.getText().toString();
                userPwd = etPwd.getText().toString();
                // The checks run in order, school first and then name and password; the first one
                // that fails shows a toast and nothing is sent.
                if (StringUtils.isEmpty(etSchoolName.getText().toString())) {
                    showToast("请选择学校");
                    return;
                }
                if ((StringUtils.isEmpty(userName) || StringUtils.isEmpty(userPwd))) {
                    showToast("请输入用户名或者密码");
                    return;
                }
                // Sends l_ser "1" with the typed account and password; device_token is the stored
                // registrationId, or an empty string if none has been stored.
                HashMap<String, String> maps = new HashMap<>();
                maps.put("l_ser", "1");
                maps.put("account", userName);
                maps.put("password", userPwd);
                maps.put("device_token", (String) SharedPreferencesUtils.get(LoginActivity.this, "registrationId", ""));
                HttpMethods.getInstance().requestMovie(new ProgressSubscriber<HttpResult>(loginListener, LoginActivity.this, new TypeToken<HttpResult>() {
                }.getType()), maps);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the OAuth outcome from UMShareAPI; a progress indicator is shown from onStart until
     * one of the three ending callbacks runs.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showProgress();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            dismissProgress();
            // The progress indicator is dismissed first, and requestThirdLogin then starts the
            // server request with its own ProgressSubscriber.
            requestThirdLogin(platform, data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            showToast("失败：" + t.getMessage());
            dismissProgress();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismissProgress();
            showToast("取消了");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the school check so that UMShareAPI can finish an OAuth flow whose
        // result comes back through this callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // Only a successful return that carries data updates the label. The picked school is shown
        // but not stored here, so a later onCreate still reads whatever MyApplication and the
        // checkSchool preference hold.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SCHOOL_CODE:
                    if (data != null) {
                        SchoolBean schoolBean = (SchoolBean) data.getSerializableExtra("school");
                        etSchoolName.setText(schoolBean.getSchoolName());
                    }
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets UMShareAPI release what it holds for this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets UMShareAPI keep its own state when this activity is recreated.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    /**
     * 第三方登录
     */

    void requestThirdLogin(SHARE_MEDIA platform, Map<String, String> data) {
        // WEIXIN reads unionid from the OAuth data and sends type "1"; QQ reads uid and sends type
        // "2". Any other platform leaves both fields at their earlier values, but onViewClicked
        // starts only these two. The values stay in fields because thirdLoginListener passes them
        // on when the reply carries code "02".
        HashMap<String, String> params = new HashMap<>();
        params.put("l_ser", "5");
        if (platform.equals(SHARE_MEDIA.WEIXIN)) {
            unionId = data.get("unionid");
            loginType = "1";
        } else if (platform.equals(SHARE_MEDIA.QQ)) {
            unionId = data.get("uid");
            loginType = "2";
        }
        params.put("type", loginType);
        params.put("third_code", unionId);
        params.put("device_token", (String) SharedPreferencesUtils.get(LoginActivity.this, "registrationId", ""));
        // Sends l_ser "5"; the reply goes to thirdLoginListener.
        HttpMethods.getInstance().requestMovie(new ProgressSubscriber<HttpResult>(thirdLoginListener, LoginActivity.this, new TypeToken<HttpResult>() {
        }.getType()), params);

    }
}
