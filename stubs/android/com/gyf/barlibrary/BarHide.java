// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary): small replacement of the API this project calls.
package com.gyf.barlibrary;

/** Which system bars {@link ImmersionBar#hideBar} hides. */
public enum BarHide {
    FLAG_HIDE_STATUS_BAR,
    FLAG_HIDE_BAR
}
