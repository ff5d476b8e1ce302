/*
 * A plain holder of profile strings with one shared instance. Profile replies overwrite ten of its
 * fields on the main thread, and the account client reads actCode, code and imageName from the
 * profile it is given.
 */
package com.ixteto.sdk.IxtetoCommunity.engine;

/**
 * The signed-in user's account profile. instance() is the one the app edits and the account client
 * fills from the cloud's replies.
 */
public class IxtetoCommunityInfo {

    /**
     * Created eagerly, so instance() never returns null; only the setters change it.
     */
    private static final IxtetoCommunityInfo sInstance = new IxtetoCommunityInfo();

    private String ixtetoId;
    private String userFirstName;
    /**
     * Profile replies never fill userName; only setUserName writes it.
     */
    private String userName;
    private String city;
    private String country;
    private String province;
    private String address;
    /**
     * actCode and code identify the account to the cloud, and are sent as actCode and userCode.
     */
    private String actCode;
    private String code;
    private String sex;
    /**
     * Set from profile replies and after a photo upload.
     */
    private String imageUrl;
    /**
     * Set only by the app, and used as the name of the uploaded photo.
     */
    private String imageName;

    public static IxtetoCommunityInfo instance() {
        return sInstance;
    }

    public String getIxtetoId() { return ixtetoId; }
    public void setIxtetoId(String ixtetoId) { this.ixtetoId = ixtetoId; }
    public String getUserFirstName() { return userFirstName; }
    public void setUserFirstName(String userFirstName) { this.userFirstName = userFirstName; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getActCode() { return actCode; }
    public void setActCode(String actCode) { this.actCode = actCode; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getImageName() { return imageName; }
    public void setImageName(String imageName) { this.imageName = imageName; }
}
