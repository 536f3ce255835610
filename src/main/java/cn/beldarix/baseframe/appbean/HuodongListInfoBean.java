/*
 * Holds one page of entries with a last-page flag. Each ItemsBean has an id, title, content, a url
 * string, a numeric creation time, and start and end times as text.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

import java.util.List;

public class HuodongListInfoBean extends BaseDataBean {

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
     * An event. url is a comma separated list of pictures.
     */
    public static class ItemsBean extends BaseDataBean {

        private int id;
        private String title;
        private String content;
        /**
         * Held as one string; this class neither splits it nor checks it.
         */
        private String url;
        /**
         * A long number, while the start and end times are text, so the two kinds cannot be
         * compared without converting one of them.
         */
        private long createTime;
        /**
         * Start and end are set independently; nothing here checks that the start comes before the
         * end.
         */
        private String startTimeStr;
        private String endTimeStr;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getStartTimeStr() {
            return startTimeStr;
        }

        public void setStartTimeStr(String startTimeStr) {
            this.startTimeStr = startTimeStr;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }

        public void setEndTimeStr(String endTimeStr) {
            this.endTimeStr = endTimeStr;
        }
    }
}
