/*
 * Each call starts a new plain Thread that streams the URL into an apk file in the app's download
 * directory. It broadcasts progress each time the whole percent changes. On success it publishes
 * the path in the static field, then sends 100. Any exception deletes the partial file and calls
 * fail, which stops MyService and cancels notification 1 on the main thread. The finally block
 * closes the streams and disconnects on both paths.
 */
package cn.beldarix.baseframe.widget.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.beldarix.baseframe.util.AppFunUtilKt;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update apk on a background thread and reports the percentage to
 * UpdateAppReceiver2 (extras "progress" and "title"). The file path is published in
 * downloadUpdateApkFilePath before 100 is sent.
 */
public class DownloadAppUtils2 {
    /**
     * Set just before the 100% broadcast, so a receiver handling 100 can read it. A failed
     * download does not change it.
     */
    public static String downloadUpdateApkFilePath;

    public static void download(Context context, final String url, final String title) {
        // Keeps the application context rather than the caller's, so the thread holds no Activity
        // that may finish during the download.
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                // Falls back to internal storage when getExternalFilesDir returns null.
                if (dir == null) dir = app.getFilesDir();
                // The name is built from the package and the title (UpdateAppUtils2 passes the
                // server version name). Downloading the same version again overwrites the earlier
                // file.
                File file = new File(dir, app.getPackageName() + "_" + title + ".apk");
                HttpURLConnection connection = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Returns -1 when the server sends no length, and every chunk then reports 0%.
                    long total = connection.getContentLength();
                    in = connection.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // Capped at 99, so 100 comes only from the success path after the streams
                        // are closed. For example, done=5242880 of total=10485760 gives
                        // 5242880*99/10485760 = 49.
                        int percent = total > 0 ? (int) (done * 99 / total) : 0;
                        // Broadcasts only when the whole percent changes, not once per 8 KB chunk.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            send(app, percent, title);
                        }
                    }
                    // Streams are closed before the path is published and 100 is sent, so the file
                    // is fully written by then. The finally block closes them again.
                    out.close();
                    in.close();
                    downloadUpdateApkFilePath = file.getAbsolutePath();
                    send(app, 100, title);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Removes the partial file after any failure, including a bad URL or an I/O
                    // error mid-stream.
                    file.delete();
                    fail(app);
                } finally {
                    closeQuietly(out);
                    closeQuietly(in);
                    if (connection != null) connection.disconnect();
                }
            }
        }).start();
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * A failed download ends what its start began, on the main thread: the keep-alive service and
     * UpdateAppReceiver2's progress notification (id 1). Then it tells the user.
     */
    private static void fail(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.stopService(new Intent(context, MyService.class));
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) manager.cancel(1);
                AppFunUtilKt.showToast(context, "下载失败");
            }
        });
    }

    private static void send(Context context, int progress, String title) {
        Intent intent = new Intent(context, UpdateAppReceiver2.class);
        intent.putExtra("progress", progress);
        intent.putExtra("title", title);
        context.sendBroadcast(intent);
    }
}
