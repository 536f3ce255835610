// Small in-process replacement for the Hyphenate IM SDK (no IM server here): the content of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
    /** The body the receiver's copy of a message gets; bodies without a file are shared as they are. */
    EMMessageBody receivedCopy() {
        return this;
    }
}
