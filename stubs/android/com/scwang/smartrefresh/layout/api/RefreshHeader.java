// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): small replacement of the API this project calls.
package com.scwang.smartrefresh.layout.api;

/** A view shown above the content while pulling down to refresh. */
public interface RefreshHeader extends RefreshInternal {
}
