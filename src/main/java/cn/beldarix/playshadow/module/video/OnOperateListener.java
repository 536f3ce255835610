/*
 * Video play-click, favorite and completion callbacks; each defaults to a no-op, so implementers
 * override only some.
 */
package cn.beldarix.playshadow.module.video;

import android.view.View;
import android.widget.ImageView;

public interface OnOperateListener {

    default void onPlayingClick(ImageView thumb) {

    }

    default void onFavorite(int id, View view) {

    }

    default void onComplete(int position) {

    }
}
