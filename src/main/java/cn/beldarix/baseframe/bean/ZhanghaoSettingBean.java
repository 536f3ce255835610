/*
 * Account settings: a phone number and two nicknames as strings, plus an int match field, each
 * with a plain getter and setter.
 */
package cn.beldarix.baseframe.bean;

public class ZhanghaoSettingBean {

    /**
     * wxNickname : 123
     * qqNickname : 456
     * match : 1
     */

    private String phone;
    private String wxNickname;
    private String qqNickname;
    /**
     * match is an int like MessageFdrBean.match, but the two fields are separate and nothing keeps
     * them in step.
     */
    private int match;

    public int getMatch() {
        return match;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Each setter assigns whatever is passed, including null or empty strings.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQqNickname() {
        return qqNickname;
    }

    public void setQqNickname(String qqNickname) {
        this.qqNickname = qqNickname;
    }

    public String getWxNickname() {
        return wxNickname;
    }

    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }
}
