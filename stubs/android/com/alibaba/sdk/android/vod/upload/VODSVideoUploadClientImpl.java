// Stand-in for the Aliyun VOD upload SDK: uploads the cover and then the video of a session with
// an HTTP PUT of each file to <oss>/upload/<name>, where <oss> is the object store endpoint in the system
// property playshadow.oss (the API server replacement serves it), and reports the two resulting URLs (video first) to the callback.
// Callbacks come on the upload thread, as from the SDK.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class VODSVideoUploadClientImpl {

    public VODSVideoUploadClientImpl(Context context) {
    }

    public void init() {
    }

    public void uploadWithVideoAndImg(final VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String base = System.getProperty("playshadow.oss");
                if (base == null || base.isEmpty()) {
                    callback.onUploadFailed("NoApi", "playshadow.oss is not set");
                    return;
                }
                File image = new File(info.getImagePath());
                File video = new File(info.getVideoPath());
                long total = image.length() + video.length();
                VodHttpClientConfig config = info.getVodHttpClientConfig();
                try {
                    String imageUrl = upload(base, image, 0, total, config, callback);
                    String videoUrl = upload(base, video, image.length(), total, config, callback);
                    callback.onUploadSucceed(videoUrl, imageUrl);
                } catch (IOException e) {
                    callback.onUploadFailed("UploadFailed", String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    /**
     * Each upload's thread ends with it, so nothing is held between uploads.
     */
    public void release() {
    }

    /**
     * Uploads need no credentials here, so a refreshed token changes nothing.
     */
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expriedTime) {
    }

    private String upload(String base, File file, long done, long total, VodHttpClientConfig config,
                          VODSVideoUploadCallback callback) throws IOException {
        String name = URLEncoder.encode(System.currentTimeMillis() + "_" + file.getName(), "UTF-8").replace("+", "%20");
        String url = (base.endsWith("/") ? base : base + "/") + "upload/" + name;
        int retries = config == null ? 0 : config.getMaxRetryCount();
        for (int attempt = 0; ; attempt++) {
            try {
                put(url, file, done, total, config, callback);
                if (attempt > 0) {
                    callback.onUploadRetryResume();
                }
                return url;
            } catch (IOException e) {
                if (attempt >= retries) {
                    throw e;
                }
                callback.onUploadRetry("UploadRetry", String.valueOf(e.getMessage()));
            }
        }
    }

    private void put(String url, File file, long done, long total, VodHttpClientConfig config,
                     VODSVideoUploadCallback callback) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (config != null) {
                connection.setConnectTimeout(config.getConnectionTimeout());
                connection.setReadTimeout(config.getSocketTimeout());
            }
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setFixedLengthStreamingMode(file.length());
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    callback.onUploadProgress(done, total);
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
        } finally {
            connection.disconnect();
        }
    }
}
