package cn.beldarix.baseframe.bean;

/**
 * Both like counts are kept as strings, so parse them before doing any arithmetic.
 */
public class BeizanNumBean {

    /**
     * likeNum : 注册以来被赞次数
     * likeNumMonth : 本月被赞次数
     */

    private String likeNum;
    private String likeNumMonth;

    public String getLikeNumMonth() {
        return likeNumMonth;
    }

    public void setLikeNumMonth(String likeNumMonth) {
        this.likeNumMonth = likeNumMonth;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }
}
