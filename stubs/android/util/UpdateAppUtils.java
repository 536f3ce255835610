// Stand-in for teprinciple UpdateAppUtils 1.x (util.UpdateAppUtils): small replacement of the settings this project reads.
package util;

/** App-update download settings read by the download receiver. */
public class UpdateAppUtils {
    /** Show the download progress in a notification. */
    public static boolean showNotification = true;
    /** On Android 7+, hand the downloaded APK to the installer through the app's FileProvider. */
    public static boolean needFitAndroidN = true;
}
