/*
 * Fluent builder: from(activity) creates it, each setter returns this, and update() ends the
 * chain. update() reads the installed PackageInfo, decides whether the server build is newer and,
 * if so, shows the dialog. The positive button runs download(), which either opens apkPath with a
 * browser intent or passes it to DownloadAppUtils2 with the version name as the file title.
 * showNotification and needFitAndroidN are static, so a value set in one chain stays for all later
 * ones.
 */
package cn.beldarix.baseframe.widget.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * The app's update check: compares the server's version with the installed one and, when it is
 * newer, asks the user and downloads the apk (DownloadAppUtils2) or opens it in the browser.
 * A forced update cannot be declined. showNotification and needFitAndroidN are read by
 * UpdateAppReceiver2 while the download runs.
 */
public class UpdateAppUtils2 {
    public static final int CHECK_BY_VERSION_NAME = 1001;
    public static final int CHECK_BY_VERSION_CODE = 1002;
    public static final int DOWNLOAD_BY_APP = 1003;
    public static final int DOWNLOAD_BY_BROWSER = 1004;

    /**
     * The instance method showNotification(boolean) writes this shared field.
     */
    public static boolean showNotification = true;
    public static boolean needFitAndroidN = true;

    private final Activity activity;
    /**
     * By default the check compares integer version codes.
     */
    private int checkBy = CHECK_BY_VERSION_CODE;
    private int downloadBy = DOWNLOAD_BY_APP;
    private int serverVersionCode;
    private String serverVersionName = "";
    private String apkPath;
    private String updateInfo = "";
    private boolean isForce;

    private UpdateAppUtils2(Activity activity) {
        this.activity = activity;
    }

    public static UpdateAppUtils2 from(Activity activity) {
        return new UpdateAppUtils2(activity);
    }

    public UpdateAppUtils2 checkBy(int checkBy) {
        this.checkBy = checkBy;
        return this;
    }

    public UpdateAppUtils2 serverVersionCode(int serverVersionCode) {
        this.serverVersionCode = serverVersionCode;
        return this;
    }

    public UpdateAppUtils2 serverVersionName(String serverVersionName) {
        // Null becomes "", which keeps the equals call in update() and the dialog title from
        // meeting null.
        this.serverVersionName = serverVersionName == null ? "" : serverVersionName;
        return this;
    }

    public UpdateAppUtils2 apkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public UpdateAppUtils2 showNotification(boolean show) {
        showNotification = show;
        return this;
    }

    public UpdateAppUtils2 updateInfo(String updateInfo) {
        this.updateInfo = updateInfo == null ? "" : updateInfo;
        return this;
    }

    public UpdateAppUtils2 downloadBy(int downloadBy) {
        this.downloadBy = downloadBy;
        return this;
    }

    public UpdateAppUtils2 isForce(boolean isForce) {
        this.isForce = isForce;
        return this;
    }

    public void update() {
        PackageInfo info;
        try {
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (Exception e) {
            // If the package info cannot be read, no dialog is shown.
            return;
        }
        // When checking by name, any difference counts as newer, so server "1.2" against installed
        // "1.3" still prompts. When checking by code, only a strictly greater number counts: 12
        // against 11 prompts, and the unset default of 0 never does.
        boolean newer = checkBy == CHECK_BY_VERSION_NAME
                ? !serverVersionName.equals(info.versionName)
                : serverVersionCode > info.versionCode;
        // No dialog is shown for an activity that is already finishing.
        if (!newer || activity.isFinishing()) return;
        // With isForce the dialog cannot be cancelled with back or an outside tap, and it gets no
        // negative button.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + serverVersionName)
                .setMessage(updateInfo)
                .setCancelable(!isForce)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        if (!isForce) builder.setNegativeButton("以后再说", null);
        builder.show();
    }

    private void download() {
        // Any value other than DOWNLOAD_BY_BROWSER, including an unknown one, downloads inside the
        // app.
        if (downloadBy == DOWNLOAD_BY_BROWSER) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath)));
        } else {
            // serverVersionName becomes the title used in the apk's file name and in the progress
            // broadcasts.
            DownloadAppUtils2.download(activity, apkPath, serverVersionName);
        }
    }
}
