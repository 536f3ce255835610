/*
 * Describes one shop by its id, name and description, plus a list of products. ProductListBean
 * carries product data, a cart entry, a selection flag and a transient View reference for the row
 * it is shown in. ProductListBean implements Serializable, which the outer class does not declare.
 */
package cn.beldarix.baseframe.appbean;

import android.view.View;

import cn.beldarix.baseframe.bean.BaseDataBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopMainInfoBean extends BaseDataBean {

    private int id;
    private String name;
    private String description;
    /**
     * productList is null until it is set. Because it is declared as ArrayList, a caller holding
     * some other List must copy it into an ArrayList first.
     */
    private ArrayList<ProductListBean> productList;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<ProductListBean> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<ProductListBean> productList) {
        this.productList = productList;
    }

    /**
     * A product. url and infoHtml are comma separated lists of pictures; cartId and num are its
     * cart entry, radio the height/width ratio its picture is shown at.
     */
    public static class ProductListBean extends BaseDataBean implements Serializable {

        private int id;
        private String name;
        /**
         * price is a double, so sums can pick up binary rounding: 0.1 + 0.2 gives
         * 0.30000000000000004. Round or format the value before showing a total.
         */
        private double price;
        /**
         * Nothing here splits url or infoHtml. A caller splitting "a,b" on commas gets two
         * elements, and a single picture gives one.
         */
        private String url;
        private String infoHtml;
        /**
         * inventory and saleNum are plain ints. Nothing here stops num going above inventory or
         * any of them going negative.
         */
        private int inventory;
        private int saleNum;
        private int category;
        private int shopId;
        private String shopName;
        private String shopUrl;
        private String shopDescription;
        /**
         * phone and categoryName have getters but no setters, so only reflection-based parsing
         * such as Gson's fills them. Otherwise they stay null.
         */
        private String phone;
        private String categoryName;
        /**
         * cartId and num default to 0 when unset, so a cartId of 0 cannot be told apart from a
         * missing one.
         */
        private int cartId;
        private int num;
        /**
         * isSelect is not transient, so Gson reads and writes it under the key isSelect. The is
         * prefix is dropped only in the setter's name.
         */
        private boolean isSelect;
        /**
         * Defaults to 0 when unset. A caller scaling a height by it then gets 0, for example a 300
         * pixel width times 0.
         */
        private float radio;
        /**
         * transient keeps this View out of Java serialization, which would otherwise fail because
         * View is not Serializable. It also keeps the View out of Gson's output. After either kind
         * of deserialization the field is null.
         */
        private transient View gouwucheLayout;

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

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getInfoHtml() {
            return infoHtml;
        }

        public void setInfoHtml(String infoHtml) {
            this.infoHtml = infoHtml;
        }

        public int getInventory() {
            return inventory;
        }

        public void setInventory(int inventory) {
            this.inventory = inventory;
        }

        public int getSaleNum() {
            return saleNum;
        }

        public void setSaleNum(int saleNum) {
            this.saleNum = saleNum;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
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

        public String getShopDescription() {
            return shopDescription;
        }

        public void setShopDescription(String shopDescription) {
            this.shopDescription = shopDescription;
        }

        public String getPhone() {
            return phone;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public int getCartId() {
            return cartId;
        }

        public void setCartId(int cartId) {
            this.cartId = cartId;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public boolean isSelect() {
            return isSelect;
        }

        /**
         * Writes the isSelect field. Paired with isSelect(), this follows the boolean property
         * pattern.
         */
        public void setSelect(boolean select) {
            isSelect = select;
        }

        public float getRadio() {
            return radio;
        }

        public void setRadio(float radio) {
            this.radio = radio;
        }

        public View getGouwucheLayout() {
            return gouwucheLayout;
        }

        public void setGouwucheLayout(View gouwucheLayout) {
            this.gouwucheLayout = gouwucheLayout;
        }
    }
}
