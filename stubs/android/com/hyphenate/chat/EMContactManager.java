// Small in-process replacement for the Hyphenate IM SDK (no IM server here): contacts. Listeners are kept; no contact
// operation exists here, so none is ever called.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMContactManager {
    private final List<EMContactListener> contactListeners = new CopyOnWriteArrayList<>();

    public void setContactListener(EMContactListener listener) {
        if (!contactListeners.contains(listener)) {
            contactListeners.add(listener);
        }
    }

    public void removeContactListener(EMContactListener listener) {
        contactListeners.remove(listener);
    }
}
