package cn.beldarix.baseframe.bean;

public class BiaoqianBean extends BaseDataBean {
}
