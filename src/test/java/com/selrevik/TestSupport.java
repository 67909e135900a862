package com.selrevik;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrevik.entity.SchoolBean;
import com.wfs.util.SharedPreferencesUtils;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import campus.CampusServer;

/** Starts the backend replacement once and waits for answers that reach the main looper. */
public final class TestSupport {
    /** The port of the directory_server setting. */
    public static final int PORT = 18080;

    private TestSupport() {
    }

    public static void startServer() throws IOException {
        try {
            new CampusServer(new File("../stubs/backend/campus/campus-data.txt"), new File("target")).start(PORT);
        } catch (BindException alreadyRunning) {
            // started by an earlier test in this JVM
        }
    }

    /** The school the login screens use: 第一中学 of the backend replacement. */
    public static SchoolBean chooseSchool() {
        MyApplication app = MyApplication.getInstance();
        SharedPreferencesUtils.put(app, "checkSchool", true);
        SharedPreferencesUtils.put(app, "host", "http://localhost:" + PORT);
        SharedPreferencesUtils.put(app, "method", "/s001/mobile.do");
        SchoolBean school = new Gson().fromJson("{schoolName:'第一中学',schoolCode:'S001',serverUrl:'http://localhost:"
                + PORT + "',contextPath:'/s001/mobile.do'}", SchoolBean.class);
        app.saveObject(school, "school");
        return school;
    }

    /** Logs in the user with that id, as the login screen does. */
    public static void login(String userId) {
        MyApplication app = MyApplication.getInstance();
        app.setUser(new Gson().fromJson("{user_id:'" + userId + "'}", com.selrevik.entity.User.class));
        SharedPreferencesUtils.put(app, "isLogin", true);
    }

    /** The text of the newest toast, custom (common_toast) or plain. */
    public static String toastText() {
        View view = ShadowToast.getLatestToast().getView();
        TextView custom = view == null ? null : (TextView) view.findViewById(R.id.toast_text);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Every line logged so far, one after another. */
    public static String logged() {
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged.append(item.msg).append('\n');
        }
        return logged.toString();
    }

    /** Idles the main looper, then until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!condition.getAsBoolean());
    }
}
