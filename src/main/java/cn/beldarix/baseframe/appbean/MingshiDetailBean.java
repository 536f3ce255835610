/*
 * Holds one detail record: id, name, head picture URL, intro, genre, phone, a price with its unit
 * as text, a nested TutorTeamInfoBean and a list of VideoInfoBean works. The outer bean extends
 * BaseDataBean, but the nested TutorTeamInfoBean does not. All values pass through unchanged.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

import java.util.List;

public class MingshiDetailBean extends BaseDataBean {

    private int userId;
    private String name;
    private String headUrl;
    private String intro;
    private String genre;
    private String phone;
    /**
     * A double, so amounts like 0.1 are not exact in binary; round before showing or comparing
     * them.
     */
    private double price;
    /**
     * The unit for price is kept as separate text; nothing here combines it with price.
     */
    private String unitTime;
    /**
     * Null when not set, so readers must check it before reading its name or description.
     */
    private TutorTeamInfoBean tutorTeamInfo;
    /**
     * Reuses VideoInfoBean, the same type as the entity in AteListInfoBean, so a work has one
     * shape in both places.
     */
    private List<VideoInfoBean> videoList;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getUnitTime() {
        return unitTime;
    }

    public void setUnitTime(String unitTime) {
        this.unitTime = unitTime;
    }

    public TutorTeamInfoBean getTutorTeamInfo() {
        return tutorTeamInfo;
    }

    public void setTutorTeamInfo(TutorTeamInfoBean tutorTeamInfo) {
        this.tutorTeamInfo = tutorTeamInfo;
    }

    public List<VideoInfoBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoInfoBean> videoList) {
        this.videoList = videoList;
    }

    /**
     * A static nested class with its own name and description, independent of the outer name
     * field.
     */
    public static class TutorTeamInfoBean {

        private String name;
        private String description;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
