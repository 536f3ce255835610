/*
 * Returns a tinted drawable: getCanTintDrawable produces a wrapped, mutated drawable, and the
 * public methods apply a single color or a ColorStateList to it through DrawableCompat.
 */
package cn.beldarix.baseframe.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * @功能简述: 给Drawable着色 Drawable 能够着色的原因是里面有那么一个 Tint 层，
 * 通过调 setTint 方法实现着色
 */
public class TintDrawableHelper {

    /**
     * 单色着色
     */
    public static Drawable tintDrawable(@NonNull Drawable drawable, int color) {
        Drawable drawableCompat = getCanTintDrawable(drawable);
        DrawableCompat.setTint(drawableCompat, color);
        return drawableCompat;
    }

    /**
     * 列表着色
     */
    public static Drawable tintListDrawable(@NonNull Drawable drawable, int color) {
        return tintListDrawable(drawable, ColorStateList.valueOf(color));
    }

    /**
     * 列表着色
     */
    public static Drawable tintListDrawable(@NonNull Drawable drawable, ColorStateList colors) {
        Drawable drawableCompat = getCanTintDrawable(drawable);
        DrawableCompat.setTintList(drawableCompat, colors);
        return drawableCompat;
    }

    @NonNull
    private static Drawable getCanTintDrawable(@NonNull Drawable drawable) {
        Drawable.ConstantState constantState = drawable.getConstantState();
        Drawable canTintDrawable;
        // A drawable with a constant state is cloned through it, so the tint lands on a new
        // instance; without one, the given drawable itself is wrapped and tinted.
        if (constantState != null) {
            canTintDrawable = constantState.newDrawable();
        } else {
            canTintDrawable = drawable;
        }
        // mutate keeps the tint from spreading to other drawables that share the same constant
        // state.
        canTintDrawable = DrawableCompat.wrap(canTintDrawable).mutate();
        return canTintDrawable;
    }
}
