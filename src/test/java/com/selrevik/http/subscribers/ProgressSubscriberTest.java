/*
 * Tests what ProgressSubscriber does when a request fails during a logged-in session. The failure
 * is reported first; then the saved school is looked up again, and either the last request is
 * replayed or the session ends. setUp starts the server, chooses a school, logs in user 1001 and
 * opens MainActivity. It waits until the app holds request parameters, then clears the
 * started-activity queue so each test sees only the activities it causes. Failures are injected by
 * calling onError with a SocketTimeoutException directly.
 */
package com.selrevik.http.subscribers;

import static com.selrevik.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrevik.MyApplication;
import com.selrevik.R;
import com.selrevik.TestSupport;
import com.selrevik.activity.LoginActivity;
import com.selrevik.activity.MainActivity;
import com.selrevik.dialog.NetWorkActicityDialog;
import com.selrevik.entity.HttpResult;
import com.selrevik.entity.SchoolBean;
import com.selrevik.http.HttpMethods;
import com.wfs.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Session expiry: a failed request looks the saved school up again. */
@RunWith(RobolectricTestRunner.class)
public class ProgressSubscriberTest {
    /**
     * Every callback is appended rather than overwritten, so a test can count how many times each
     * one ran.
     */
    private final List<String> successes = new ArrayList<>();
    private final List<String> failures = new ArrayList<>();
    private final SubscriberOnNextListener listener = new SubscriberOnNextListener() {
        @Override
        public void onSuccess(String subjects) {
            successes.add(subjects);
        }

        @Override
        public void onFailure(HttpResult httpResult) {
            failures.add(httpResult.getRsp_desc());
        }
    };
    private MyApplication app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.chooseSchool();
        TestSupport.login("1001");
        app = MyApplication.getInstance();
        main = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> app.getRequestParams() != null);
        shadowOf(app).clearNextStartedActivities();
    }

    private void saveSchool(String code) {
        // Stores a SchoolBean with only schoolCode set under the key school. The tests expect the
        // lookup after a failure to search for this code.
        app.saveObject(new Gson().fromJson("{schoolCode:'" + code + "'}", SchoolBean.class), "school");
    }

    private void fail(Context context) {
        // The subscriber is never subscribed to any request; onError is called on it directly, as
        // if a request had timed out.
        new ProgressSubscriber<HttpResult>(listener, context, new TypeToken<HttpResult>() {
        }.getType()).onError(new SocketTimeoutException());
    }

    @Test
    public void aFoundSchoolIsStoredAndTheLastRequestReplayedOnce() {
        saveSchool("S002");
        fail(main);
        // The first failure reported is the timeout message, which must arrive before any result
        // from the lookup.
        assertEquals("请求服务超时，请稍后再试！", failures.get(0));
        waitFor(() -> !successes.isEmpty());
        assertTrue(successes.get(0).contains("\"count\":\"3\""));
        // The lookup must store the method path for S002 and the full school record with its name,
        // replacing the bean that held only a code.
        assertEquals("/s002/mobile.do", SharedPreferencesUtils.get(app, "method", ""));
        assertEquals("第二中学", ((SchoolBean) app.getObject("school")).getSchoolName());
        // After one more pass there must still be exactly one success, so the request was replayed
        // only once.
        waitFor(() -> true);
        assertEquals(1, successes.size());
    }

    @Test
    public void aFailingReplayReachesOnFailureAndLooksNothingUpAgain() throws Exception {
        AtomicInteger lookups = new AtomicInteger();
        AtomicInteger replays = new AtomicInteger();
        // Port 0 gives a free port, and this one server plays both roles. Queries with l_ser=2 are
        // lookups, answered 200 with one school, S009, whose serverUrl is this server and whose
        // contextPath is /api. Every other query counts as a replay and gets status 500 with the
        // same body.
        HttpServer school = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String origin = "http://localhost:" + school.getAddress().getPort();
        school.createContext("/", exchange -> {
            boolean lookup = exchange.getRequestURI().getQuery().contains("l_ser=2");
            byte[] body = ("{\"rsp_code\":\"00\",\"schoolList\":[{\"schoolCode\":\"S009\",\"serverUrl\":\"" + origin
                    + "\",\"contextPath\":\"/api\"}]}").getBytes(StandardCharsets.UTF_8);
            (lookup ? lookups : replays).incrementAndGet();
            exchange.sendResponseHeaders(lookup ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        school.start();
        // Points host at this server, so the lookup goes here instead of to the shared test
        // server.
        SharedPreferencesUtils.put(app, "host", origin);
        saveSchool("S009");
        fail(main);
        waitFor(() -> failures.size() == 2);
        // The sleep and the extra pass give any second lookup or replay time to arrive before the
        // counts are read and the server is stopped.
        Thread.sleep(300);
        waitFor(() -> true);
        school.stop(0);
        // The second failure is the one caused by the replay's 500 answer.
        assertEquals("获取网络数据失败,请重试", failures.get(1));
        // Exactly one lookup and one replay: a replay that fails must not start another lookup.
        assertEquals(1, lookups.get());
        assertEquals(1, replays.get());
    }

    @Test
    public void anUnknownSchoolEndsTheSessionThroughTheDialog() {
        // ZZZ is a code the lookup is expected not to find, so the session must end. Host is
        // cleared, checkSchool is set to false, and the dialog opens with the expiry message.
        saveSchool("ZZZ");
        fail(main);
        waitFor(() -> !app.isLogin());
        // The default x differs from the expected value, so this passes only if host was stored as
        // an empty string.
        assertEquals("", SharedPreferencesUtils.get(app, "host", "x"));
        assertEquals(false, SharedPreferencesUtils.get(app, "checkSchool", true));
        Intent dialog = shadowOf(main).getNextStartedActivity();
        assertEquals(NetWorkActicityDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals("登录失效，请重新登录！", dialog.getStringExtra("content"));

        // Pressing the dialog's done button must open LoginActivity and finish the MainActivity
        // that the failure came from.
        NetWorkActicityDialog shown = Robolectric.buildActivity(NetWorkActicityDialog.class, dialog).setup().get();
        shown.findViewById(R.id.dialog_product_done).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFailedLookupEndsTheSession() {
        // Port 1 makes the lookup request itself fail, and that must end the session as well.
        SharedPreferencesUtils.put(app, "host", "http://localhost:1");
        fail(main);
        waitFor(() -> !app.isLogin());
        assertEquals(NetWorkActicityDialog.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLoginScreenLooksNothingUp() {
        // A failure reported with LoginActivity as its context must stop after the report. The
        // user stays logged in, no activity is started, and there is one failure callback.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        saveSchool("ZZZ");
        fail(login);
        waitFor(() -> true);
        assertTrue(app.isLogin());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(1, failures.size());
    }
}
