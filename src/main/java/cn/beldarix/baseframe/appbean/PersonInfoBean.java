/*
 * Holds one user's profile as plain data, with a nested AuthenticationBean for occupation details.
 * Each getter returns its field unchanged and each setter overwrites it with no checks, so nulls
 * and any integer value pass straight through. If Gson maps this class, it binds JSON keys to
 * field names, not to the accessor names, so renaming a field changes which key it reads.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

public class PersonInfoBean extends BaseDataBean {

    private int id;
    private String username;
    private String nickname;
    private String headUrl;
    private String intro;
    /**
     * sex and age are raw integers with no range check or code mapping here. An unset int reads as
     * 0, which cannot be told apart from a real 0.
     */
    private int sex;
    private int age;
    /**
     * birthday is kept as text, not a date. Nothing here parses it, so its format is whatever the
     * source supplied.
     */
    private String birthday;
    private String area;
    private String address;
    private String email;
    private String phone;
    /**
     * isHidePhone is an int, not a boolean. This class gives its values no meaning, so a caller
     * compares it against the exact value it expects.
     */
    private int isHidePhone;
    private int jobId;
    private String jobName;
    /**
     * The counts fansNum through productNum are Strings, not numbers. They can be shown as given
     * but must be parsed before any arithmetic, and a missing count is null rather than 0.
     */
    private String fansNum;
    private String careNum;
    private String collectNum;
    private String praiseNum;
    private String productNum;
    /**
     * isCare, type, special, authenticationType and inReview are integer codes that this class
     * does not interpret; each reads 0 when unset.
     */
    private int isCare;
    private int type;
    private int special;
    private int authenticationType;
    private int inReview;
    /**
     * authentication stays null unless it is set, so callers check it before reading its fields.
     */
    private AuthenticationBean authentication;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns the raw int, so a test such as a nonzero check is the caller's choice, not a rule
     * kept here.
     */
    public int getIsHidePhone() {
        return isHidePhone;
    }

    public void setIsHidePhone(int isHidePhone) {
        this.isHidePhone = isHidePhone;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    /**
     * Returns the stored text or null; it is not converted to a number.
     */
    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getCareNum() {
        return careNum;
    }

    public void setCareNum(String careNum) {
        this.careNum = careNum;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public int getIsCare() {
        return isCare;
    }

    public void setIsCare(int isCare) {
        this.isCare = isCare;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSpecial() {
        return special;
    }

    public void setSpecial(int special) {
        this.special = special;
    }

    public int getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(int authenticationType) {
        this.authenticationType = authenticationType;
    }

    public int getInReview() {
        return inReview;
    }

    public void setInReview(int inReview) {
        this.inReview = inReview;
    }

    /**
     * Returns null when no authentication object was set or parsed.
     */
    public AuthenticationBean getAuthentication() {
        return authentication;
    }

    public void setAuthentication(AuthenticationBean authentication) {
        this.authentication = authentication;
    }

    /**
     * Occupation details nested in the profile. Unlike the outer class it does not extend
     * BaseDataBean, so whatever that base type adds is absent here. All four values are plain
     * Strings.
     */
    public static class AuthenticationBean {

        private String categoryOccupationName;
        private String categoryTradeName;
        /**
         * enterProfessionTime is a String, so no date parsing or ordering happens here.
         */
        private String enterProfessionTime;
        private String description;

        public String getCategoryOccupationName() {
            return categoryOccupationName;
        }

        public void setCategoryOccupationName(String categoryOccupationName) {
            this.categoryOccupationName = categoryOccupationName;
        }

        public String getCategoryTradeName() {
            return categoryTradeName;
        }

        public void setCategoryTradeName(String categoryTradeName) {
            this.categoryTradeName = categoryTradeName;
        }

        public String getEnterProfessionTime() {
            return enterProfessionTime;
        }

        public void setEnterProfessionTime(String enterProfessionTime) {
            this.enterProfessionTime = enterProfessionTime;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
