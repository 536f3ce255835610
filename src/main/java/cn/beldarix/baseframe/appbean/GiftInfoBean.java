/*
 * A flat record of id, name, picture URL, description and a selection flag that can be written
 * with Java serialization. Serializable covers this class's own fields; BaseDataBean's fields are
 * written only if that class is Serializable too.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

import java.io.Serializable;

/**
 * A gift that can be given. Serializable because the gift pages get their list in a Bundle.
 */
public class GiftInfoBean extends BaseDataBean implements Serializable {

    private int id;
    private String name;
    private String url;
    private String description;
    /**
     * isSelect is serialized with the other fields, so a deserialized copy keeps its selection
     * state.
     */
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
