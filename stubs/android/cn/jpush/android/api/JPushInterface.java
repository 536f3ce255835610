// Stand-in for the JPush Android SDK (no served artifact has cn.jpush.android.api). There is no
// push service here, so aliases are not sent anywhere.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
