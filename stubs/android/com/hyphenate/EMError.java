// Small in-process replacement for the Hyphenate IM SDK (no IM server here): error codes given to EMCallBack.onError and
// EMConnectionListener.onDisconnected.
package com.hyphenate;

public class EMError {
    public static final int GENERAL_ERROR = 1;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
    public static final int FILE_NOT_FOUND = 401;
}
