// Stand-in for LitePal 2.x (org.litepal): small replacement of the API this project calls.
package org.litepal;

import android.app.Application;
import android.content.Context;

/** Keeps the application context that the database is opened with. */
public class LitePalApplication extends Application {
    public static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }
}
