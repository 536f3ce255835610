// Stand-in for the Aliyun short-video downloader module: the download events, each empty until
// overridden. Sizes are in bytes, progress in percent.
package com.aliyun.downloader;

import com.liulishuo.filedownloader.BaseDownloadTask;

public abstract class FileDownloaderCallback {

    public void onStart(int downloadId, long soFarBytes, long totalBytes, int preProgress) {
    }

    public void onProgress(int downloadId, long soFarBytes, long totalBytes, long speed, int progress) {
    }

    public void onFinish(int downloadId, String path) {
    }

    public void onError(BaseDownloadTask task, Throwable e) {
    }
}
