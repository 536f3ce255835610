package cn.beldarix.baseframe.bean;

public class XieyiBean extends BaseDataBean {
}
