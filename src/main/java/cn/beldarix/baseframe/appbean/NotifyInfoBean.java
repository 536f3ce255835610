/*
 * Holds one notice: message text, creation time, unread count, name and an int type, with plain
 * accessors and no checks. Four fields carry Gson @SerializedName mappings, so they are written
 * under the value key but read from either that key or the alternate one.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

import com.google.gson.annotations.SerializedName;

public class NotifyInfoBean extends BaseDataBean {

    /*
    * type	    int	    类型
      noticeMsg	    String	消息内容
      noticeCreateTime long	创建时间
      notReadNum	int 	消息未读数量
      noticeName	String	消息名称
    * */

    @SerializedName(value = "content",alternate = "noticeMsg")
    private String noticeMsg;
    /**
     * Stored as a long whose unit is not fixed here, and left at 0 when the JSON has neither key.
     */
    @SerializedName(value = "createTime",alternate = "noticeCreateTime")
    private long noticeCreateTime;
    /**
     * If neither key is present, the unread count stays 0.
     */
    @SerializedName(value = "notRead",alternate = "notReadNum")
    private int notReadNum;

    @SerializedName(value = "title",alternate = "noticeName")
    private String noticeName;

    /**
     * This field has no annotation, so Gson maps it only from a key named type.
     */
    private int type;



    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public long getNoticeCreateTime() {
        return noticeCreateTime;
    }

    public void setNoticeCreateTime(long noticeCreateTime) {
        this.noticeCreateTime = noticeCreateTime;
    }

    public int getNotReadNum() {
        return notReadNum;
    }

    public void setNotReadNum(int notReadNum) {
        this.notReadNum = notReadNum;
    }

    public String getNoticeName() {
        return noticeName;
    }

    public void setNoticeName(String noticeName) {
        this.noticeName = noticeName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
