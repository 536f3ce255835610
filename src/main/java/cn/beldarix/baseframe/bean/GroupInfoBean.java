/*
 * Pairs one owner with a member list, both typed as VisitorListBean.ListBean. The list reference
 * passed in is the one returned, with no copy.
 */
package cn.beldarix.baseframe.bean;

import java.util.List;

public class GroupInfoBean {

    private VisitorListBean.ListBean owner;

    public VisitorListBean.ListBean getOwner() {
        return owner;
    }

    public void setOwner(VisitorListBean.ListBean owner) {
        this.owner = owner;
    }

    private List<VisitorListBean.ListBean> member;

    public List<VisitorListBean.ListBean> getMember() {
        return member;
    }

    public void setMember(List<VisitorListBean.ListBean> member) {
        this.member = member;
    }
}
