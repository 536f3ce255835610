// Small in-process replacement for the Hyphenate IM SDK (no IM server here): an attachment. localUrl is the file on this side;
// remoteUrl is where the "server" keeps it, which in-process is the sender's file itself (set when
// the send succeeds). The receiver's copy starts with no local file until downloadAttachment.
package com.hyphenate.chat;

public class EMFileMessageBody extends EMMessageBody implements Cloneable {
    String localUrl;
    String remoteUrl = "";

    EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    @Override
    EMMessageBody receivedCopy() {
        try {
            EMFileMessageBody copy = (EMFileMessageBody) clone();
            copy.localUrl = "";
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
