// Stand-in for the Baidu map SDK: its start-up. There is no map service here, so the settings are
// not used.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }

    public static void setHttpsEnable(boolean enable) {
    }

    public static void setCoordType(CoordType type) {
    }
}
