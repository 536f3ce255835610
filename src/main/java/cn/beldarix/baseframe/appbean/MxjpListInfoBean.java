/*
 * Holds one page of ShopMainInfoBean.ProductListBean entries with a last-page flag and a total
 * count, reusing that product type rather than declaring its own.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

import java.util.List;

public class MxjpListInfoBean extends BaseDataBean {

    private boolean isLastPage;
    private List<ShopMainInfoBean.ProductListBean> list;
    /**
     * Separate from the list size, so a short page may still report a larger total.
     */
    private int totalNum;

    public boolean isIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    public List<ShopMainInfoBean.ProductListBean> getList() {
        return list;
    }

    public void setList(List<ShopMainInfoBean.ProductListBean> list) {
        this.list = list;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
