// Stand-in for lzy NineGridView (com.lzy.ninegrid): small replacement of the API this project calls.
package com.lzy.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** Only the app-wide image loader of the nine-grid library is used here (by the preview screen). */
public class NineGridView {
    private static ImageLoader sImageLoader;

    private NineGridView() {
    }

    public static void setImageLoader(ImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static ImageLoader getImageLoader() {
        return sImageLoader;
    }

    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }
}
