// Stand-in for the Tencent X5 (TBS) SDK's WebSettings: the cache modes, those of the system
// WebView whose settings the X5 WebView stand-in has.
package com.tencent.smtt.sdk;

public class WebSettings {

    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
}
