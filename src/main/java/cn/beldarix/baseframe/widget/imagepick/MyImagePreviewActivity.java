package cn.beldarix.baseframe.widget.imagepick;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.ninegrid.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen, zoomable preview of the pictures in extra IMAGE_INFO (ArrayList of ImageInfo),
 * opened at CURRENT_ITEM. The pager grows out of the tapped thumbnail (its window position and
 * size, stored in the ImageInfo) and shrinks back into it when closed by a tap or Back.
 */
public class MyImagePreviewActivity extends AppCompatActivity {
    public static final String IMAGE_INFO = "IMAGE_INFO";
    public static final String CURRENT_ITEM = "CURRENT_ITEM";
    private static final long ANIM_DURATION = 200;

    private List<ImageInfo> mImageInfo = new ArrayList<>();
    private ViewPager mViewPager;
    private TextView mIndexText;
    private boolean mClosing;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra(IMAGE_INFO);
        if (extra instanceof List) mImageInfo = (List<ImageInfo>) extra;
        int current = getIntent().getIntExtra(CURRENT_ITEM, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mViewPager = new ViewPager(this);
        root.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndexText = new TextView(this);
        mIndexText.setTextColor(Color.WHITE);
        mIndexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams indexLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        indexLp.topMargin = (int) (40 * getResources().getDisplayMetrics().density);
        root.addView(mIndexText, indexLp);
        setContentView(root);

        mViewPager.setAdapter(new PreviewAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        mViewPager.setCurrentItem(current, false);
        showIndex(current);
        mViewPager.getViewTreeObserver().addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mViewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                moveToThumbnail(mViewPager.getCurrentItem());
                mViewPager.animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(ANIM_DURATION).start();
                return true;
            }
        });
    }

    private void showIndex(int position) {
        mIndexText.setText((position + 1) + "/" + mImageInfo.size());
    }

    /** Scales and moves the pager so it covers the thumbnail of the given picture. */
    private void moveToThumbnail(int position) {
        if (position < 0 || position >= mImageInfo.size()) return;
        ImageInfo info = mImageInfo.get(position);
        float width = mViewPager.getWidth(), height = mViewPager.getHeight();
        if (width == 0 || height == 0 || info.getImageViewWidth() == 0 || info.getImageViewHeight() == 0) return;
        int[] location = new int[2];
        mViewPager.getLocationInWindow(location);
        mViewPager.setPivotX(0);
        mViewPager.setPivotY(0);
        mViewPager.setScaleX(info.getImageViewWidth() / width);
        mViewPager.setScaleY(info.getImageViewHeight() / height);
        mViewPager.setTranslationX(info.getImageViewX() - location[0]);
        mViewPager.setTranslationY(info.getImageViewY() - location[1] + statusBarHeight());
    }

    private int statusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private void close() {
        if (mClosing) return;
        mClosing = true;
        ImageInfo info = mViewPager.getCurrentItem() < mImageInfo.size() ? mImageInfo.get(mViewPager.getCurrentItem()) : null;
        float width = mViewPager.getWidth(), height = mViewPager.getHeight();
        if (info == null || width == 0 || height == 0 || info.getImageViewWidth() == 0) {
            finishNow();
            return;
        }
        int[] location = new int[2];
        mViewPager.getLocationInWindow(location);
        mIndexText.setVisibility(View.GONE);
        mViewPager.animate()
                .scaleX(info.getImageViewWidth() / width)
                .scaleY(info.getImageViewHeight() / height)
                .translationX(info.getImageViewX() - location[0])
                .translationY(info.getImageViewY() - location[1] + statusBarHeight())
                .setDuration(ANIM_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        finishNow();
                    }
                }).start();
    }

    private void finishNow() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageInfo.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageInfo info = mImageInfo.get(position);
            PhotoView photoView = new PhotoView(container.getContext());
            String url = TextUtils.isEmpty(info.getBigImageUrl()) ? info.getThumbnailUrl() : info.getBigImageUrl();
            Glide.with(MyImagePreviewActivity.this).load(url).into(photoView);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    close();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
