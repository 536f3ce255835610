// Small in-process replacement for the Hyphenate IM SDK (no IM server here): an image attachment.
package com.hyphenate.chat;

public class EMImageMessageBody extends EMFileMessageBody {
    public EMImageMessageBody(String localUrl) {
        super(localUrl);
    }
}
