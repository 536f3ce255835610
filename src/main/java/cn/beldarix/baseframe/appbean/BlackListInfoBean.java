/*
 * Holds one page of entries with a last-page flag. Each ItemsBean carries ids, an unfriended name
 * and head picture URL, and a creation time as text. It also has two flags, isSelect and
 * isShowBianji, which only this class's setters change.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

import java.util.List;

public class BlackListInfoBean extends BaseDataBean {

    private boolean isLastPage;
    private List<ItemsBean> list;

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

    public static class ItemsBean extends BaseDataBean {

        /**
         * id identifies the entry and userId the user; they are separate numbers that need not
         * match.
         */
        private int id;
        private int userId;
        private String unfriendedName;
        private String unfriendedHeadUrl;
        private String createTimeStr;
        /**
         * The selection flag is kept on the item itself, so it travels with the entry; it starts
         * false, and nothing in this class resets it.
         */
        private boolean isSelect;
        /**
         * A second flag, independent of isSelect; both are false on a new item until a setter
         * changes them.
         */
        private boolean isShowBianji;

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

        public String getUnfriendedName() {
            return unfriendedName;
        }

        public void setUnfriendedName(String unfriendedName) {
            this.unfriendedName = unfriendedName;
        }

        public String getUnfriendedHeadUrl() {
            return unfriendedHeadUrl;
        }

        public void setUnfriendedHeadUrl(String unfriendedHeadUrl) {
            this.unfriendedHeadUrl = unfriendedHeadUrl;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public void setCreateTimeStr(String createTimeStr) {
            this.createTimeStr = createTimeStr;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public boolean isShowBianji() {
            return isShowBianji;
        }

        public void setShowBianji(boolean showBianji) {
            isShowBianji = showBianji;
        }
    }
}
