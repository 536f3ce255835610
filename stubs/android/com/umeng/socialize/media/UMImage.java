// Stand-in for the Umeng share SDK: an image to share, given by resource id or URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final Object image;
    private UMImage thumb;

    public UMImage(Context context, int resId) {
        image = resId;
    }

    public UMImage(Context context, String url) {
        image = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
