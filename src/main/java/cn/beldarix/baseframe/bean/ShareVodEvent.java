/*
 * Carries one int id and nothing else; it defaults to 0.
 */
package cn.beldarix.baseframe.bean;

public class ShareVodEvent {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
