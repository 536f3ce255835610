// Stand-in for the Tencent X5 (TBS) SDK's WebChromeClient: a system WebChromeClient that hands
// the page's alerts and titles on to the X5-style methods.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient extends android.webkit.WebChromeClient {

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public boolean onJsAlert(android.webkit.WebView view, String url, String message, final android.webkit.JsResult result) {
        return onJsAlert((WebView) view, url, message, new JsResult() {
            @Override
            public void confirm() {
                result.confirm();
            }
        });
    }

    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        onReceivedTitle((WebView) view, title);
    }
}
