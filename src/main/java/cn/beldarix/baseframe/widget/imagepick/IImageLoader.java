package cn.beldarix.baseframe.widget.imagepick;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

import cn.beldarix.baseframe.R;

/**
 * Image loader given to the image picker: shows a local photo file in a grid cell with Glide,
 * cropped to the cell.
 */
public class IImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(new File(path))
                .apply(new RequestOptions().override(width, height).centerCrop()
                        .placeholder(R.drawable.default_placeholder))
                .into(imageView);
    }
}
