// Small in-process replacement for the Hyphenate IM SDK (no IM server here): friend events (nothing here raises them).
package com.hyphenate;

public interface EMContactListener {
    void onContactInvited(String username, String reason);

    void onContactDeleted(String username);

    void onFriendRequestAccepted(String username);

    void onContactAdded(String username);

    void onFriendRequestDeclined(String username);
}
