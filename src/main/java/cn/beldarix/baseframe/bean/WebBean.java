package cn.beldarix.baseframe.bean;

public class WebBean extends BaseDataBean {
}
