/*
 * Mutable data holder for one chat list or chat message row, combining Hyphenate conversation and
 * message objects with room, sender, user, voice, image, video and music fields on top of
 * BaseDataBean. Almost every member is a plain getter and setter pair, so state only changes when
 * a caller sets it. There are two exceptions: getConversationChatType writes a default back into
 * its field when empty, and currentPosition starts at -1 instead of 0. The lastTime value is what
 * MessageListComparator sorts on, so it decides where the row appears in a sorted list.
 */
package cn.beldarix.playshadow.bean;

import android.text.TextUtils;

import cn.beldarix.baseframe.bean.BaseDataBean;

import com.github.florent37.viewanimator.ViewAnimator;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

public class MessageBean extends BaseDataBean {
    private EMConversation.EMConversationType type;//会话类型
    private String roomName;//房间名称
    private String roomUserName;//房间拥有者名称
    private String roomUserHeadIcon;//房间拥有者头像
    private String fromId;
    private String fromName;
    private String fromHeadIcon;
    private int unReadNum;//未读消息数
    /**
     * Starts as an empty string, so getLastMessage returns "" rather than null until someone calls
     * setLastMessage with null.
     */
    private String lastMessage = "";//最后一条消息
    /**
     * Sort key for MessageListComparator; rows with a larger value sort earlier, and an unset
     * value of 0 sorts after every positive time.
     */
    private long lastTime;//最后一条消息的时间
    private int vipStatus;//是否是VIP
    private String userId;//用户id
    private String nickName;
    private String headIcon;
    private int roomUserId;//房间拥有者id
    private String sex;
    /**
     * Stored as an int, not a boolean, so callers compare numbers; the default is 0.
     */
    private int isReadedVoice;//语音消息是否已经收听过
    private String voicePath;//语音地址
    private int voiceSeconds;//语音时长
    private String remoteVoicePath;//接收的语音路径
    private String msgId;//消息id
    /**
     * Holds whatever reference the caller passed in; nothing here creates or copies the message.
     */
    private EMMessage emMessage;//消息对象
    private int groupMemberStatus;//成员类型
    /**
     * Starts at -1 rather than 0, so a fresh bean never reports index 0 until a caller sets it.
     */
    private int currentPosition=-1;
    private boolean isTop;//是否置顶
    private int groupNum;//群成员数
    /**
     * Marked transient, so Java serialization of this bean leaves the animator out and it comes
     * back null after deserializing.
     */
    private transient ViewAnimator viewAnimator;
    private String imagePath;
    private String vodPath;
    private String vodThumbPath;
    private int vodSeconds;
    private boolean isApplySpeak;//是否申请了连麦
    private boolean isAgreeSpeak;//是否同意了连麦
    private boolean isClickRetry;
    private String conversationId;
    private String musicName;
    private boolean isPause;

    private String userIdTemp;
    /**
     * Read through getConversationChatType, which fills in a default when this is null or empty,
     * so the raw field and the getter can differ.
     */
    private String conversationChatType;
    private int isCareMessage;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Declared after its accessors; Java field order doesn't affect the methods above, and the
     * default is 0 until setRoomId runs.
     */
    private int roomId;

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    /**
     * A String, unlike the int roomId, so the two are kept separately and nothing here converts
     * one to the other.
     */
    private String roomNum;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomUserName() {
        return roomUserName;
    }

    public void setRoomUserName(String roomUserName) {
        this.roomUserName = roomUserName;
    }

    public String getRoomUserHeadIcon() {
        return roomUserHeadIcon;
    }

    public void setRoomUserHeadIcon(String roomUserHeadIcon) {
        this.roomUserHeadIcon = roomUserHeadIcon;
    }

    public int getRoomUserId() {
        return roomUserId;
    }

    public void setRoomUserId(int roomUserId) {
        this.roomUserId = roomUserId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromHeadIcon() {
        return fromHeadIcon;
    }

    public void setFromHeadIcon(String fromHeadIcon) {
        this.fromHeadIcon = fromHeadIcon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * Read by MessageListComparator on every comparison, so changing this value after sorting
     * leaves the list out of order until it is sorted again.
     */
    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public int getIsCareMessage() {
        return isCareMessage;
    }

    public void setIsCareMessage(int isCareMessage) {
        this.isCareMessage = isCareMessage;
    }

    /**
     * Returns null until setType is called, since the enum field has no initial value.
     */
    public EMConversation.EMConversationType getType() {
        return type;
    }

    public void setType(EMConversation.EMConversationType type) {
        this.type = type;
    }

    public String getUserIdTemp() {
        return userIdTemp;
    }

    public void setUserIdTemp(String userIdTemp) {
        this.userIdTemp = userIdTemp;
    }

    /**
     * The getter has a side effect. TextUtils.isEmpty treats null and "" the same, and in either
     * case the method stores "c_" into the field before returning it. For example, after
     * setConversationChatType("") the first call returns "c_", and later calls keep returning "c_"
     * without the check firing again.
     */
    public String getConversationChatType() {
        if(TextUtils.isEmpty(conversationChatType)){
            conversationChatType = "c_";
        }
        return conversationChatType;
    }

    public void setConversationChatType(String conversationChatType) {
        this.conversationChatType = conversationChatType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public int getVoiceSeconds() {
        return voiceSeconds;
    }

    public void setVoiceSeconds(int voiceSeconds) {
        this.voiceSeconds = voiceSeconds;
    }

    /**
     * Despite the is- prefix, this returns the int field, so it cannot be used directly as a
     * boolean condition.
     */
    public int isReadedVoice() {
        return isReadedVoice;
    }

    /**
     * Takes an int and stores it unchanged; no range is enforced.
     */
    public void setReadedVoice(int readedVoice) {
        isReadedVoice = readedVoice;
    }

    public String getRemoteVoicePath() {
        return remoteVoicePath;
    }

    public void setRemoteVoicePath(String remoteVoicePath) {
        this.remoteVoicePath = remoteVoicePath;
    }

    public EMMessage getEmMessage() {
        return emMessage;
    }

    public void setEmMessage(EMMessage emMessage) {
        this.emMessage = emMessage;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public boolean isTop() {
        return isTop;
    }

    /**
     * Sets the flag read by isTop; nothing else in the bean reacts to it.
     */
    public void setTop(boolean top) {
        isTop = top;
    }

    public int getGroupMemberStatus() {
        return groupMemberStatus;
    }

    public void setGroupMemberStatus(int groupMemberStatus) {
        this.groupMemberStatus = groupMemberStatus;
    }

    /**
     * Returns null after deserialization or before setViewAnimator, because the field is transient
     * and has no initializer.
     */
    public ViewAnimator getViewAnimator() {
        return viewAnimator;
    }

    public void setViewAnimator(ViewAnimator viewAnimator) {
        this.viewAnimator = viewAnimator;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getVodPath() {
        return vodPath;
    }

    public void setVodPath(String vodPath) {
        this.vodPath = vodPath;
    }

    public String getVodThumbPath() {
        return vodThumbPath;
    }

    public void setVodThumbPath(String vodThumbPath) {
        this.vodThumbPath = vodThumbPath;
    }

    public int getVodSeconds() {
        return vodSeconds;
    }

    public void setVodSeconds(int vodSeconds) {
        this.vodSeconds = vodSeconds;
    }

    public boolean isApplySpeak() {
        return isApplySpeak;
    }

    public void setApplySpeak(boolean applySpeak) {
        isApplySpeak = applySpeak;
    }

    public boolean isAgreeSpeak() {
        return isAgreeSpeak;
    }

    public void setAgreeSpeak(boolean agreeSpeak) {
        isAgreeSpeak = agreeSpeak;
    }

    public boolean isClickRetry() {
        return isClickRetry;
    }

    public void setClickRetry(boolean clickRetry) {
        isClickRetry = clickRetry;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Returns -1 until setCurrentPosition is called.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }
}
