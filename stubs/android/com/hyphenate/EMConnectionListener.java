// Small in-process replacement for the Hyphenate IM SDK (no IM server here): connection state; onConnected follows each login.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
