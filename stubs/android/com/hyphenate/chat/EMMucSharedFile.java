// Small in-process replacement for the Hyphenate IM SDK (no IM server here): a group's shared file (type only).
package com.hyphenate.chat;

public class EMMucSharedFile {
}
