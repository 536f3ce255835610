// Small in-process replacement for the Hyphenate IM SDK (no IM server here): the options given to EMClient.init. The app
// keeps the SDK's defaults, so nothing is read from them here.
package com.hyphenate.chat;

public class EMOptions {
}
