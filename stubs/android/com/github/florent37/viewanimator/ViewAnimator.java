// Stand-in for florent37 ViewAnimator (com.github.florent37.viewanimator): small replacement of the API this project calls.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * {@code ViewAnimator.animate(view).rotation(0f, 360f).duration(200).start()}: the named properties
 * of one view run together on an AnimatorSet. A new property animation of a view replaces a running
 * one of the same property.
 */
public class ViewAnimator {
    private static final Map<View, List<ViewAnimator>> RUNNING = new WeakHashMap<>();

    private final View mView;
    private final Set<String> mProperties = new HashSet<>();
    private final List<ValueAnimator> mAnimators = new ArrayList<>();
    private long mDuration = 300;
    private Interpolator mInterpolator;
    private Integer mRepeatCount;
    private AnimationListener.Start mStartListener;
    private AnimationListener.Stop mStopListener;
    private AnimatorSet mAnimatorSet;

    private ViewAnimator(View view) {
        mView = view;
    }

    /**
     * Takes a single view and returns the animator itself; the library's animate accepts several
     * views and returns an AnimationBuilder.
     */
    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    private ViewAnimator property(String name, float... values) {
        mProperties.add(name);
        mAnimators.add(ObjectAnimator.ofFloat(mView, name, values));
        return this;
    }

    public ViewAnimator translationX(float... x) {
        return property("translationX", x);
    }

    public ViewAnimator translationY(float... y) {
        return property("translationY", y);
    }

    public ViewAnimator alpha(float... alpha) {
        return property("alpha", alpha);
    }

    public ViewAnimator scale(float... scale) {
        property("scaleX", scale);
        return property("scaleY", scale);
    }

    public ViewAnimator rotation(float... rotation) {
        return property("rotation", rotation);
    }

    /** Animates the layout height in pixels. */
    public ViewAnimator height(float... height) {
        return size(true, height);
    }

    /** Animates the layout height, given in whole pixels. */
    public ViewAnimator height(int... height) {
        float[] values = new float[height.length];
        for (int i = 0; i < height.length; i++) {
            values[i] = height[i];
        }
        return size(true, values);
    }

    /** Animates the layout width in pixels. */
    public ViewAnimator width(float... width) {
        return size(false, width);
    }

    private ViewAnimator size(final boolean height, float... values) {
        mProperties.add(height ? "height" : "width");
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = mView.getLayoutParams();
                int value = (int) (float) (Float) animation.getAnimatedValue();
                if (height) {
                    params.height = value;
                } else {
                    params.width = value;
                }
                mView.setLayoutParams(params);
            }
        });
        mAnimators.add(animator);
        return this;
    }

    public ViewAnimator duration(long duration) {
        mDuration = duration;
        return this;
    }

    public ViewAnimator interpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    public ViewAnimator repeatCount(int repeatCount) {
        mRepeatCount = repeatCount;
        return this;
    }

    public ViewAnimator onStart(AnimationListener.Start startListener) {
        mStartListener = startListener;
        return this;
    }

    public ViewAnimator onStop(AnimationListener.Stop stopListener) {
        mStopListener = stopListener;
        return this;
    }

    public ViewAnimator start() {
        List<ViewAnimator> running = RUNNING.get(mView);
        if (running == null) {
            running = new ArrayList<>();
            RUNNING.put(mView, running);
        }
        for (ViewAnimator other : new ArrayList<>(running)) {
            if (!Collections.disjoint(other.mProperties, mProperties)) {
                other.mAnimatorSet.cancel();
            }
        }
        running.add(this);
        for (ValueAnimator animator : mAnimators) {
            if (mRepeatCount != null) {
                animator.setRepeatCount(mRepeatCount);
            }
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(new ArrayList<Animator>(mAnimators));
        mAnimatorSet.setDuration(mDuration);
        if (mInterpolator != null) {
            mAnimatorSet.setInterpolator(mInterpolator);
        }
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mStartListener != null) {
                    mStartListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                List<ViewAnimator> list = RUNNING.get(mView);
                if (list != null) {
                    list.remove(ViewAnimator.this);
                }
                if (mStopListener != null) {
                    mStopListener.onStop();
                }
            }
        });
        mAnimatorSet.start();
        return this;
    }
}
