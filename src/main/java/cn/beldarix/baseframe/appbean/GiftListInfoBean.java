/*
 * Holds one page of records with a last-page flag. Each ItemsBean carries a type code, a
 * description, a money amount as text, a gift name and count, and a creation time as text.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

import java.util.List;

public class GiftListInfoBean extends BaseDataBean {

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

    /**
     * A wallet record. type 0 is money spent, otherwise money received.
     */
    public static class ItemsBean extends BaseDataBean {

        /**
         * 0 when never set, so an unset type cannot be told apart from a type of 0.
         */
        private int type;
        private String description;
        /**
         * The amount is held as text, so no rounding or number checks happen here; it must be
         * parsed before any sum.
         */
        private String money;
        private String giftName;
        /**
         * The count is an int held separately from money; this class computes neither from the
         * other.
         */
        private int giftNum;
        private String createTimeStr;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public void setCreateTimeStr(String createTimeStr) {
            this.createTimeStr = createTimeStr;
        }
    }
}
