package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

public class TopicListInfoBean extends BaseDataBean {
    public static class ItemsBean extends BaseDataBean {
    }
}
