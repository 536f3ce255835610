/*
 * Neither this class nor its nested ListBean declares any members.
 */
package cn.beldarix.baseframe.bean;

public class VisitorListBean {

    public static class ListBean {
    }
}
