// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): small replacement of the API this project calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** What SmartRefreshLayout tells its header and footer views. */
public interface RefreshInternal {
    View getView();

    /** colors[0] is the background, colors[1] (if any) the accent. */
    void setPrimaryColors(int... colors);

    /** How far it is pulled out, as a fraction of its own height (1 = fully shown). */
    void onMoving(float percent);

    void onStateChanged(RefreshState state);

    void onFinish(boolean success);
}
