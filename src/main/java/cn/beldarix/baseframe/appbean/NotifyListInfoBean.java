/*
 * Holds one page of NotifyInfoBean entries and a last-page flag; the list is stored as given and
 * is null until set.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

import java.util.List;

public class NotifyListInfoBean extends BaseDataBean {

    private boolean isLastPage;
    private List<NotifyInfoBean> list;

    public boolean isIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    public List<NotifyInfoBean> getList() {
        return list;
    }

    public void setList(List<NotifyInfoBean> list) {
        this.list = list;
    }
}
