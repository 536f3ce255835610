/*
 * All ten fields are Strings with plain accessors, so no value is parsed, checked or defaulted
 * here. An unset field stays null and callers compare or convert the text themselves. With the
 * flags, a check against "1" has to be a string comparison, as equals, and not a numeric one.
 */
package cn.beldarix.baseframe.bean;

/**
 * The JSON a web page sends through alert(). The flags are strings: "1" means yes.
 */
public class WebBean {

    private String status;
    private String photo;
    private String phone;
    private String subtitle;
    private String means;
    private String url;
    /**
     * Kept as text; a caller needing a number must parse it and handle null or non-numeric input.
     */
    private String id;
    private String name;
    /**
     * Text like every other field here, so a check on it is a string comparison, not a numeric
     * one.
     */
    private String type;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getMeans() {
        return means;
    }

    public void setMeans(String means) {
        this.means = means;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
