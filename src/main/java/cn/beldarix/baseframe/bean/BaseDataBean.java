package cn.beldarix.baseframe.bean;

public class BaseDataBean {
}
