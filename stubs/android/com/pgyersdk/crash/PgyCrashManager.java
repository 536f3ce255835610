// Stand-in for the Pgyer crash-report SDK. There is no Pgyer service here, so no crash reporter
// is registered.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

    public static void register(Context context) {
    }
}
