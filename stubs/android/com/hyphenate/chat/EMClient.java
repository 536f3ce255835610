// Small in-process replacement for the Hyphenate IM SDK (no IM server here): the client. init, once at app start, must come
// before login, as with the SDK. One user is logged in at a time; login accepts any user id and
// password and switches to that user's conversations at once.
// Callbacks and listeners run in order on one background thread, as with the SDK.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final ExecutorService sdkThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "EMClient");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final EMChatManager chatManager = new EMChatManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    volatile String currentUser;
    private volatile boolean initialized;

    public static EMClient getInstance() {
        return instance;
    }

    void post(Runnable runnable) {
        sdkThread.execute(runnable);
    }

    /** Done once when the app starts; login fails until it is. */
    public void init(Context context, EMOptions options) {
        initialized = true;
    }

    public void login(String userName, String password, final EMCallBack callback) {
        if (!initialized) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(EMError.GENERAL_ERROR, "sdk not initialized");
                }
            });
            return;
        }
        currentUser = userName;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
            }
        });
    }

    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
