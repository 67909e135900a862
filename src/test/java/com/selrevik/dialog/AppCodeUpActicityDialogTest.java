/*
 * Robolectric tests of AppCodeUpActicityDialog, the update prompt built from a Version and a
 * target file name. They cover the texts it shows, installing a file already in
 * Common.DOWNLOAD_DIR, and the non-wifi warning. They also cover the storage permission round trip
 * through PermissionsActivity, downloads that succeed or fail, and pausing and resuming a download
 * from its notification. setUp empties the download directory so that no file from an earlier test
 * is taken as ready.
 */
package com.selrevik.dialog;

import static com.selrevik.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrevik.MyApplication;
import com.selrevik.R;
import com.selrevik.TestSupport;
import com.selrevik.activity.PermissionsActivity;
import com.selrevik.entity.Version;
import com.selrevik.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AppCodeUpActicityDialogTest {
    /**
     * An archive produced by the build, used as the file that passes as an installable package;
     * downloaded files are compared against its length.
     */
    private static final File APK = new File("target/resources.ap_");
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = MyApplication.getInstance();
        new File(Common.DOWNLOAD_DIR).mkdirs();
        // Removes files left by earlier tests, so a leftover new.apk or temp.apk cannot change the
        // prompt's first state.
        for (File file : new File(Common.DOWNLOAD_DIR).listFiles()) {
            file.delete();
        }
    }

    private AppCodeUpActicityDialog open(String versionJson, String fileName) {
        // Gson's lenient parsing accepts the short single-quoted JSON the tests pass, so each test
        // sets only the Version fields it needs.
        Intent intent = new Intent().putExtra("version", new Gson().fromJson(versionJson, Version.class)).putExtra("fileName", fileName);
        return Robolectric.buildActivity(AppCodeUpActicityDialog.class, intent).setup().get();
    }

    private static void useWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aValidFileAlreadyThereIsInstalledAtOnce() throws Exception {
        // A copy of the archive already exists under the target name, so the done button offers
        // install straight away and no download or permission step comes first.
        Files.copy(APK.toPath(), new File(Common.DOWNLOAD_DIR, "ready.apk").toPath(), StandardCopyOption.REPLACE_EXISTING);
        AppCodeUpActicityDialog prompt = open("{info:''}", "ready.apk");
        Button done = prompt.findViewById(R.id.dialog_product_done);
        assertEquals("安装", done.getText());
        done.performClick();
        Intent install = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void thePromptShowsTheVersionInfoAndCancelCloses() {
        AppCodeUpActicityDialog prompt = open("{info:'修复登录|新增课堂'}", "a.apk");
        // The info text is split on '|' into separate lines. An empty info falls back to a default
        // message, and is_force 1 changes the cancel label.
        assertEquals("修复登录\n新增课堂", ((TextView) prompt.findViewById(R.id.dialog_webview)).getText().toString());
        TextView cancel = prompt.findViewById(R.id.dialog_product_cancel);
        assertEquals("以后再说", cancel.getText().toString());
        cancel.performClick();
        assertTrue(prompt.isFinishing());
        assertEquals("修改部分BUG", ((TextView) open("{info:''}", "a.apk").findViewById(R.id.dialog_webview)).getText().toString());
        assertEquals("忍痛离开", ((TextView) open("{is_force:1}", "a.apk").findViewById(R.id.dialog_product_cancel)).getText().toString());
    }

    /** Taps the button and answers the storage permission; returns the prompt. */
    private AppCodeUpActicityDialog download(String url, boolean grant) {
        AppCodeUpActicityDialog prompt = open("{down_url:'" + url + "'}", "new.apk");
        prompt.findViewById(R.id.dialog_product_done).performClick();
        // The done tap starts PermissionsActivity for a result. That intent builds the activity
        // here, and its result code is relayed back with receiveResult.
        Intent ask = shadowOf(prompt).getNextStartedActivityForResult().intent;
        if (grant) {
            // Granting before setup lets PermissionsActivity find the permission already held. A
            // denial is instead answered through onRequestPermissionsResult with request code 0.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        if (!grant) {
            permissions.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                    new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        }
        shadowOf(prompt).receiveResult(ask, shadowOf(permissions).getResultCode(), null);
        return prompt;
    }

    private static boolean installStarted(Activity activity) {
        // Peeks rather than takes, so the started intent stays queued for later checks.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && Intent.ACTION_VIEW.equals(next.getAction());
    }

    /** The shown AlertDialog's views: title, message, negative and positive button. */
    private static android.view.ViewGroup alert() {
        // In this view group, index 0 is the title, 2 the negative button and 3 the positive
        // button.
        return (android.view.ViewGroup) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void offWifiTheAlertAsksFirstThenStorageIsAskedFor() {
        AppCodeUpActicityDialog declined = open("{info:''}", "new.apk");
        // No wifi network is set up in this test, so the done tap shows the warning dialog before
        // any download.
        declined.findViewById(R.id.dialog_product_done).performClick();
        assertEquals("温馨提示", ((TextView) alert().getChildAt(0)).getText().toString());
        // The negative button closes the prompt.
        alert().getChildAt(2).performClick();
        assertTrue(declined.isFinishing());

        AppCodeUpActicityDialog prompt = open("{down_url:'http://localhost:18080/files/resources.ap_'}", "new.apk");
        Button done = prompt.findViewById(R.id.dialog_product_done);
        done.performClick();
        // The done button is disabled once tapped; confirming with the positive button goes on to
        // the storage permission request.
        assertFalse(done.isEnabled());
        alert().getChildAt(3).performClick();
        assertEquals(PermissionsActivity.class.getName(), shadowOf(prompt).peekNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aGrantedDownloadInstallsAndADeniedOneCloses() {
        useWifi(app);
        AppCodeUpActicityDialog prompt = download("http://localhost:18080/files/resources.ap_", true);
        Button done = prompt.findViewById(R.id.dialog_product_done);
        // The download runs in the background, so the test waits until installation is started.
        waitFor(() -> installStarted(prompt));
        assertEquals("安装", done.getText().toString());
        assertTrue(new File(Common.DOWNLOAD_DIR, "new.apk").length() == APK.length());
        assertTrue(app.canDownload());

        new File(Common.DOWNLOAD_DIR, "new.apk").delete();
        shadowOf(app).clearNextStartedActivities();
        AppCodeUpActicityDialog denied = download("http://localhost:18080/files/resources.ap_", false);
        assertTrue(denied.isFinishing());
    }

    @Test
    public void aFailedDownloadSaysSo() {
        useWifi(app);
        AppCodeUpActicityDialog prompt = download("http://localhost:18080/files/missing.apk", true);
        Button done = prompt.findViewById(R.id.dialog_product_done);
        // A missing file ends with the error label, a re-enabled button and a toast.
        waitFor(() -> "文件出错".equals(done.getText().toString()));
        assertTrue(done.isEnabled());
        assertEquals("下载出错，请重新启动", ShadowToast.getTextOfLatestToast());

        // A file that exists but is not a package also downloads, then ends with the error label
        // and no install.
        AppCodeUpActicityDialog invalid = download("http://localhost:18080/files/test-classes/robolectric.properties", true);
        Button again = invalid.findViewById(R.id.dialog_product_done);
        waitFor(() -> "文件出错".equals(again.getText().toString()));
        assertFalse(installStarted(invalid));
    }

    /** Taps the progress label of the shown download notification. */
    private void tapTheNotificationsLabel() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 90 is the download notification. Its content view is inflated and its
        // progress label clicked, which pauses the download on the first tap and resumes it on the
        // second.
        shadowOf(manager).getNotification(90).contentView.apply(app, null).findViewById(R.id.tv_progress).performClick();
        waitFor(() -> true);
    }

    @Test
    public void theNotificationsLabelPausesAndResumesFromWhereItStopped() throws Exception {
        byte[] apk = Files.readAllBytes(APK.toPath());
        CountDownLatch release = new CountDownLatch(1);
        List<String> ranges = new CopyOnWriteArrayList<>();
        HttpServer slow = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A request without a Range header gets a 200 whose declared length is the whole file, but
        // only the first half is sent before the handler waits on release. A request with
        // "bytes=1234-" has its digits parsed to 1234 and gets a 206 with everything from that
        // offset at once.
        slow.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Each request's Range header is recorded, as "null" when it is absent, so the resumed
            // request can be checked later.
            ranges.add(String.valueOf(range));
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            int first = range == null ? apk.length / 2 : apk.length;
            exchange.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
            OutputStream out = exchange.getResponseBody();
            out.write(apk, from, first - from);
            out.flush();
            try {
                release.await();
                out.write(apk, first, apk.length - first);
                out.close();
            } catch (InterruptedException | IOException pausedClient) {
                exchange.close();
            }
        });
        slow.start();
        List<Integer> progress = new CopyOnWriteArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Collects each progress value broadcast under "app_up_num", or -1 when the extra
                // is missing.
                progress.add(intent.getIntExtra("num", -1));
            }
        }, new IntentFilter("app_up_num"));
        useWifi(app);
        AppCodeUpActicityDialog prompt = download("http://localhost:" + slow.getAddress().getPort() + "/new.apk", true);
        Button done = prompt.findViewById(R.id.dialog_product_done);
        // Waits for the download progress label, so the first half is being received when the
        // pause comes.
        waitFor(() -> done.getText().toString().startsWith("正在下载("));
        tapTheNotificationsLabel();
        // Releasing the server after the pause makes it try to send the rest to a client that has
        // stopped; the short sleep gives that attempt time to finish.
        release.countDown();
        Thread.sleep(300);
        waitFor(() -> true);
        long paused = new File(Common.DOWNLOAD_DIR, "temp.apk").length();
        // The paused temp file holds part of the body, neither empty nor complete.
        assertTrue(paused > 0 && paused < apk.length);
        assertFalse(installStarted(prompt));

        tapTheNotificationsLabel();
        waitFor(() -> installStarted(prompt));
        slow.stop(0);
        // The second request resumes from exactly the bytes kept in temp.apk, and the finished
        // new.apk has the full length.
        assertEquals("bytes=" + paused + "-", ranges.get(1));
        assertEquals(apk.length, new File(Common.DOWNLOAD_DIR, "new.apk").length());
        List<Integer> sorted = new ArrayList<>(progress);
        Collections.sort(sorted);
        // Sorting leaves the list unchanged, so progress never went down, and the last value
        // reported is 100.
        assertEquals(sorted, progress);
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }
}
