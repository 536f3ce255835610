package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

public class AddressListInfoBean extends BaseDataBean {
    public static class ItemsBean extends BaseDataBean {
    }
}
