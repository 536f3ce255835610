package cn.beldarix.baseframe.bean;

import org.litepal.crud.LitePalSupport;

/**
 * A search history row kept in the LitePal database (see assets/litepal.xml). time is the
 * formatted time of the search and also the key a row is deleted by.
 */
public class HistoryLitePal extends LitePalSupport {

    private String keyword;
    private int type;
    private String time;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
