/*
 * Describes a change to one item's interaction state: operateType names the kind of change,
 * position and itemHash identify the item, and the other fields carry the new flag or count. Every
 * field starts at 0 or null and is filled only through setters, since there is no constructor that
 * sets them.
 */
package cn.beldarix.baseframe.appbean;

import android.text.TextUtils;

public class OperateEvent {

    /**
     * Codes meant for operateType; the class itself never checks that operateType holds one of
     * them.
     */
    public static final  int TYPE_OPERATE_LIKE = 1;
    public static final  int TYPE_OPERATE_CARE = 2;
    public static final  int TYPE_OPERATE_COLLECT = 3;
    public static final  int TYPE_OPERATE_COMMENT_NUM = 4;
    public static final  int TYPE_OPERATE_GIFT_NUM = 5;

    private int operateType;
    private int isCare;
    private int isCollect;
    private int isPraise;
    /**
     * Counts here and in commentNum and giftNum are strings, so callers get text rather than
     * numbers.
     */
    private String praiseNum;

    private int position;
    private String itemHash;
    private String commentNum;
    private String giftNum;


    public int getIsCare() {
        return isCare;
    }

    public void setIsCare(int isCare) {
        this.isCare = isCare;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public String getPraiseNum() {
        // Null or empty is replaced by "0" and written back into the field, so an unset count
        // reads as "0" and stays "0" afterwards. commentNum and giftNum have no such default and
        // can return null.
        if(TextUtils.isEmpty(praiseNum)){
            praiseNum = "0";
        }
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getItemHash() {
        return itemHash;
    }

    public void setItemHash(String itemHash) {
        this.itemHash = itemHash;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }
}
