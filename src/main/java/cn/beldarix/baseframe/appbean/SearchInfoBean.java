/*
 * Holds the result of one search as four independent pages, each its own list bean for a different
 * result kind. Only the user page type is defined here, and it has the same isLastPage, list and
 * totalNum shape as TopicListInfoBean. Any page the data omits stays null, so callers check each
 * page before use.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

import java.util.List;

/**
 * One page of each kind of search result.
 */
public class SearchInfoBean extends BaseDataBean {

    private VideoListInfoBean pageVideo;
    private PageUserBean pageUser;
    private MusicListInfoBean pageMusic;
    private TopicListInfoBean pageTopic;

    public VideoListInfoBean getPageVideo() {
        return pageVideo;
    }

    public void setPageVideo(VideoListInfoBean pageVideo) {
        this.pageVideo = pageVideo;
    }

    public PageUserBean getPageUser() {
        return pageUser;
    }

    public void setPageUser(PageUserBean pageUser) {
        this.pageUser = pageUser;
    }

    public MusicListInfoBean getPageMusic() {
        return pageMusic;
    }

    public void setPageMusic(MusicListInfoBean pageMusic) {
        this.pageMusic = pageMusic;
    }

    public TopicListInfoBean getPageTopic() {
        return pageTopic;
    }

    public void setPageTopic(TopicListInfoBean pageTopic) {
        this.pageTopic = pageTopic;
    }

    /**
     * Its list holds PersonInfoBean entries. totalNum is the total given with the page and need
     * not equal the list's size.
     */
    public static class PageUserBean extends BaseDataBean {

        private boolean isLastPage;
        private List<PersonInfoBean> list;
        private int totalNum;

        /**
         * The getter is named isIsLastPage, but Gson would read the key from the field name
         * isLastPage.
         */
        public boolean isIsLastPage() {
            return isLastPage;
        }

        public void setIsLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        public List<PersonInfoBean> getList() {
            return list;
        }

        public void setList(List<PersonInfoBean> list) {
            this.list = list;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }
    }
}
