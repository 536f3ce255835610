package cn.beldarix.baseframe.bean;

public class VideoEventBean extends BaseDataBean {
}
