/*
 * Mutable holder for one contact row, filled by ContactRecyclerView.sortData and searched by its
 * setLetter. name, letter and sign start non-null ("", "#", ""), so a row built without setters
 * groups under "#". sortData sets the name to a non-null value and derives the letter from it.
 */
package cn.beldarix.baseframe.widget.contact;

/**
 * One row of the contact list: the person plus the index letter it is sorted and grouped under.
 */
public class SortModel {
    private String name = "";
    /**
     * Must equal the letter passed to ContactRecyclerView.setLetter exactly (String.equals) for
     * the row to be found.
     */
    private String letter = "#";
    /**
     * sortData does not set this field, so it stays false unless a caller sets it.
     */
    private boolean isRecent;
    private String headIcon;
    private int vipStatus;
    private String sign = "";
    private int userId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public boolean isRecent() {
        return isRecent;
    }

    public void setRecent(boolean recent) {
        isRecent = recent;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
