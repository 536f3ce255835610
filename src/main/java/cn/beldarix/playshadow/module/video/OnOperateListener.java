package cn.beldarix.playshadow.module.video;

import android.view.View;
import android.widget.ImageView;

/**
 * Every callback is an empty no-op, so a subclass overrides only the events it needs.
 */
public class OnOperateListener {

    public void onPlayingClick(ImageView thumb) {

    }

    public void onFavorite(int id, View view) {

    }

    public void onComplete(int position) {

    }
}
