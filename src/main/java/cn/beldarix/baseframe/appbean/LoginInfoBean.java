package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

public class LoginInfoBean extends BaseDataBean {
}
