package cn.beldarix.baseframe.bean;

public class VisitorListBean extends BaseDataBean {
    public static class ListBean extends BaseDataBean {
    }
}
