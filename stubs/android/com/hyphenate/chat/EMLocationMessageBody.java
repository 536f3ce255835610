// Small in-process replacement for the Hyphenate IM SDK (no IM server here): a location message's content (type only).
package com.hyphenate.chat;

public class EMLocationMessageBody extends EMMessageBody {
}
