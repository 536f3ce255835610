/*
 * Holds the same item, circle adapter, position, flag and generic adapter fields as CircleEvent,
 * but without the Out set. Each field has a plain getter and setter with no checks.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter;
import cn.beldarix.baseframe.adapter.CircleRecyclerAdapter;

public class CircleHuidaEvent {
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

    /**
     * An unset position reads as 0, the same as the first row.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private boolean isHuida;

    public boolean isHuida() {
        return isHuida;
    }

    public void setHuida(boolean huida) {
        isHuida = huida;
    }

    /**
     * The generic adapter is typed over the same item class. It may be set alongside adapter or
     * instead of it, since nothing here requires either.
     */
    private BaseRecyclerAdapter<CircleInfoBean.ListBean> adapterVod;

    public BaseRecyclerAdapter<CircleInfoBean.ListBean> getAdapterVod() {
        return adapterVod;
    }

    public void setAdapterVod(BaseRecyclerAdapter<CircleInfoBean.ListBean> adapterVod) {
        this.adapterVod = adapterVod;
    }
}
