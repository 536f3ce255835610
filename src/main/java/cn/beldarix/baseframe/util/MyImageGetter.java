/*
 * Turns each img tag found by Html.fromHtml into an image that loads with Glide in the background.
 * getDrawable picks a path from whichever views are set. showAll returns an empty UrlDrawable at
 * once. When the bitmap arrives, it is scaled to mWidth and stored in that drawable with new
 * bounds, and the TextView text is reset so the layout picks them up. scaleBitmap, scaleBitmap2
 * and zoomImg are bitmap helpers; only scaleBitmap2 takes part in that path.
 */
package cn.beldarix.baseframe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import uk.co.senab.photoview.PhotoView;

/**
 * Html.fromHtml 的图片加载器，图片异步加载完成后刷新 TextView 的内容
 **/

public class MyImageGetter implements Html.ImageGetter {
    private TextView textView, textView2;
    private Context context;
    /**
     * Target image width in pixels: the screen width minus StringUtil.dp2px(32). scaleBitmap2
     * scales every image to this width, and UrlDrawable uses it as its drawing width.
     */
    private int mWidth;
    private ImageView imageView;
    private boolean isFirst;
    private PhotoView photoView;


    public MyImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
        mWidth = context.getResources().getDisplayMetrics().widthPixels - StringUtil.INSTANCE.dp2px(32);

    }

    /**
     * Html calls this once per img source. photoView or textView lead to an asynchronous load
     * through showAll, textView2 gets an empty UrlDrawable, and with none set showFirst loads into
     * imageView and null is returned.
     */
    @Override
    public Drawable getDrawable(String s) {
        Drawable urlDrawable = null;
        if (photoView != null) {
            urlDrawable = showAll(s);
        } else if (textView != null) {
            urlDrawable = showAll(s);
        } else if (textView2 != null) {
            urlDrawable = new UrlDrawable();
        } else {
            showFirst(s);
        }
        return urlDrawable;
    }

    private void showFirst(String s) {
        // isFirst lets only the first image go into imageView, at a fixed height of dp2px(140);
        // later calls do nothing.
        if (isFirst) {
            isFirst = false;
            imageView.getLayoutParams().height = StringUtil.INSTANCE.dp2px(140);
            Glide.with(context).load(s).apply((RequestOptions.placeholderOf(cn.beldarix.baseframe.R.drawable.default_placeholder).error(cn.beldarix.baseframe.R.drawable.default_placeholder))).into(imageView);
        }
    }

    private Drawable showAll(String s) {
        // The drawable is returned before loading finishes. While its bitmap is null, draw paints
        // nothing, and its bounds stay empty until onResourceReady fills both in.
        final UrlDrawable urlDrawable = new UrlDrawable();
        LogUtil.INSTANCE.show("===================" + s);
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
        builder.load(s).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // With a photoView, the bitmap goes straight into it, with its height set to three
                // screen heights and zoom off, and the returned UrlDrawable stays empty.
                if (photoView != null) {
                    photoView.getLayoutParams().height = context.getResources().getDisplayMetrics().heightPixels * 3;
                    photoView.setZoomable(false);
                    photoView.setImageBitmap(resource);
                } else {
                    Bitmap bitmap = scaleBitmap2(resource);
                    urlDrawable.bitmap = bitmap;
                    LogUtil.INSTANCE.show("===========" + bitmap.getHeight() +
                            "================in" + new BitmapDrawable(bitmap).getIntrinsicHeight() +
                            "======zhuanhuan" + StringUtil.INSTANCE.dp2px(new BitmapDrawable(bitmap).getIntrinsicHeight()));
                    // Example: mWidth 984 and a 492x300 image give a scale of 2.0, so the bitmap
                    // becomes 984x600 and the bounds are (0,0,984,600).
                    urlDrawable.setBounds(0, 0, mWidth, bitmap.getHeight());
                    // 重新设置文本以显示异步加载完成的图片
                    textView.setText(textView.getText());
                }
            }
        });
        return urlDrawable;
    }

    /**
     * Scales bm uniformly by the smaller of the two ratios, so it fits inside newWidth x newHeight
     * and keeps its aspect. For example, 400x200 into 200x200 gives ratios 0.5 and 1.0; both
     * become 0.5, and the result is 200x100.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        if (scaleHeight > scaleWidth) {
            scaleHeight = scaleWidth;
        } else {
            scaleWidth = scaleHeight;
        }
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片

        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true);
        return newbm;
    }

    /**
     * Scales uniformly so the width becomes mWidth and the height follows by the same ratio;
     * images narrower than mWidth are enlarged.
     */
    private Bitmap scaleBitmap2(Bitmap bm) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) mWidth) / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true);
        return newbm;
    }


    /**
     * Center-crops bm to the aspect ratio newWidth:newHeight without resizing it. For example,
     * 400x200 to 100x100: the source ratio 2 exceeds 1, so the crop is 200x200 starting at x 100.
     * The divisions are integer, so an odd margin loses a pixel.
     */
    private Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();

        double widthHeight = (double) width / (double) height;
        double widthHeight2 = (double) newWidth / (double) newHeight;
        int retX = width;
        int retY = height;
        if (widthHeight > widthHeight2) {
            retX = height * newWidth / newHeight;
            retY = height;
        } else {
            retX = width;
            retY = width * newHeight / newWidth;
        }

        int startX = 0;
        int startY = 0;
        if (width > retX) {
            startX = (width - retX) / 2;
        }
        if (height > retY) {
            startY = (height - retY) / 2;
        }

        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, startX, startY, retX, retY,
                null, false);
        return newbm;

    }

    /**
     * Drawable handed to Html in place of the image; showAll sets its bitmap and bounds later, and
     * draw reads the outer mWidth.
     */
    class UrlDrawable extends BitmapDrawable {
        private Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                int w = mWidth;
                int h = bitmap.getHeight();
                // On each call, a blank mWidth x h ARGB_8888 bitmap is created and drawn. The
                // image is then drawn centered in that area and raised by dp2px(6).
                Bitmap source = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                canvas.drawBitmap(source, 0, 0, getPaint());
                canvas.drawBitmap(bitmap, w / 2 - bitmap.getWidth() / 2, h / 2 - bitmap.getHeight() / 2 - StringUtil.INSTANCE.dp2px(6), getPaint());
            }
        }
    }
}
