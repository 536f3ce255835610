package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

public class DeviceInfoBean extends BaseDataBean {
}
