/*
 * Holds one page of shop entries with a last-page flag. Each ItemsBean reuses
 * ShopMainInfoBean.ProductListBean for two product lists, productList and shoppingCartList, so a
 * product has the same shape in both. It also adds a shop-level selection flag.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

import java.util.ArrayList;
import java.util.List;

public class CarListInfoBean extends BaseDataBean {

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
     * A shop: in the cart list it carries the products put in the cart (shoppingCartList).
     */
    public static class ItemsBean extends BaseDataBean {

        private int id;
        private String name;
        private String url;
        private String description;
        private String explain;
        /**
         * Declared as ArrayList rather than List, so only an ArrayList can be set here, unlike
         * shoppingCartList.
         */
        private ArrayList<ShopMainInfoBean.ProductListBean> productList;
        /**
         * Held and set separately from productList; nothing here keeps the two lists in step.
         */
        private List<ShopMainInfoBean.ProductListBean> shoppingCartList;
        /**
         * A shop-level selection flag that this class neither derives from the products nor pushes
         * to them, so callers must keep the two in step themselves.
         */
        private boolean isSelectShop;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public ArrayList<ShopMainInfoBean.ProductListBean> getProductList() {
            return productList;
        }

        /**
         * Stores the given ArrayList itself, so a caller that keeps editing its list changes this
         * bean too.
         */
        public void setProductList(ArrayList<ShopMainInfoBean.ProductListBean> productList) {
            this.productList = productList;
        }

        public List<ShopMainInfoBean.ProductListBean> getShoppingCartList() {
            return shoppingCartList;
        }

        public void setShoppingCartList(List<ShopMainInfoBean.ProductListBean> shoppingCartList) {
            this.shoppingCartList = shoppingCartList;
        }

        public boolean isSelectShop() {
            return isSelectShop;
        }

        public void setSelectShop(boolean selectShop) {
            isSelectShop = selectShop;
        }
    }
}
