/*
 * Holds one page of user entries plus a last-page flag and a total count. Each ItemsBean has an
 * id, name, head picture URL, intro, fan count, isCare and authenticationType. The total is
 * separate from the list size, so a page can hold fewer entries than totalNum.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

import java.util.List;

public class FansListInfoBean extends BaseDataBean {

    private boolean isLastPage;
    private List<ItemsBean> list;
    /**
     * Stored as sent, not derived from the list; for example, a page of 20 may come with a
     * totalNum of 135.
     */
    private int totalNum;

    public boolean isIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    public List<ItemsBean> getList() {
        return list;
    }

    public void setList(List<ItemsBean> list) {
        this.list = list;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public static class ItemsBean extends BaseDataBean {

        private int userId;
        private String userName;
        private String userHeadUrl;
        private String userIntro;
        /**
         * The fan count is kept as text rather than an int, so any arithmetic on it needs parsing
         * first.
         */
        private String userFansNum;
        /**
         * An int, not a boolean, so values beyond 0 and 1 are kept as set.
         */
        private int isCare;
        /**
         * An int code with no range check; it is 0 when never set.
         */
        private int authenticationType;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserHeadUrl() {
            return userHeadUrl;
        }

        public void setUserHeadUrl(String userHeadUrl) {
            this.userHeadUrl = userHeadUrl;
        }

        public String getUserIntro() {
            return userIntro;
        }

        public void setUserIntro(String userIntro) {
            this.userIntro = userIntro;
        }

        public String getUserFansNum() {
            return userFansNum;
        }

        public void setUserFansNum(String userFansNum) {
            this.userFansNum = userFansNum;
        }

        public int getIsCare() {
            return isCare;
        }

        public void setIsCare(int isCare) {
            this.isCare = isCare;
        }

        public int getAuthenticationType() {
            return authenticationType;
        }

        public void setAuthenticationType(int authenticationType) {
            this.authenticationType = authenticationType;
        }
    }
}
