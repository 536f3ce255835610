/*
 * Profile summary that mixes int status fields with counts held as strings. Counts such as fans or
 * friends are strings, so arithmetic on them needs parsing first, and parsing can fail on empty or
 * non-numeric text. The existing sample lists seven of the twelve fields; hasStore, phoneStatus,
 * vipStatus, headIcon and likeNum are not in it.
 */
package cn.beldarix.baseframe.bean;

public class MineInfoBean {

    /**
     * careNum : 1
     * fansNum : 20
     * viewNum : 50
     * hometown : 上海
     * friendNum : 30
     * nickname : ceshi
     * groupNum : 0
     */

    private int hasStore;
    /**
     * Status fields are ints defaulting to 0, so an unset status cannot be told apart from a
     * reported 0.
     */
    private int phoneStatus;
    private int vipStatus;
    private String headIcon;
    private String careNum;
    private String fansNum;
    private String viewNum;
    /**
     * likeNum is a single string, separate from the two like counts in BeizanNumBean.
     */
    private String likeNum;
    private String hometown;
    private String friendNum;
    private String nickname;
    private String groupNum;

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getCareNum() {
        return careNum;
    }

    public void setCareNum(String careNum) {
        this.careNum = careNum;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public String getFriendNum() {
        return friendNum;
    }

    public void setFriendNum(String friendNum) {
        this.friendNum = friendNum;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(String groupNum) {
        this.groupNum = groupNum;
    }

    /**
     * vipStatus also appears in PiPeiNumBean and VisitorNumBean. Each copy is independent.
     */
    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public int getPhoneStatus() {
        return phoneStatus;
    }

    public void setPhoneStatus(int phoneStatus) {
        this.phoneStatus = phoneStatus;
    }

    public int getHasStore() {
        return hasStore;
    }

    /**
     * Stores any int as given. 0 is both the default and a possible reported value.
     */
    public void setHasStore(int hasStore) {
        this.hasStore = hasStore;
    }
}
