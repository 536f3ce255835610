package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

public class VideoInfoBean extends BaseDataBean {
    public static class CircleUserEntityBean extends BaseDataBean {
    }
}
