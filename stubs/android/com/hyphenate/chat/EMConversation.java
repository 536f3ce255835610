// Small in-process replacement for the Hyphenate IM SDK (no IM server here): one user's conversation with a peer, oldest
// message first. Like the SDK, only the newest messages are "in memory" (getAllMessages); older
// ones are read with loadMoreMsgFromDB, which adds them to memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat }

    private final List<EMMessage> messages = new ArrayList<>();
    private int loaded;
    private volatile String extField = "";

    synchronized void add(EMMessage message) {
        if (indexOf(message.msgId) < 0) {
            messages.add(message);
            loaded++;
        }
    }

    /** After loadAllConversations only the latest message is in memory. */
    synchronized void keepLatestLoaded() {
        loaded = Math.min(1, messages.size());
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).msgId.equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages.subList(messages.size() - loaded, messages.size()));
    }

    /** Up to pageSize messages older than startMsgId (the newest ones when it is "" or unknown). */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = indexOf(startMsgId);
        if (end < 0) {
            end = messages.size();
        }
        int start = Math.max(0, end - pageSize);
        loaded = Math.max(loaded, messages.size() - start);
        return new ArrayList<>(messages.subList(start, end));
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.unread = false;
        }
    }

    /** Received messages not yet marked read. */
    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public String getExtField() {
        return extField;
    }

    public void setExtField(String extField) {
        this.extField = extField;
    }
}
