/*
 * Mutable event object describing one choice made while composing or configuring a post. The type
 * field holds one of the eight TYPE_ constants, and the other fields carry the payload for that
 * choice. Nothing links a type to particular fields or clears old fields when the type changes, so
 * a reused instance keeps earlier values. A fresh instance has type 0, which matches none of the
 * constants.
 */
package cn.beldarix.playshadow.module.setting;

public class PublishEvent {
    private String goodName;
    private String goodUrl;
    private String topicName;
    private int topicId;
    private String addressName;
    private String addressCity;
    private String vodTitle;
    /**
     * Both coordinates default to 0.0, so an unset location cannot be told apart from a real 0,0
     * position by the value alone.
     */
    private double longitude;
    private double latitude;
    private String yinsiName;
    private int yinsiIndex;
    private String ateName;
    private String ateValue;
    /**
     * Kept as a single String, while czrNum is a separate int; neither is computed from the other.
     */
    private String czrIds;
    private int ateId;
    private int czrNum;
    /**
     * Defaults to 0, which no TYPE_ constant uses, so receivers can see that the type was never
     * set.
     */
    private int type;
    /**
     * The constants take the values 1 through 8 with no gaps, so a new kind of event needs a value
     * outside that range.
     */
    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_ADDRESS = 2;
    public static final int TYPE_GOOD_URL = 3;
    public static final int TYPE_YINSI_SETTING = 4;
    public static final int TYPE_YINSI_SETTING_CAN_SEND_MSG = 5;
    public static final int TYPE_ATE = 6;
    public static final int TYPE_VOD_TITLE = 7;
    public static final int TYPE_CZR = 8;

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getType() {
        return type;
    }

    /**
     * Accepts any int without checking it against the TYPE_ constants.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getGoodUrl() {
        return goodUrl;
    }

    public void setGoodUrl(String goodUrl) {
        this.goodUrl = goodUrl;
    }

    public String getYinsiName() {
        return yinsiName;
    }

    public void setYinsiName(String yinsiName) {
        this.yinsiName = yinsiName;
    }

    public int getYinsiIndex() {
        return yinsiIndex;
    }

    public void setYinsiIndex(int yinsiIndex) {
        this.yinsiIndex = yinsiIndex;
    }

    public String getAteName() {
        return ateName;
    }

    public void setAteName(String ateName) {
        this.ateName = ateName;
    }

    public int getAteId() {
        return ateId;
    }

    public void setAteId(int ateId) {
        this.ateId = ateId;
    }

    public String getAteValue() {
        return ateValue;
    }

    public void setAteValue(String ateValue) {
        this.ateValue = ateValue;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getVodTitle() {
        return vodTitle;
    }

    public void setVodTitle(String vodTitle) {
        this.vodTitle = vodTitle;
    }

    public int getCzrNum() {
        return czrNum;
    }

    public void setCzrNum(int czrNum) {
        this.czrNum = czrNum;
    }

    public String getCzrIds() {
        return czrIds;
    }

    public void setCzrIds(String czrIds) {
        this.czrIds = czrIds;
    }
}
