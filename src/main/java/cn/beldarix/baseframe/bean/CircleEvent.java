/*
 * Carries one list item, its position, a circle adapter, a generic adapter and a flag, plus a
 * second item, adapter and position named with the Out suffix. Nothing links the two sets. A
 * receiver reads whichever fields the sender filled, and any field left unset stays null, 0 or
 * false.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter;
import cn.beldarix.baseframe.adapter.CircleRecyclerAdapter;

public class CircleEvent {
    private CircleInfoBean.ListBean info;

    public CircleInfoBean.ListBean getInfo() {
        return info;
    }

    public void setInfo(CircleInfoBean.ListBean info) {
        this.info = info;
    }

    /**
     * This is the circle-specific adapter, while adapterVod holds a generic BaseRecyclerAdapter
     * over the same item type. Either one can be set without the other.
     */
    private CircleRecyclerAdapter adapter;

    public CircleRecyclerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CircleRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * An int defaults to 0, which is also a valid index, so an unset position reads the same as
     * the first row.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The accessors are named isHuida/setHuida, so by JavaBeans naming the property is huida, not
     * isHuida.
     */
    private boolean isHuida;

    public boolean isHuida() {
        return isHuida;
    }

    public void setHuida(boolean huida) {
        isHuida = huida;
    }

    private BaseRecyclerAdapter<CircleInfoBean.ListBean> adapterVod;

    public BaseRecyclerAdapter<CircleInfoBean.ListBean> getAdapterVod() {
        return adapterVod;
    }

    public void setAdapterVod(BaseRecyclerAdapter<CircleInfoBean.ListBean> adapterVod) {
        this.adapterVod = adapterVod;
    }

    private BaseRecyclerAdapter<CircleInfoBean.ListBean> adapterVodOut;

    public BaseRecyclerAdapter<CircleInfoBean.ListBean> getAdapterVodOut() {
        return adapterVodOut;
    }

    public void setAdapterVodOut(BaseRecyclerAdapter<CircleInfoBean.ListBean> adapterVodOut) {
        this.adapterVodOut = adapterVodOut;
    }

    /**
     * positionOut and position are independent. Setting one leaves the other unchanged.
     */
    private int positionOut;

    public int getPositionOut() {
        return positionOut;
    }

    public void setPositionOut(int positionOut) {
        this.positionOut = positionOut;
    }

    private CircleInfoBean.ListBean infoOut;

    public CircleInfoBean.ListBean getInfoOut() {
        return infoOut;
    }

    public void setInfoOut(CircleInfoBean.ListBean infoOut) {
        this.infoOut = infoOut;
    }
}
