// Stand-in for lzy ImagePicker (com.lzy.imagepicker): small replacement of the API this project calls.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/** Draws a local image file into a grid cell; the app supplies it (e.g. with Glide). */
public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
