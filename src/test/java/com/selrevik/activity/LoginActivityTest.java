/*
 * Robolectric tests of the login flow against the test server started before each test. They cover
 * choosing a school on CheckSchoolActivity and password login with its field checks and remembered
 * password. They also cover a login opened for a particular page, the password and clear-field
 * controls, and third-party login that binds an unknown account once and then logs straight in. A
 * LoginActivity created after TestSupport.chooseSchool shows the stored school, which is why
 * several tests create a new screen after that call.
 */
package com.selrevik.activity;

import static com.selrevik.TestSupport.toastText;
import static com.selrevik.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.selrevik.MyApplication;
import com.selrevik.R;
import com.selrevik.TestSupport;
import com.selrevik.entity.SchoolBean;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wfs.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // The assertions below expect this server at localhost:18080; its school list and accounts
        // supply the expected names, codes and user ids.
        TestSupport.startServer();
        app = MyApplication.getInstance();
    }

    /**
     * Short class names are relative to the app package, which is why callers compare against
     * ".activity.MainActivity". Null means no activity was started.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void pickingASchoolStoresItAndShowsItsName() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.rightImg.performClick();
        // Tapping the right image starts school selection for a result. That request's intent is
        // used to build CheckSchoolActivity, so the result can later be routed back.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        CheckSchoolActivity pick = Robolectric.buildActivity(CheckSchoolActivity.class, request.intent).setup().get();
        ListView list = pick.findViewById(R.id.check_school_listview);
        // The list fills asynchronously, so the test waits until both schools are present before
        // clicking.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Position 1 is the second school, whose host, method path and code S002 are then expected
        // in the preferences and on the application.
        list.performItemClick(null, 1, 1);

        assertEquals(true, SharedPreferencesUtils.get(app, "checkSchool", false));
        assertEquals("http://localhost:18080", SharedPreferencesUtils.get(app, "host", ""));
        assertEquals("/s002/mobile.do", SharedPreferencesUtils.get(app, "method", ""));
        assertEquals("S002", ((SchoolBean) app.getObject("school")).getSchoolCode());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // Delivers the picker's result intent to the login screen, which then shows the chosen
        // school's name.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("第二中学", login.etSchoolName.getText().toString());
    }

    @Test
    public void backWithoutAPickCancelsAndKeepsCheckSchool() {
        CheckSchoolActivity pick = Robolectric.setupActivity(CheckSchoolActivity.class);
        // Reading with a default of true proves the key is stored as false once the picker opens,
        // rather than just missing.
        assertEquals(false, SharedPreferencesUtils.get(app, "checkSchool", true));
        pick.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pick).getResultCode());
        // A back press finishes with RESULT_CANCELED and still sets checkSchool to true.
        assertEquals(true, SharedPreferencesUtils.get(app, "checkSchool", false));
    }

    @Test
    public void loginChecksSchoolAndFieldsThenLogsIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.etUserName.setText("zhang");
        login.etPwd.setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        // Both fields are filled, so this message comes from no school having been chosen yet.
        assertEquals("请选择学校", toastText());

        TestSupport.chooseSchool();
        login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("第一中学", login.etSchoolName.getText().toString());
        login.etUserName.setText("zhang");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入用户名或者密码", toastText());
        // A missing password stops the login before any request parameters are stored on the
        // application.
        assertNull(app.getRequestParams());

        login.etPwd.setText("wrong");
        waitFor(() -> true);
        login.findViewById(R.id.loginBtn).performClick();
        // A wrong password is checked by the server, so the test waits for the toast from its
        // response; the user stays logged out.
        waitFor(() -> "用户名或密码错误".equals(toastText()));
        assertFalse(app.isLogin());

        login.etPwd.setText("123456");
        // With remember-password checked, the next login screen is prefilled with both the name
        // and the password.
        login.imgRememberPwd.setChecked(true);
        login.findViewById(R.id.loginBtn).performClick();
        LoginActivity screen = login;
        waitFor(screen::isFinishing);
        assertEquals(".activity.MainActivity", nextStarted(login));
        assertTrue(app.isLogin());
        assertEquals("1001", app.getUser().getUser_id());

        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("zhang", again.etUserName.getText().toString());
        assertEquals("123456", again.etPwd.getText().toString());
        // Unchecking it before a successful login clears the stored password, so a fresh screen
        // shows an empty password field.
        again.imgRememberPwd.setChecked(false);
        again.findViewById(R.id.loginBtn).performClick();
        waitFor(again::isFinishing);
        assertEquals("", Robolectric.setupActivity(LoginActivity.class).etPwd.getText().toString());
    }

    @Test
    public void loginStartedForAPageOpensThatPage() {
        TestSupport.chooseSchool();
        // With type set to true, the login was opened for a page. After success, the url and title
        // extras are passed on to UrlActivity instead of opening MainActivity.
        Intent intent = new Intent().putExtra("type", true).putExtra("url", "http://localhost:18080/campus/a.thtml").putExtra("title", "A");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.etUserName.setText("li");
        login.etPwd.setText("abcdef");
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A", next.getStringExtra("title"));
        assertEquals("http://localhost:18080/campus/a.thtml", next.getStringExtra("url"));
    }

    @Test
    public void passwordCheckBoxShowsAndHidesThePassword() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.imgPasswordVisable.setChecked(true);
        assertTrue(login.etPwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.imgPasswordVisable.setChecked(false);
        assertTrue(login.etPwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void theUserNameFieldClearsFromItsIcon() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.etUserName.setText("zhang");
        // An up event one pixel inside the right edge hits the clear icon. It empties the field,
        // and the right compound drawable (index 2 of left, top, right, bottom) goes away with it.
        login.etUserName.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, login.etUserName.getWidth() - 1, 5, 0));
        assertEquals("", login.etUserName.getText().toString());
        assertNull(login.etUserName.getCompoundDrawables()[2]);
    }

    @Test
    public void thirdPartyLoginBindsAnUnknownIdThenLogsInWithIt() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_by_qq).performClick();
        // Third-party login also needs a school to be chosen first.
        assertEquals("请先选择学校", toastText());

        TestSupport.chooseSchool();
        // The nanoTime suffix gives an account id the server has not bound before, so the first
        // login must go through the bind screen.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, "qq-" + System.nanoTime());
        login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_by_qq).performClick();
        // The lambda needs an effectively final variable, and login was reassigned above.
        LoginActivity first = login;
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        Intent bind = shadowOf(login).getNextStartedActivity();
        assertEquals(BindUserActivity.class.getName(), bind.getComponent().getClassName());
        // The bind screen gets type "2" for the QQ provider; the WEIXIN case below gets "1".
        assertEquals("2", bind.getStringExtra("type"));

        BindUserActivity binding = Robolectric.buildActivity(BindUserActivity.class, bind).setup().get();
        binding.findViewById(R.id.loginBtn).performClick();
        // The bind screen repeats the login screen's empty-field check.
        assertEquals("请输入用户名或者密码", toastText());
        binding.etUserName.setText("li");
        binding.etPwd.setText("abcdef");
        waitFor(() -> true);
        binding.findViewById(R.id.loginBtn).performClick();
        waitFor(binding::isFinishing);
        assertEquals(".activity.MainActivity", nextStarted(binding));
        // Finishing the bind also finishes the login screen that started it, and the session
        // belongs to the bound account's user 1002.
        assertTrue(login.isFinishing());
        assertEquals("1002", app.getUser().getUser_id());

        LoginActivity second = Robolectric.setupActivity(LoginActivity.class);
        second.findViewById(R.id.login_by_qq).performClick();
        // The account is now bound, so the same provider login goes straight to MainActivity with
        // no bind screen.
        waitFor(second::isFinishing);
        assertEquals(".activity.MainActivity", nextStarted(second));

        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, "wx-" + System.nanoTime());
        LoginActivity third = Robolectric.setupActivity(LoginActivity.class);
        third.findViewById(R.id.login_by_weixin).performClick();
        waitFor(() -> shadowOf(third).peekNextStartedActivity() != null);
        Intent wxBind = shadowOf(third).getNextStartedActivity();
        assertEquals("1", wxBind.getStringExtra("type"));
        // The WEIXIN bind intent carries the provider's account id as unionid.
        assertTrue(wxBind.getStringExtra("unionid").startsWith("wx-"));
    }
}
