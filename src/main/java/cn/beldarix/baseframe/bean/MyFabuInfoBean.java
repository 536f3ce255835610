/*
 * Holds an int id plus two boolean flags. Both flags start false and the id starts at 0.
 */
package cn.beldarix.baseframe.bean;

public class MyFabuInfoBean {
    private int collectId;
    /**
     * Through their accessors, the fields isSelect and isShowBianji become the bean properties
     * select and showBianji.
     */
    private boolean isSelect;
    private boolean isShowBianji;

    public boolean isShowBianji() {
        return isShowBianji;
    }

    public void setShowBianji(boolean showBianji) {
        isShowBianji = showBianji;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getCollectId() {
        return collectId;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }
}
