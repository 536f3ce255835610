/*
 * Holds one page of order rows with a last-page flag. ItemsBean is itself the element type of
 * orderItemList, so one class serves both the outer row and its inner items. Which fields are
 * filled depends on the level, and each level keeps its own isSelect and isShowBianji flags.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

import java.util.List;

public class OrderListInfoBean extends BaseDataBean {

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
     * An order row: the shop (id, name, url) with its ordered items in orderItemList, or one
     * ordered item.
     */
    public static class ItemsBean extends BaseDataBean {

        private int id;
        private String orderId;
        private int orderStatus;
        /**
         * The count as an int and the total as a double are stored independently; nothing here
         * checks that they agree with the inner items.
         */
        private int orderAmount;
        /**
         * A double, so sums such as 0.1 + 0.2 give 0.30000000000000004; round before display.
         */
        private double priceTotal;
        private String name;
        private String url;
        /**
         * The shop fields sit beside id, name and url on the same row, so one row can carry both
         * shop and item details.
         */
        private int shopId;
        private String shopName;
        private String shopUrl;
        /**
         * Recursive: an inner ItemsBean can hold its own orderItemList, with no depth limit in the
         * type; the list is null until set.
         */
        private List<ItemsBean> orderItemList;
        /**
         * A per-row flag; setting it on an outer row does not change the flags of its inner items,
         * so callers must walk orderItemList to keep them in step.
         */
        private boolean isSelect;
        private boolean isShowBianji;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public int getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(int orderAmount) {
            this.orderAmount = orderAmount;
        }

        public double getPriceTotal() {
            return priceTotal;
        }

        public void setPriceTotal(double priceTotal) {
            this.priceTotal = priceTotal;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getShopId() {
            return shopId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getShopUrl() {
            return shopUrl;
        }

        public void setShopUrl(String shopUrl) {
            this.shopUrl = shopUrl;
        }

        public List<ItemsBean> getOrderItemList() {
            return orderItemList;
        }

        /**
         * Stores the list itself, not a copy, so edits through either reference are shared.
         */
        public void setOrderItemList(List<ItemsBean> orderItemList) {
            this.orderItemList = orderItemList;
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
