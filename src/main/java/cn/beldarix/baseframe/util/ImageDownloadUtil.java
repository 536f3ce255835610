/*
 * Fetches a remote image into Glide's cache as a local file and hands its Uri back on the main
 * thread. Also writes a Bitmap as a JPEG into a folder under the public Pictures directory and
 * then asks the media scanner to index it.
 */
package cn.beldarix.baseframe.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片下载与保存到相册
 */
public class ImageDownloadUtil {

    public interface ImageFileUriListener {
        void getImageFileUrl(Uri uri);
    }

    /**
     * 子线程下载网络图片到 Glide 缓存，在主线程回调本地文件的 uri（失败时为 null）
     */
    public static void getImageFileUri(final Context context, final String url, final ImageFileUriListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = null;
                try {
                    // submit().get() blocks this worker thread until Glide has the file on disk.
                    // Any exception leaves uri null.
                    File file = Glide.with(context).asFile().load(url).submit().get();
                    uri = Uri.fromFile(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Uri result = uri;
                // Posting to the main looper lets the listener update views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.getImageFileUrl(result);
                    }
                });
            }
        }).start();
    }

    /**
     * 保存图片到相册，返回文件路径，失败返回空字符串
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "playshadow");
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. compress writes the whole bitmap into the
            // stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The stream is closed here as well, since the exception may come before the close
            // above.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
            return "";
        }
        // 通知相册刷新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }
}
