package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

public class PinglunListInfoBean extends BaseDataBean {
    public static class ItemsBean extends BaseDataBean {
    }
}
