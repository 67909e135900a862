/*
 * Downloads an APK from the "url" param on a background thread into a temp file under
 * Common.DOWNLOAD_DIR, reporting progress in a custom notification and through "app_up_num"
 * broadcasts. The thread posts MSG_PROGRESS, MSG_FINISH and MSG_ERROR to a handler, which updates
 * the notification and broadcasts progress or an error. On finish it renames the file to the
 * "filename" param, then installs it if valid or retries once. Tapping the notification's progress
 * text sends CANCEL_BROADCAST, which toggles the shared paused flag. Pausing ends the read loop,
 * and resuming starts a new thread that continues from the temp file's length with an HTTP Range
 * request. Construct the manager, then call showNotification to start.
 */
package com.selrevik.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.selrevik.MyApplication;
import com.selrevik.R;
import com.selrevik.util.Common;
import com.selrevik.util.Util;
import com.wfs.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UpdateManager {
    private String tempFileName = "temp.apk";// temporary file's name
    private String filename; // app file's name
    MyApplication app ;
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_FINISH = 2;
    private static final int MSG_ERROR = -1;

    /**
     * Percent from 0 to 100, written by the download thread and read when the handler redraws the
     * notification and sends its broadcast.
     */
    private int progress = 0;// downloading process
    private Context context;// for some android system operation
    private boolean paused = false;// indicates whether thread paused
    private String apkPath;// app file path
    private String tempPath;// temp file path
    /**
     * Full size in bytes: what is already on disk plus the Content-Length of the requested range.
     * It is a double so the percent math below is not integer division.
     */
    double totalLength;
    private int invalidDownloads = 0;// downloads that gave no valid package
    HashMap<String, String> params;

    // 样式
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * One fixed ID for every notify and cancel, so each update replaces the same notification.
     */
    int notificationId = 90;

    public UpdateManager(Context context, Map<String, String> params, MyApplication app) {
        this.context = context;
        // The cast requires a HashMap; params must hold "filename" for the target path and "url"
        // for the download.
        this.params = (HashMap<String, String>) params;
        notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        filename =params.get("filename");
        apkPath = Common.DOWNLOAD_DIR + "/" + filename;
        tempPath = Common.DOWNLOAD_DIR + "/" + tempFileName;

        // Removing a leftover temp file makes each new manager download from byte 0 rather than
        // resume an earlier run.
        File file = new File(tempPath); // 先删除temp.apk文件
        if (file.exists()) {
            file.delete();
        }

        IntentFilter filter1 = new IntentFilter();// 暂停下载的action
        filter1.addAction("CANCEL_BROADCAST");
        this.context.getApplicationContext().registerReceiver(cancelReceiver,
                filter1);

        this.app =app;
    }

    // 暂停/继续下载的广播接收者
    BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CANCEL_BROADCAST")) {
                if (!paused) {
                    paused = true;
                    updateNotification("开始", 0);
                } else {
                    paused = false;
                    updateNotification("暂停", 0);
                    startDownloadThread();
                }
            }
        }
    };

    public void showNotification() {
        // The builder must exist before any updateNotification call, which happens from the
        // handler and the receiver, so this must run first.
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setWhen(System.currentTimeMillis())
                .setContentIntent(createPendingIntent(0))
                .setPriority(4)
                .setOngoing(false)
                .setSmallIcon(R.drawable.ic_launcher);
        startDownloadThread();
    }

    private void updateNotification(String text, int defaults) {
        // The views are rebuilt on every call. Tapping the progress text fires a CANCEL_BROADCAST
        // PendingIntent (request code 101, FLAG_UPDATE_CURRENT), and the bar shows progress out of
        // 100.
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.download_notification_layout);
        Intent intent = new Intent();
        intent.setAction("CANCEL_BROADCAST");// 与receiver中的action一致
        contentView.setOnClickPendingIntent(R.id.tv_progress, PendingIntent.getBroadcast(context, 101,
                intent, PendingIntent.FLAG_UPDATE_CURRENT));// 点击进度文字暂停/继续
        contentView.setTextViewText(R.id.tv_progress, text);
        contentView.setProgressBar(R.id.progressbar, 100, progress, false);
        notificationBuilder.setContent(contentView)
                .setContentIntent(createPendingIntent(0)).setTicker("ERP更新");
        Notification notification = notificationBuilder.build();
        notification.contentView = contentView;
        notificationManager.notify(notificationId, notification);
    }

    downloadApkThread downloadThread;

    private void startDownloadThread() {
        // Because the field is cleared first, the check always passes, so each call starts a new
        // thread.
        downloadThread = null;
        if (downloadThread == null || !downloadThread.isAlive()) {
            downloadThread = new downloadApkThread();
            downloadThread.start();
        }
    }

    public PendingIntent createPendingIntent(int flag) {
        // Wraps an empty Intent with request code 1 and the caller's flag.
        return PendingIntent.getActivity(context, 1, new Intent(), flag);
    }

    // 下载APP部分
    private class downloadApkThread extends Thread {

        @Override
        public void run() {

            try {

                // 如果存在SdCard
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    File tempFile = new File(tempPath);//文件得全路径
                    // Bytes kept from a paused run, used as the resume offset; File.length gives 0
                    // when the file does not exist.
                    int downloadCount = (int) tempFile.length();//这是文件的长度
                    URL url = new URL(params.get("url"));//下载网址
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("POST");
                    // Identity encoding keeps Content-Length equal to the raw byte count that
                    // totalLength relies on.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    if (downloadCount > 0)// 继续下载：只请求剩下的部分
                        conn.setRequestProperty("Range", "bytes=" + downloadCount + "-");
                    // Calling getContentLength connects implicitly. With a Range request it is the
                    // remaining length, so 400 bytes on disk plus 600 remaining gives 1000; it is
                    // -1 when the server sends no length.
                    totalLength = downloadCount + conn.getContentLength();
                    conn.connect();
                    // Any 2xx counts as success, including 206 Partial Content for a resumed
                    // range.
                    if (conn.getResponseCode() / 100 == 2) {
                        InputStream is = conn.getInputStream();
                        RandomAccessFile fos = new RandomAccessFile(tempPath, "rw");
                        // Seeking to the old length appends new bytes after the kept part.
                        fos.seek(downloadCount);
                        // count is the percent threshold for the next progress post and rises by
                        // one per post, so there is at most one post per chunk. It starts as a
                        // fraction, e.g. 0.4 for 400 of 1000 bytes, so after a resume it posts on
                        // every chunk until it passes the current percent.
                        double count =  downloadCount/totalLength;
                        if (!tempFile.exists())
                            tempFile.mkdir();
                        byte buf[] = new byte[1024];
                        do {
                            int numread = is.read(buf, 0, buf.length);
                            // Math.max stops the -1 end-of-stream value from lowering the count.
                            downloadCount += Math.max(numread, 0);
                            // Example: 512000 of 1024000 bytes gives 50.0.
                            double percent = downloadCount / totalLength * 100;
                            if (percent>=count) {
                                Log.i("TAG","读取字节循环中的count"+percent);
                                count++;
                                progress = (int) percent;
                                handler.sendEmptyMessage(MSG_PROGRESS);
                            }
                            // At end of stream the read returned -1, so nothing is written and
                            // MSG_FINISH follows the last progress post.
                            if (numread <= 0) {
                                // down load finish
                                handler.sendEmptyMessage(MSG_FINISH);
                                break;
                            }
                            // write buffer
                            fos.write(buf, 0, numread);
                        } while (!paused);// click cancel stop download

                        // Reached on both finish and pause; after a pause the temp file stays for
                        // the next thread to resume from.
                        fos.close();
                        is.close();
                        conn.disconnect();
                    } else {
                        // A non-2xx response posts MSG_ERROR without reading the body.
                        handler.sendEmptyMessage(MSG_ERROR);
                    }

                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_ERROR);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_ERROR);
            }

        }
    }

    /**
     * Bound to the Looper of the thread that builds UpdateManager, which must have one; messages
     * from the download thread run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // Marked unfinished on each progress tick; only a successful install below
                    // sets it true.
                    app.setUpdateFinished(false);
                    updateNotification("正在下载：" + progress + "% ", 1);
                    // Receivers of "app_up_num" get type true with num as the percent; the error
                    // case sends type false with no num.
                    Intent intent = new Intent();
                    intent.putExtra("type", true);
                    intent.putExtra("num", progress);
                    intent.setAction("app_up_num");
                    context.sendBroadcast(intent);
                    break;
                case MSG_FINISH:
                    notificationManager.cancel(notificationId);
                    File f = new File(tempPath);
                    if (f.exists()) {
                        // Moves the finished temp file to its final name, so a later retry finds
                        // no temp file and downloads from byte 0.
                        f.renameTo(new File(apkPath));
                    }
                    // Only an APK that Util.isApkValid accepts is installed; any other file is
                    // deleted.
                    if (Util.isApkValid(context, apkPath)) {
                        Util.installApk(context, new File(apkPath));
                        app.setUpdateFinished(true);
                    } else {
                        if (new File(apkPath).exists()) {
                            new File(apkPath).delete();
                        }
                        // Post-increment means the first invalid APK reads 0 and triggers one
                        // retry, and every later one posts MSG_ERROR.
                        if (invalidDownloads++ == 0) {// 无效的安装包只重新下载一次
                            startDownloadThread();
                        } else {
                            handler.sendEmptyMessage(MSG_ERROR);
                        }
                    }
                    break;
                case MSG_ERROR:
                    // Cancels the notification and tells listeners the update failed; the temp
                    // file is left on disk.
                    ToastUtil.showToast(context, "下载出错，请重新启动");
                    notificationManager.cancel(notificationId);
                    Intent intent1 = new Intent();
                    intent1.putExtra("type", false);
                    intent1.setAction("app_up_num");
                    context.sendBroadcast(intent1);
                    break;
            }
        }
    };
}
