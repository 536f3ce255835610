/*
 * A plain mutable holder with one getter and setter per field and no checks. Whoever sends it sets
 * type and only the fields that type uses. A receiver should read only those fields, because every
 * other field keeps its default: null for strings and objects, 0 for ints.
 */
package cn.beldarix.playshadow.module.person;

/**
 * Posted by the edit screens with the value the user entered. type says which value it carries:
 * 2 name, 5 sign, 7 email, 8 phone and phoneMode, 9 the three jobs and their ids, 10 an address
 * (address as text, or addressInfo as the chosen AddressListInfoBean.ItemsBean).
 */
public class EventUpdateInfo {

    /**
     * No constants are defined here, and values outside the documented set are accepted unchanged.
     */
    private int type;
    private String name;
    private String sign;
    private String email;
    private String phone;
    /**
     * Carried together with phone when type is 8; nothing here gives its values any meaning.
     */
    private int phoneMode;
    private String job;
    private String job2;
    private String job3;
    /**
     * The job ids default to 0 when not set, so a receiver cannot tell an unset id from an id of
     * 0.
     */
    private int jobId;
    private int job2Id;
    private int job3Id;
    private String address;
    /**
     * Held as Object, so a receiver has to cast it to the bean type. That cast fails if a sender
     * stored anything else.
     */
    private Object addressInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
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

    public int getPhoneMode() {
        return phoneMode;
    }

    public void setPhoneMode(int phoneMode) {
        this.phoneMode = phoneMode;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getJob2() {
        return job2;
    }

    public void setJob2(String job2) {
        this.job2 = job2;
    }

    public String getJob3() {
        return job3;
    }

    public void setJob3(String job3) {
        this.job3 = job3;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public int getJob2Id() {
        return job2Id;
    }

    public void setJob2Id(int job2Id) {
        this.job2Id = job2Id;
    }

    public int getJob3Id() {
        return job3Id;
    }

    public void setJob3Id(int job3Id) {
        this.job3Id = job3Id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Object getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(Object addressInfo) {
        this.addressInfo = addressInfo;
    }
}
