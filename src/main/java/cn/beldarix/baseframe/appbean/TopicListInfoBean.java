/*
 * Holds one page of topics, in the same isLastPage, list and totalNum shape as the user page in
 * SearchInfoBean, with one ItemsBean per topic. This ItemsBean is a different type from
 * PinglunListInfoBean.ItemsBean despite the shared simple name, so imports must name the right
 * one.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

import java.util.List;

public class TopicListInfoBean extends BaseDataBean {

    private boolean isLastPage;
    /**
     * list is null until it is set, not empty.
     */
    private List<ItemsBean> list;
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

        private int id;
        private String name;
        /**
         * videoNum is a String, so it is shown as given and must be parsed before any arithmetic.
         * videoSeal is likewise kept as raw text.
         */
        private String videoNum;
        private String videoSeal;
        /**
         * isCollect and createUserId are ints that read 0 when unset, and this class gives their
         * values no meaning.
         */
        private int isCollect;
        private int createUserId;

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

        public String getVideoNum() {
            return videoNum;
        }

        public void setVideoNum(String videoNum) {
            this.videoNum = videoNum;
        }

        public String getVideoSeal() {
            return videoSeal;
        }

        public void setVideoSeal(String videoSeal) {
            this.videoSeal = videoSeal;
        }

        public int getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }

        public int getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(int createUserId) {
            this.createUserId = createUserId;
        }
    }
}
