package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

public class FankuiInfoBean extends BaseDataBean {
}
