/*
 * Holds one page of item records and a flag saying whether that page is the last. Each ItemsBean
 * carries one record's plain fields, an HTML string and a nested ShopInfoBean. Setters or a
 * deserializer fill them, and getters read them back with no checks or conversion.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZulinListInfoBean extends BaseDataBean {

    /**
     * Unlike VideoListInfoBean, this class exposes the flag only through isIsLastPage and keeps no
     * total count.
     */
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
     * ItemsBean extends BaseDataBean like the outer class, while the nested ShopInfoBean does not.
     */
    public static class ItemsBean extends BaseDataBean {

        private int id;
        private int userId;
        private String name;
        private double price;
        private String unitTime;
        private String url;
        /**
         * Stored as raw markup; nothing here parses or escapes it.
         */
        private String infoHtml;
        private ShopInfoBean shopInfo;
        private float radio;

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

        public String getUnitTime() {
            return unitTime;
        }

        public void setUnitTime(String unitTime) {
            this.unitTime = unitTime;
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

        public ShopInfoBean getShopInfo() {
            return shopInfo;
        }

        public void setShopInfo(ShopInfoBean shopInfo) {
            this.shopInfo = shopInfo;
        }

        public float getRadio() {
            return radio;
        }

        public void setRadio(float radio) {
            this.radio = radio;
        }

        public static class ShopInfoBean {

            /**
             * Gson maps the JSON key phone to this field, so the Java field and its accessors can
             * be renamed freely, but the annotation value must match the key in the data.
             */
            @SerializedName("phone")
            private String phoneX;

            public String getPhoneX() {
                return phoneX;
            }

            public void setPhoneX(String phoneX) {
                this.phoneX = phoneX;
            }
        }
    }
}
