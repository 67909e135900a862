package com.selrevik.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HttpMethodsTest {
    private String success;
    private HttpResult failure;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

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
        TestSupport.waitFor(() -> success != null || failure != null);
    }

    @Test
    public void successReachesOnSuccessWithTheRawText() {
        request("l_ser", "1");
        assertTrue(success, success.startsWith("{\"rsp_code\":\"00\""));
        assertTrue(success.contains("第一中学"));
    }
}
