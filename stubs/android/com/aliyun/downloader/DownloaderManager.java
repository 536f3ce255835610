// Stand-in for the Aliyun short-video downloader module: fetches a resource over HTTP into the
// file its model names, reports to the callback on the main thread and records the finished
// download. A failed download is described to the callback as a com.liulishuo.filedownloader
// task with the same address and path.
package com.aliyun.downloader;

import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloaderManager {

    private static DownloaderManager instance;
    private final FileDownloaderDBController dbController = new FileDownloaderDBController();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized DownloaderManager getInstance() {
        if (instance == null) {
            instance = new DownloaderManager();
        }
        return instance;
    }

    public FileDownloaderDBController getDbController() {
        return dbController;
    }

    /**
     * Downloads model.getDownload() to model.getPath() on a thread of its own and returns the
     * download id the callback is given.
     */
    public int startTask(final FileDownloaderModel model, final FileDownloaderCallback callback) {
        // The FileDownloader task is only built for its id and to be handed to onError; it is
        // never started, so this stub fetches the file itself over a plain HttpURLConnection on
        // its own thread, where the Aliyun downloader module runs the download through
        // FileDownloader.
        final BaseDownloadTask task = FileDownloader.getImpl().create(model.getDownload()).setPath(model.getPath());
        final int id = task.getId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(id, model, callback);
                    dbController.add(model);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish(id, model.getPath());
                        }
                    });
                } catch (final IOException e) {
                    new File(model.getPath()).delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(task, e);
                        }
                    });
                }
            }
        }).start();
        return id;
    }

    private void download(final int id, FileDownloaderModel model, final FileDownloaderCallback callback) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(model.getDownload()).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            final long total = connection.getContentLength();
            final long start = System.currentTimeMillis();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart(id, 0, total, 0);
                }
            });
            File file = new File(model.getPath());
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long soFar = 0;
                int reported = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    soFar += read;
                    final long done = soFar;
                    final long speed = done / Math.max(1, System.currentTimeMillis() - start);
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress == reported) {
                        continue;
                    }
                    reported = progress;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(id, done, total, speed, progress);
                        }
                    });
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
