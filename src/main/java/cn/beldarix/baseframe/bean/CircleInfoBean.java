/*
 * A data holder only: the outer class has no members of its own and wraps ListBean, one circle
 * post. ListBean extends BaseDataBean, so each post carries two size pairs, the inherited widthImg
 * and heightImg and its own width and height, and nothing here keeps them in step. A post can hold
 * further posts of the same type in originalList and a list of VideoInfoBean in vodList. Every
 * field starts at its Java default (0, false or null) until set.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.appbean.VideoInfoBean;

import java.util.List;

public class CircleInfoBean {

    /**
     * One circle post. photo is a comma separated list of image urls; width and height are
     * the size its image is shown at.
     */
    public static class ListBean extends BaseDataBean {

        private int type;
        private String url;
        private String photo;
        private boolean isCollect;
        /**
         * Same type as the enclosing row, so rows can nest; null until set, so callers check
         * before walking it.
         */
        private List<ListBean> originalList;
        private List<VideoInfoBean> vodList;
        /**
         * Separate from the inherited widthImg and heightImg; setting one pair leaves the other
         * unchanged.
         */
        private int width;
        private int height;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public boolean isCollect() {
            return isCollect;
        }

        public void setCollect(boolean collect) {
            isCollect = collect;
        }

        public List<ListBean> getOriginalList() {
            return originalList;
        }

        public void setOriginalList(List<ListBean> originalList) {
            this.originalList = originalList;
        }

        public List<VideoInfoBean> getVodList() {
            return vodList;
        }

        public void setVodList(List<VideoInfoBean> vodList) {
            this.vodList = vodList;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
