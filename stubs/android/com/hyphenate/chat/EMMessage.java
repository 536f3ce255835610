// Small in-process replacement for the Hyphenate IM SDK (no IM server here): one message. The sender files it under the
// peer's id; the receiver gets its own copy (same id and time) filed under the sender's id.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum ChatType { Chat }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis() * 1000);

    final String msgId;
    final String from;
    final String to;
    final long msgTime;
    final Type type;
    final EMMessageBody body;
    String conversationId;
    ChatType chatType = ChatType.Chat;
    volatile Status status = Status.CREATE;
    volatile boolean listened;
    volatile boolean unread;
    volatile EMCallBack callback;

    private EMMessage(String msgId, String from, String to, long msgTime, Type type, EMMessageBody body) {
        this.msgId = msgId;
        this.from = from;
        this.to = to;
        this.msgTime = msgTime;
        this.type = type;
        this.body = body;
    }

    /** A new message from the logged-in user to the given user. */
    private static EMMessage send(Type type, EMMessageBody body, String to) {
        EMMessage message = new EMMessage(String.valueOf(lastId.incrementAndGet()), EMClient.getInstance().currentUser,
                to, System.currentTimeMillis(), type, body);
        message.conversationId = to;
        return message;
    }

    /** What the receiver gets: unread, already delivered, in the conversation with the sender. */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(msgId, from, to, msgTime, type, body.receivedCopy());
        copy.conversationId = from;
        copy.chatType = chatType;
        copy.status = Status.SUCCESS;
        copy.unread = true;
        return copy;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return send(Type.TXT, new EMTextMessageBody(content), to);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        return send(Type.VOICE, new EMVoiceMessageBody(filePath, timeLength), to);
    }

    /** The file is sent as it is, so sendOriginalImage changes nothing here. */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        return send(Type.IMAGE, new EMImageMessageBody(filePath), to);
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String to) {
        return send(Type.VIDEO, new EMVideoMessageBody(videoPath, thumbPath, timeLength), to);
    }

    /** Told the outcome of sendMessage and downloadAttachment for this message. */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String conversationId() {
        return conversationId;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Status status() {
        return status;
    }

    /** Same as status(); Kotlin callers assign the property "status", which needs a getter. */
    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isListened() {
        return listened;
    }
}
