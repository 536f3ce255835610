/*
 * A flat record of id, problem name, answer text, a type code and a select flag, passed through
 * setters and getters with no checks.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

/**
 * A help topic or report reason. select marks a reason picked on the report screen.
 */
public class FankuiInfoBean extends BaseDataBean {

    private int id;
    private String problemName;
    private String answer;
    /**
     * A plain int with no range check; the value set is the value returned.
     */
    private int type;
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProblemName() {
        return problemName;
    }

    public void setProblemName(String problemName) {
        this.problemName = problemName;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Named getSelect rather than isSelect, unlike the other beans here that have a selection
     * flag, so callers must use this name.
     */
    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
