/*
 * Holds one page of a video list: the items, a total count and a flag saying whether this page is
 * the last. The fields are only stored; totalNum is set on its own and nothing here ties it to the
 * size of list.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

import java.util.List;

public class VideoListInfoBean extends BaseDataBean {

    private boolean isLastPage;
    private List<VideoInfoBean> list;
    private int totalNum;

    public boolean isIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    public List<VideoInfoBean> getList() {
        return list;
    }

    public void setList(List<VideoInfoBean> list) {
        this.list = list;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    /** Same flag as isIsLastPage, for callers that read it as isLastPage. */
    public boolean isLastPage() {
        return isLastPage;
    }
}
