// Stand-in for lzy NineGridView (com.lzy.ninegrid): small replacement of the API this project calls.
package com.lzy.ninegrid.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen pager over {@link #IMAGE_INFO} starting at {@link #CURRENT_ITEM}: pictures zoom out of
 * their thumbnails on open, can be pinched, and a tap (or back) zooms the shown one back and closes.
 */
public class ImagePreviewActivity extends AppCompatActivity {
    public static final String IMAGE_INFO = "IMAGE_INFO";
    public static final String CURRENT_ITEM = "CURRENT_ITEM";

    protected List<ImageInfo> imageInfo;
    protected int currentItem;
    private ViewPager mPager;
    private ColorDrawable mBackground;
    private boolean mClosing;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageInfo = (List<ImageInfo>) getIntent().getSerializableExtra(IMAGE_INFO);
        if (imageInfo == null) {
            imageInfo = new ArrayList<>();
        }
        currentItem = getIntent().getIntExtra(CURRENT_ITEM, 0);

        FrameLayout root = new FrameLayout(this);
        mBackground = new ColorDrawable(Color.BLACK);
        root.setBackground(mBackground);
        mPager = new ViewPager(this);
        root.addView(mPager, new FrameLayout.LayoutParams(-1, -1));
        final TextView index = new TextView(this);
        index.setTextColor(Color.WHITE);
        index.setTextSize(16);
        index.setPadding(0, (int) (24 * getResources().getDisplayMetrics().density), 0, 0);
        root.addView(index, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        setContentView(root);

        mPager.setAdapter(new PreviewAdapter());
        mPager.setCurrentItem(currentItem);
        index.setText((currentItem + 1) + "/" + imageInfo.size());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                index.setText((position + 1) + "/" + imageInfo.size());
            }
        });
        mPager.post(new Runnable() {
            @Override
            public void run() {
                zoom(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        zoom(false);
    }

    /** Runs the pager between the thumbnail's rectangle and full screen. */
    private void zoom(final boolean open) {
        if (!open) {
            if (mClosing) {
                return;
            }
            mClosing = true;
        }
        ImageInfo info = currentItem < imageInfo.size() ? imageInfo.get(currentItem) : null;
        final int width = mPager.getWidth();
        final int height = mPager.getHeight();
        if (info == null || info.imageViewWidth <= 0 || info.imageViewHeight <= 0 || width == 0 || height == 0) {
            if (!open) {
                finishWithoutAnimation();
            }
            return;
        }
        final float scaleX = info.imageViewWidth / (float) width;
        final float scaleY = info.imageViewHeight / (float) height;
        final float dx = info.imageViewX + info.imageViewWidth / 2f - width / 2f;
        final float dy = info.imageViewY + info.imageViewHeight / 2f - height / 2f;
        ValueAnimator animator = open ? ValueAnimator.ofFloat(0, 1) : ValueAnimator.ofFloat(1, 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                mPager.setScaleX(scaleX + (1 - scaleX) * f);
                mPager.setScaleY(scaleY + (1 - scaleY) * f);
                mPager.setTranslationX(dx * (1 - f));
                mPager.setTranslationY(dy * (1 - f));
                mBackground.setAlpha((int) (255 * f));
            }
        });
        if (!open) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finishWithoutAnimation();
                }
            });
        }
        animator.start();
    }

    private void finishWithoutAnimation() {
        finish();
        overridePendingTransition(0, 0);
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageInfo.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(ImagePreviewActivity.this);
            ImageInfo info = imageInfo.get(position);
            NineGridView.ImageLoader loader = NineGridView.getImageLoader();
            if (loader != null) {
                Bitmap cached = loader.getCacheImage(info.thumbnailUrl);
                if (cached != null) {
                    photoView.setImageBitmap(cached);
                }
                loader.onDisplayImage(ImagePreviewActivity.this, photoView, info.bigImageUrl);
            }
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    zoom(false);
                }
            });
            container.addView(photoView, new ViewGroup.LayoutParams(-1, -1));
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
