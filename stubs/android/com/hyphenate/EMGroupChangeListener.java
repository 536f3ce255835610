// Small in-process replacement for the Hyphenate IM SDK (no IM server here): group events (no group is ever created here, so
// nothing raises them).
package com.hyphenate;

import com.hyphenate.chat.EMMucSharedFile;

import java.util.List;

public interface EMGroupChangeListener {
    void onUserRemoved(String groupId, String groupName);

    void onInvitationAccepted(String groupId, String invitee, String reason);

    void onInvitationDeclined(String groupId, String invitee, String reason);

    void onOwnerChanged(String groupId, String newOwner, String oldOwner);

    void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

    void onMemberExited(String groupId, String member);

    void onSharedFileDeleted(String groupId, String fileId);

    void onSharedFileAdded(String groupId, EMMucSharedFile sharedFile);

    void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage);

    void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason);

    void onRequestToJoinReceived(String groupId, String groupName, String applicant, String reason);

    void onRequestToJoinAccepted(String groupId, String groupName, String accepter);

    void onAdminRemoved(String groupId, String administrator);

    void onMuteListAdded(String groupId, List<String> mutes, long muteExpire);

    void onMemberJoined(String groupId, String member);

    void onMuteListRemoved(String groupId, List<String> mutes);

    void onGroupDestroyed(String groupId, String groupName);

    void onAdminAdded(String groupId, String administrator);

    void onAnnouncementChanged(String groupId, String announcement);
}
