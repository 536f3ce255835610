/*
 * Holds one user's privacy and notification settings as eleven int fields, an id and a userId plus
 * nine switches or options, each with a plain getter and setter and no validation. Nothing here
 * restricts the values, so a switch is not limited to 0 and 1 by this class, and an unset field
 * reads as 0.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

public class YinsiSetBean extends BaseDataBean {
    //	id	int	主键id
    //	userId	int	用户id
    //	premiereNotice	int	社区首演通知
    //	receivePushMessages	int	接收推送消息
    //	careUserVideoNotice	int	关注用户视频更新通知
    //	noWifiAutoPlay	int	非wifi环境下自动播放
    //	allowRecommendFriends	int	允许推荐好友
    //	whoCanSendMes	int	谁能给我发私信
    //	banStrangeComment	int	屏蔽陌生人评论
    //	underageModel	int	未成年模式
    //	isHideLike	int	喜欢我隐藏

    private int id;
    /**
     * Stored apart from id; the class never compares the two or derives one from the other.
     */
    private int userId;
    private int premiereNotice;
    /**
     * Switch-like settings are ints rather than booleans, so callers compare them against numeric
     * codes that this class does not define.
     */
    private int receivePushMessages;
    private int careUserVideoNotice;
    private int noWifiAutoPlay;
    private int allowRecommendFriends;
    /**
     * An option code rather than an on/off switch; the values it may take are not defined in this
     * class.
     */
    private int whoCanSendMes;
    private int banStrangeComment;
    private int underageModel;
    private int isHideLike;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPremiereNotice() {
        return premiereNotice;
    }

    public void setPremiereNotice(int premiereNotice) {
        this.premiereNotice = premiereNotice;
    }

    public int getReceivePushMessages() {
        return receivePushMessages;
    }

    public void setReceivePushMessages(int receivePushMessages) {
        this.receivePushMessages = receivePushMessages;
    }

    public int getCareUserVideoNotice() {
        return careUserVideoNotice;
    }

    public void setCareUserVideoNotice(int careUserVideoNotice) {
        this.careUserVideoNotice = careUserVideoNotice;
    }

    public int getNoWifiAutoPlay() {
        return noWifiAutoPlay;
    }

    public void setNoWifiAutoPlay(int noWifiAutoPlay) {
        this.noWifiAutoPlay = noWifiAutoPlay;
    }

    public int getAllowRecommendFriends() {
        return allowRecommendFriends;
    }

    public void setAllowRecommendFriends(int allowRecommendFriends) {
        this.allowRecommendFriends = allowRecommendFriends;
    }

    public int getBanStrangeComment() {
        return banStrangeComment;
    }

    public void setBanStrangeComment(int banStrangeComment) {
        this.banStrangeComment = banStrangeComment;
    }

    public int getWhoCanSendMes() {
        return whoCanSendMes;
    }

    public void setWhoCanSendMes(int whoCanSendMes) {
        this.whoCanSendMes = whoCanSendMes;
    }

    /**
     * Setting this changes only this field; no other setting in the object is adjusted along with
     * it.
     */
    public int getUnderageModel() {
        return underageModel;
    }

    public void setUnderageModel(int underageModel) {
        this.underageModel = underageModel;
    }

    public int getIsHideLike() {
        return isHideLike;
    }

    public void setIsHideLike(int isHideLike) {
        this.isHideLike = isHideLike;
    }
}
