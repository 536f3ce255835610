/*
 * Carries a list item with a circle adapter and position, plus a parallel Vod set made of an item,
 * a generic adapter and a position. Unlike CircleEvent it has no flag and no Out fields. The two
 * sets are independent, and unset fields stay null or 0.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter;
import cn.beldarix.baseframe.adapter.CircleRecyclerAdapter;

public class CirclePersonEvent {
    private CircleInfoBean.ListBean info;

    public CircleInfoBean.ListBean getInfo() {
        return info;
    }

    public void setInfo(CircleInfoBean.ListBean info) {
        this.info = info;
    }

    private CircleRecyclerAdapter adapter;

    public CircleRecyclerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CircleRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private BaseRecyclerAdapter<CircleInfoBean.ListBean> adapterVod;

    public BaseRecyclerAdapter<CircleInfoBean.ListBean> getAdapterVod() {
        return adapterVod;
    }

    public void setAdapterVod(BaseRecyclerAdapter<CircleInfoBean.ListBean> adapterVod) {
        this.adapterVod = adapterVod;
    }

    /**
     * Kept separate from position. Nothing here ties either index to a particular adapter.
     */
    private int positionVod;

    public int getPositionVod() {
        return positionVod;
    }

    public void setPositionVod(int positionVod) {
        this.positionVod = positionVod;
    }

    private CircleInfoBean.ListBean infoVod;

    public CircleInfoBean.ListBean getInfoVod() {
        return infoVod;
    }

    public void setInfoVod(CircleInfoBean.ListBean infoVod) {
        this.infoVod = infoVod;
    }
}
