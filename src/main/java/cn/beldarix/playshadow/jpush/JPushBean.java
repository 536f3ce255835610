package cn.beldarix.playshadow.jpush;

import java.io.Serializable;

/**
 * What a tapped push notification asks to open, passed to MainActivity as the "action" extra.
 * type is the kind of notice (0 update, 1 comment, 2 like, ...), id the video it is about.
 */
public class JPushBean implements Serializable {

    private int type;
    private int id;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
