// Stand-in for the Umeng share SDK. No share platform can be reached here, so a sign-in answers
// at once that the platform is unavailable (onError).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    /**
     * The action code of reading the user's profile.
     */
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, ACTION_GET_PROFILE,
                new UnsupportedOperationException(platform.getName() + " sign-in is unavailable"));
    }

    /**
     * No platform screen is ever opened, so no result belongs to a share or sign-in.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
