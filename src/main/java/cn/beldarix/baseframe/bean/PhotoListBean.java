package cn.beldarix.baseframe.bean;

public class PhotoListBean extends BaseDataBean {
}
