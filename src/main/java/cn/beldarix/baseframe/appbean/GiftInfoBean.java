package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

public class GiftInfoBean extends BaseDataBean {
}
