// Small in-process replacement for the Hyphenate IM SDK (no IM server here): every user's conversations kept in memory, keyed
// by user id and then by peer id. sendMessage files the message with its sender and delivers an
// unread copy to the receiver at once; the send result and onMessageReceived of the listeners
// added while the receiver was logged in follow on the SDK thread.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMChatManager {
    private final Map<String, Map<String, EMConversation>> users = new HashMap<>();
    /** Each listener with the user logged in when it was (last) added ("" if none: then whoever is logged in). */
    private final Map<EMMessageListener, String> messageListeners = new ConcurrentHashMap<>();

    private synchronized Map<String, EMConversation> conversations(String user) {
        Map<String, EMConversation> conversations = users.get(user);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            users.put(user, conversations);
        }
        return conversations;
    }

    private synchronized EMConversation conversation(String user, String id) {
        EMConversation conversation = conversations(user).get(id);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations(user).put(id, conversation);
        }
        return conversation;
    }

    /** The logged-in user's conversation with id, or null when there is none. */
    public synchronized EMConversation getConversation(String id) {
        String user = EMClient.getInstance().currentUser;
        return user == null ? null : conversations(user).get(id);
    }

    /** The logged-in user's conversations keyed by peer id (a copy), empty when nobody is logged in. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        String user = EMClient.getInstance().currentUser;
        return user == null ? new LinkedHashMap<String, EMConversation>() : new LinkedHashMap<>(conversations(user));
    }

    public synchronized void loadAllConversations() {
        String user = EMClient.getInstance().currentUser;
        if (user != null) {
            for (EMConversation conversation : conversations(user).values()) {
                conversation.keepLatestLoaded();
            }
        }
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        String user = EMClient.getInstance().currentUser;
        return user != null && conversations(user).remove(id) != null;
    }

    /**
     * Fails (USER_NOT_LOGIN) when nobody is logged in, and (FILE_NOT_FOUND) when an attachment's
     * file is missing; otherwise the attachment stays where it is and its path becomes remoteUrl.
     */
    public void sendMessage(final EMMessage message) {
        message.status = EMMessage.Status.INPROGRESS;
        String user = EMClient.getInstance().currentUser;
        final EMMessageBody body = message.body;
        final int error = user == null || message.from == null ? EMError.USER_NOT_LOGIN
                : body instanceof EMFileMessageBody && !new File(((EMFileMessageBody) body).localUrl).exists()
                ? EMError.FILE_NOT_FOUND : 0;
        EMMessage copy = null;
        if (message.from != null) {
            conversation(message.from, message.conversationId).add(message);
        }
        if (error == 0) {
            if (body instanceof EMFileMessageBody) {
                ((EMFileMessageBody) body).remoteUrl = ((EMFileMessageBody) body).localUrl;
            }
            if (!message.from.equals(message.to)) {
                copy = message.receivedCopy();
                conversation(message.to, copy.conversationId).add(copy);
            }
        }
        final EMMessage received = copy;
        EMClient.getInstance().post(new Runnable() {
            @Override
            public void run() {
                EMCallBack callback = message.callback;
                if (error != 0) {
                    message.status = EMMessage.Status.FAIL;
                    if (callback != null) {
                        callback.onError(error, error == EMError.USER_NOT_LOGIN ? "not logged in" : "file not found");
                    }
                    return;
                }
                if (callback != null && body instanceof EMFileMessageBody) {
                    callback.onProgress(100, "");
                }
                message.status = EMMessage.Status.SUCCESS;
                if (callback != null) {
                    callback.onSuccess();
                }
                if (received != null) {
                    for (Map.Entry<EMMessageListener, String> listener : messageListeners.entrySet()) {
                        String owner = listener.getValue();
                        if (received.to.equals(owner.isEmpty() ? EMClient.getInstance().currentUser : owner)) {
                            listener.getKey().onMessageReceived(Collections.singletonList(received));
                        }
                    }
                }
            }
        });
    }

    /** Makes the attachment's file (remoteUrl) the local one, or fails if the file is gone. */
    public void downloadAttachment(final EMMessage message) {
        EMClient.getInstance().post(new Runnable() {
            @Override
            public void run() {
                EMCallBack callback = message.callback;
                if (message.body instanceof EMFileMessageBody && new File(((EMFileMessageBody) message.body).remoteUrl).exists()) {
                    ((EMFileMessageBody) message.body).localUrl = ((EMFileMessageBody) message.body).remoteUrl;
                    message.status = EMMessage.Status.SUCCESS;
                    if (callback != null) {
                        callback.onProgress(100, "");
                        callback.onSuccess();
                    }
                } else {
                    message.status = EMMessage.Status.FAIL;
                    if (callback != null) {
                        callback.onError(EMError.FILE_NOT_FOUND, "file not found");
                    }
                }
            }
        });
    }

    public void setVoiceMessageListened(EMMessage message) {
        message.listened = true;
    }

    /** The listener hears the messages sent to the user logged in now (if nobody is, to whoever logs in). */
    public void addMessageListener(EMMessageListener listener) {
        String user = EMClient.getInstance().currentUser;
        messageListeners.put(listener, user == null ? "" : user);
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }
}
