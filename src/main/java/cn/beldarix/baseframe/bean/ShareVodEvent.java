package cn.beldarix.baseframe.bean;

public class ShareVodEvent extends BaseDataBean {
}
