/*
 * Holds one page of address entries together with a last-page flag. Each entry is a flat ItemsBean
 * record of id, contact name, mobile number, province and address. Both levels only store and
 * return what is set on them, with no checks or conversions.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

import java.util.List;

public class AddressListInfoBean extends BaseDataBean {

    private boolean isLastPage;
    /**
     * The list stays null until setList is called, so readers must allow for a missing list as
     * well as an empty one.
     */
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

    /**
     * Keeps the caller's list itself, not a copy, so later changes on either side are shared.
     */
    public void setList(List<ItemsBean> list) {
        this.list = list;
    }

    public static class ItemsBean extends BaseDataBean {

        private int id;
        private String linkman;
        private String mobile;
        private String province;
        private String address;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLinkman() {
            return linkman;
        }

        public void setLinkman(String linkman) {
            this.linkman = linkman;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
