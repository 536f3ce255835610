// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): small replacement of the API this project calls.
package com.scwang.smartrefresh.layout.api;

/** The refresh container as seen by listeners and default header/footer creators. */
public interface RefreshLayout {
    /** Primary (background) and accent colours, as colour resource ids, for the header and footer. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);
}
