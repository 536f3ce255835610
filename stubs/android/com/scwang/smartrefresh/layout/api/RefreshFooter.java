// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): small replacement of the API this project calls.
package com.scwang.smartrefresh.layout.api;

/** A view shown below the content while pulling up to load more. */
public interface RefreshFooter extends RefreshInternal {
}
