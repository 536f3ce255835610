/*
 * Describes a release: a type code, version, forced-update flag, description, download address and
 * creation time, all held as given. Version and CreateTime are strings, so ordering them needs
 * parsing by the caller.
 */
package cn.beldarix.baseframe.bean;

public class UpgradeInfoBean {

    /**
     * The fields keep capitalized names, while the accessors use normal bean casing, for example
     * getSoftType.
     */
    private int SoftType;
    private String Version;
    private boolean ForceUpdating;
    private String Description;
    private String DownloadUrl;
    private String CreateTime;

    public int getSoftType() {
        return SoftType;
    }

    public void setSoftType(int SoftType) {
        this.SoftType = SoftType;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isForceUpdating() {
        return ForceUpdating;
    }

    public void setForceUpdating(boolean ForceUpdating) {
        this.ForceUpdating = ForceUpdating;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String DownloadUrl) {
        this.DownloadUrl = DownloadUrl;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }
}
