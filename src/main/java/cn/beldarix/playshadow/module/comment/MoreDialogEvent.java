package cn.beldarix.playshadow.module.comment;

import android.view.View;

/**
 * Carries the "more" button a PinglunMoreDialogFragment is placed next to.
 */
public class MoreDialogEvent {

    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
