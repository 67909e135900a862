/*
 * Drives HttpMethods.requestMovie end to end against the server at localhost:18080 and checks
 * which listener callback each case reaches. The request helper turns alternating key and value
 * arguments into the parameter map. It sends the map through a ProgressSubscriber and blocks until
 * one of the two fields has been set. JUnit makes a new instance for each test, so both fields
 * start out null. TestSupport.logged reads the log back to check what was written and what was
 * left out.
 */
package com.selrevik.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.selrevik.MyApplication;
import com.selrevik.TestSupport;
import com.selrevik.entity.HttpResult;
import com.selrevik.http.subscribers.ProgressSubscriber;
import com.selrevik.http.subscribers.SubscriberOnNextListener;
import com.wfs.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HttpMethodsTest {
    private String success;
    private HttpResult failure;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Arguments come in pairs: request("l_ser", "1", "account", "zhang") gives {l_ser=1,
     * account=zhang}. An odd count throws ArrayIndexOutOfBoundsException when it reads the value
     * for the last key.
     */
    private void request(String... keysAndValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        SubscriberOnNextListener listener = new SubscriberOnNextListener() {
            @Override
            public void onSuccess(String subjects) {
                success = subjects;
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                failure = httpResult;
            }
        };
        HttpMethods.getInstance().requestMovie(new ProgressSubscriber<HttpResult>(listener,
                MyApplication.getInstance(), new TypeToken<HttpResult>() {
                }.getType()), params);
        // The wait ends as soon as either callback has stored its argument. A test that sends a
        // second request must first clear the field that was set, or the second wait ends at once.
        TestSupport.waitFor(() -> success != null || failure != null);
    }

    @Test
    public void successReachesOnSuccessWithTheRawText() {
        // Makes debug lines under the aaa tag loggable, so the url and response lines can be found
        // in the log.
        ShadowLog.setLoggable("aaa", Log.DEBUG);
        request("l_ser", "1");
        assertTrue(success, success.startsWith("{\"rsp_code\":\"00\""));
        assertTrue(success.contains("第一中学"));
        String log = TestSupport.logged();
        assertTrue(log, log.contains("url：http://localhost:18080/directory?l_ser=1"));
        assertTrue(log, log.contains("收到响应 200OK"));
    }

    @Test
    public void anotherCodeReachesOnFailureWithTheServersReason() {
        TestSupport.chooseSchool();
        request("l_ser", "1", "account", "zhang", "password", "wrong");
        assertEquals("01", failure.getRsp_code());
        assertEquals("用户名或密码错误", failure.getRsp_desc());
        // The wrong password value must not show up anywhere in what was logged.
        assertFalse(TestSupport.logged().contains("password=wrong"));
    }

    @Test
    public void noServerReachesOnFailureWithTheConnectMessage() {
        // Marks a school as chosen and points host at port 1, so the connection fails. The failure
        // text then has to come from the client side rather than from a server answer.
        SharedPreferencesUtils.put(MyApplication.getInstance(), "checkSchool", true);
        SharedPreferencesUtils.put(MyApplication.getInstance(), "host", "http://localhost:1");
        request("l_ser", "3", "user_id", "1001");
        assertEquals("01", failure.getRsp_code());
        assertEquals("请求服务失败，请稍后再试！", failure.getRsp_desc());
    }

    @Test
    public void onlyRequestsOtherThanL_ser1AreSavedForTheRetry() {
        request("l_ser", "2", "schoolcode", "S001");
        // Cleared so that the second request waits for its own answer.
        success = null;
        request("l_ser", "1");
        // The saved parameters must still hold schoolcode S001 from the first request, so the
        // later l_ser 1 request did not replace them.
        assertEquals("S001", MyApplication.getInstance().getRequestParams().get("schoolcode"));
    }
}
