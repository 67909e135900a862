/*
 * Tests how the app handles JPush broadcasts. A registration id is saved and later sent as
 * device_token. A type 0 custom message opens a logout dialog. An opened notification shows its
 * message for type 0 or opens a campus page for type 1. The push helper attaches the given extra
 * JSON and notification id 7 to each broadcast. It then returns the next activity the application
 * started, or null when none was started.
 */
package com.selrevik.service;

import static com.selrevik.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.selrevik.MyApplication;
import com.selrevik.R;
import com.selrevik.TestSupport;
import com.selrevik.activity.LoginActivity;
import com.selrevik.activity.MainActivity;
import com.selrevik.activity.UrlActivity;
import com.selrevik.dialog.LoginOutActicityDialog;
import com.selrevik.dialog.MsgShowActicityDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wfs.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        app = MyApplication.getInstance();
    }

    /** Sends a push broadcast to the receivers that the manifest registers. */
    private Intent push(String action, String extra) {
        app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        waitFor(() -> true);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theRegistrationIdIsSentAsDeviceToken() {
        // The id must be stored under registrationId; the wait ends once it has been.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
        waitFor(() -> "reg-1".equals(SharedPreferencesUtils.get(app, "registrationId", "")));
        TestSupport.chooseSchool();
        // A QQ account is set before the QQ login click, and the request parameters that follow
        // must carry the saved id as device_token.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, "qq-token");
        Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.login_by_qq).performClick();
        assertEquals("reg-1", app.getRequestParams().get("device_token"));
    }

    @Test
    public void aType0MessageLogsOutThroughItsDialog() {
        TestSupport.login("1001");
        // Alias and tags are set to the user id first, so the logout can be seen clearing both.
        JPushInterface.setAliasAndTags(app, "1001", Collections.singleton("1001"), null);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // A message with no extra must start no activity.
        assertNull(push(JPushInterface.ACTION_MESSAGE_RECEIVED, null));
        Intent open = push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{type:0,content:'账号已在别处登录'}");
        assertEquals(LoginOutActicityDialog.class.getName(), open.getComponent().getClassName());
        LoginOutActicityDialog dialog = Robolectric.buildActivity(LoginOutActicityDialog.class, open).setup().get();
        // The message content must appear in the dialog_webview view, which the test reads as a
        // TextView.
        assertEquals("账号已在别处登录", ((TextView) dialog.findViewById(R.id.dialog_webview)).getText());
        // Done must clear the JPush alias and tags, log the user out, start LoginActivity, and
        // finish both MainActivity and the dialog.
        dialog.findViewById(R.id.dialog_product_done).performClick();
        assertEquals("", JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().isEmpty());
        assertFalse(app.isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing() && dialog.isFinishing());

        LoginOutActicityDialog byBack = Robolectric.buildActivity(LoginOutActicityDialog.class, open).setup().get();
        // Back must be consumed (onKeyDown returns true) and must lead to the same LoginActivity.
        assertTrue(byBack.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(LoginActivity.class.getName(), shadowOf(byBack).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOpenedType0NotificationShowsItsMessage() {
        // No login is needed here; the started intent is used to build the message dialog, which
        // must show the content.
        Intent open = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{type:0,content:'明天放假'}");
        MsgShowActicityDialog dialog = Robolectric.buildActivity(MsgShowActicityDialog.class, open).setup().get();
        assertEquals("明天放假", ((TextView) dialog.findViewById(R.id.dialog_webview)).getText());
        // Both the done button and back must only close this dialog.
        dialog.findViewById(R.id.dialog_product_done).performClick();
        assertTrue(dialog.isFinishing());
        MsgShowActicityDialog byBack = Robolectric.buildActivity(MsgShowActicityDialog.class, open).setup().get();
        byBack.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(byBack.isFinishing());
    }

    @Test
    public void anOpenedType1NotificationOpensTheCampusPage() {
        TestSupport.chooseSchool();
        TestSupport.login("1001");
        // The url in the extra is relative. The expected URL puts it under /campus on the chosen
        // host and adds userId=1001 with & because the URL already has a query. The title is the
        // decoded title parameter.
        Intent page = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{type:1,url:'notice.thtml?title=%E9%80%9A%E7%9F%A5&id=3'}");
        assertEquals(UrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost:18080/campus/notice.thtml?title=%E9%80%9A%E7%9F%A5&id=3&userId=1001", page.getStringExtra("url"));
        assertEquals("通知", page.getStringExtra("title"));
        // The title is found even when the title parameter comes after id in the query.
        assertEquals("校友", push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{type:1,url:'news.thtml?id=9&title=%E6%A0%A1%E5%8F%8B'}").getStringExtra("title"));

        // A URL with no query gets userId added after ?.
        Intent plain = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{type:1,url:'list.thtml'}");
        assertEquals("http://localhost:18080/campus/list.thtml?userId=1001", plain.getStringExtra("url"));

        // Once logged out, the same push must open LoginActivity, with type true and the same
        // campus URL in its extras.
        SharedPreferencesUtils.put(app, "isLogin", false);
        Intent login = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{type:1,url:'list.thtml'}");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("type", false));
        assertEquals("http://localhost:18080/campus/list.thtml?userId=1001", login.getStringExtra("url"));
    }
}
