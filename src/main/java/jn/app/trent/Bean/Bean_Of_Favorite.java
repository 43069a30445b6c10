/*
 * One favourite shop as returned by the server. It carries largely the same keys as
 * Bean_Of_Dashboard (ids, names, coordinates, rating, description, image, time and location), but
 * without the menu. It adds a local checked flag, so a list screen can mark entries.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

public class Bean_Of_Favorite {

    @SerializedName("iShopID")
    private String ShopID;


    @SerializedName("vNameEn")
    private String NameEn;

    @SerializedName("vNameAr")
    private String NameAr;

    @SerializedName("vLatitude")
    private String Latitude;

    @SerializedName("vLongitude")
    private String Longitude;

    /**
     * The rating is kept as a string under its i-prefixed key, which gives the accessors the names
     * getiRating and setiRating.
     */
    @SerializedName("iRating")
    private String iRating;

    @SerializedName("iDescription")
    private String Description;

    @SerializedName("iImage")
    private String Image;

    private boolean is_checked;

    @SerializedName("time")
    private String time;
    /**
     * The location id arrives under iLocationID, the same key used by the dashboard, cart and
     * address beans.
     */
    @SerializedName("iLocationID")
    private String LocationID;

    public String getLocationID() {
        return LocationID;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getiRating() {
        return iRating;
    }

    public void setiRating(String iRating) {
        this.iRating = iRating;
    }

    public boolean getIs_checked() {
        return is_checked;
    }

    public void setIs_checked(boolean is_checked) {
        this.is_checked = is_checked;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getShopID() {
        return ShopID;
    }

    public void setShopID(String shopID) {
        ShopID = shopID;
    }

    public String getNameEn() {
        return NameEn;
    }

    public void setNameEn(String nameEn) {
        NameEn = nameEn;
    }

    public String getNameAr() {
        return NameAr;
    }

    public void setNameAr(String nameAr) {
        NameAr = nameAr;
    }
}
