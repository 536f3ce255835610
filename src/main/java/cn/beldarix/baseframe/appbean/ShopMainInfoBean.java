package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

public class ShopMainInfoBean extends BaseDataBean {
    public static class ProductListBean extends BaseDataBean {
    }
}
