/*
 * Puts LoggingInterceptor alone in an OkHttpClient, makes one GET with an extra header against the
 * test server, and checks both the log and the response. The test reads the body only after the
 * interceptor has logged it. The assertions therefore show that the caller still gets the complete
 * body, identical to the logged text, together with the real status code.
 */
package com.selrevik.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.selrevik.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class LoggingInterceptorTest {

    @Test
    public void logsTheRequestAndResponseAndHandsTheResponseOnWhole() throws Exception {
        TestSupport.startServer();
        ShadowLog.setLoggable("aaa", Log.DEBUG);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LoggingInterceptor()).build();
        Response response = client.newCall(new Request.Builder()
                .url("http://localhost:18080/directory?l_ser=2&schoolcode=S002").header("X-Test", "1").build()).execute();
        String body = response.body().string();
        assertTrue(body, body.contains("第二中学"));

        String log = TestSupport.logged();
        assertTrue(log, log.contains("method：GET"));
        assertTrue(log, log.contains("url：http://localhost:18080/directory?l_ser=2&schoolcode=S002"));
        assertTrue(log, log.contains("X-Test: 1"));
        // (?s) lets .* match across newlines. The response line must hold the status, a space, a
        // whole number of milliseconds, and then a line end.
        assertTrue(log, log.matches("(?s).*收到响应 200OK \\d+ms\n.*"));
        assertTrue(log, log.contains("响应body：" + body));
        assertEquals(200, response.code());
    }
}
