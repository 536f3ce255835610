package cn.beldarix.baseframe.widget.imagepick;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Holds the app-wide image loader for nine-grid picture cells (set once in App).
 */
public class MyNineGridView {
    private static ImageLoader mImageLoader;

    public static void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public interface ImageLoader {
        Bitmap getCacheImage(String url);

        void onDisplayImage(Context context, ImageView imageView, String url);

        void onDisplayImage(Context context, ImageView imageView, String url, int widthImg, int heightImg);
    }
}
