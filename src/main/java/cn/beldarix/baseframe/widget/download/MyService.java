package cn.beldarix.baseframe.widget.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MainActivity before an update download and stopped by UpdateAppReceiver2 when the
 * download reaches 100%, or by DownloadAppUtils2 when it fails. While it runs, the app process
 * counts as doing work, so the download thread is not dropped when the user leaves the app.
 */
public class MyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
