package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

public class GiftListInfoBean extends BaseDataBean {
    public static class ItemsBean extends BaseDataBean {
    }
}
