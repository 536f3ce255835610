/*
 * A flat record of id, name, picture URL and a selection flag; the flag starts false and changes
 * only through setSelect.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

public class KindInfoBean extends BaseDataBean {

    /**
     * 0 when never set, the same as an id of 0.
     */
    private int id;
    private String name;
    private String url;
    private boolean isSelect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
