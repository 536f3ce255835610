/*
 * Holds one page of entries plus a last-page flag and a total count. Each ItemsBean has id, name,
 * author, seal and url strings, an int duration and price, isPayed and isCollect codes, a userId
 * and a videoNum count. Nothing here links price to isPayed; both are stored as set.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

import java.util.List;

public class MusicListInfoBean extends BaseDataBean {

    private boolean isLastPage;
    private List<ItemsBean> list;
    /**
     * Stored as sent, not the list size; for example, a list of 10 may carry a totalNum of 42.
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

    /**
     * A piece of music; duration is in seconds, price 0 is free.
     */
    public static class ItemsBean extends BaseDataBean {

        private int id;
        private String name;
        private String author;
        private String seal;
        private String url;
        /**
         * An int, so fractions are dropped; read as seconds, 185 splits into 3 min 5 s by 185 / 60
         * and 185 % 60.
         */
        private int duration;
        /**
         * An int, unlike the double price in MingshiDetailBean, so no fractional amount fits here.
         */
        private int price;
        /**
         * Int codes rather than booleans, so any value, not only 0 and 1, is stored as set.
         */
        private int isPayed;
        private int isCollect;
        private int userId;
        /**
         * Only a count; the videos themselves are not held here.
         */
        private int videoNum;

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

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getSeal() {
            return seal;
        }

        public void setSeal(String seal) {
            this.seal = seal;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getIsPayed() {
            return isPayed;
        }

        public void setIsPayed(int isPayed) {
            this.isPayed = isPayed;
        }

        public int getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getVideoNum() {
            return videoNum;
        }

        public void setVideoNum(int videoNum) {
            this.videoNum = videoNum;
        }
    }
}
