package cn.beldarix.baseframe.bean;

public class CircleInfoBean extends BaseDataBean {
    public static class ListBean extends BaseDataBean {
    }
}
