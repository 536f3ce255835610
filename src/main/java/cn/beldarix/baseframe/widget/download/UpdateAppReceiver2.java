/*
 * Receives download-progress broadcasts and turns them into a progress notification and, once the
 * download finishes, an install prompt. Each broadcast carries "progress" and "title" extras. When
 * the shared UpdateAppUtils2.showNotification flag is on, it posts or updates one low-importance
 * notification. At progress 100 it stops MyService, removes that notification, and opens the APK
 * at DownloadAppUtils2.downloadUpdateApkFilePath with an ACTION_VIEW intent. Both the flags and
 * the path are static state that the download code must set before the final broadcast arrives.
 */
package cn.beldarix.baseframe.widget.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import cn.beldarix.baseframe.R;

import java.io.File;

public class UpdateAppReceiver2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A fixed id makes every broadcast replace the same notification, and lets the completion
        // step cancel it.
        int notifyId = 1;
        // A missing extra reads as 0; the value is treated as a percentage because the progress
        // bar's maximum is 100.
        int progress = intent.getIntExtra("progress", 0);
        String title = intent.getStringExtra("title");
        NotificationManager notificationManager = null;
        if (UpdateAppUtils2.showNotification) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Returning here also skips the completion branch, so neither the service stop nor the
            // install happens.
            if (notificationManager == null)
                return;
            String CHANNEL_ID = "my_channel_01";//id，对应渠道组id
            String CHANNEL_NAME = "channel_name_01";//渠道组命名
            // Notification channels exist only from Android O; the channel is requested again on
            // every broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);//获取Notification实例
            builder.setContentTitle("正在下载 " + title);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setProgress(100, progress, false);
            builder.setChannelId(CHANNEL_ID);
            // Without this, every progress update would sound or vibrate again.
            builder.setOnlyAlertOnce(true);
            Notification notification = builder.build();
            notificationManager.notify(notifyId, notification);
        }
        // Only exactly 100 counts as finished; a last broadcast of 99 never triggers install.
        if (progress == 100 && context != null) {
            // notificationManager is still null when notifications are off, so the cancel below is
            // skipped in that case.
            context.stopService(new Intent(context, MyService.class));
            //下载完成之后，可以关闭通知栏显示
            if (notificationManager != null)
                notificationManager.cancel(notifyId);
            if (DownloadAppUtils2.downloadUpdateApkFilePath != null) {
                Intent installAppIntent = new Intent(Intent.ACTION_VIEW);
                File file = new File(DownloadAppUtils2.downloadUpdateApkFilePath);
                if (UpdateAppUtils2.needFitAndroidN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                    // setFlags replaces any earlier flags; the read grant lets the installer open
                    // the content URI.
                    installAppIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri =
                            FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    installAppIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    installAppIntent.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");
                }
                // A receiver's context is not an activity, so starting one needs NEW_TASK.
                installAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(installAppIntent);
            }
        }
    }
}
