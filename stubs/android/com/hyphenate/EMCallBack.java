// Small in-process replacement for the Hyphenate IM SDK (no IM server here): result of login, send and download,
// called on the SDK's own background thread.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
