/*
 * Describes one shop as the server sends it: names in English and Arabic, position, description,
 * image, opening time, favourite flag and its full menu. The menu nests Bean_Of_Main_Category
 * entries, and each of those nests its own sub-menu list, so one object carries the whole shop
 * tree. It is used alone inside Bean_Of_Dashboard_Detail and as a list inside
 * Bean_Of_Dashboard_Whole.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Bean_Of_Dashboard {

    @SerializedName("iShopID")
    private String ShopID;

    /**
     * The rating is kept as a string under the same i-prefixed name as its key. Its accessors are
     * therefore getiRating and setiRating, not the shorter pattern the other fields use.
     */
    @SerializedName("iRating")
    private String iRating;

    public String getiRating() {
        return iRating;
    }

    public void setiRating(String iRating) {
        this.iRating = iRating;
    }

    @SerializedName("vNameEn")
    private String NameEn;

    @SerializedName("vNameAr")
    private String NameAr;


    /**
     * Latitude and longitude are strings here, unlike the double coordinates in
     * Bean_Of_Driver_Info. They must be parsed before any map or distance use.
     */
    @SerializedName("vLatitude")
    private String Latitude;

    @SerializedName("vLongitude")
    private String Longitude;

    @SerializedName("iDescription")
    private String Description;

    @SerializedName("iImage")
    private String Image;

    /**
     * Holds the top level of the shop's menu tree. It is null when the response omits "menu", and
     * an empty list when the server sends an empty array.
     */
    @SerializedName("menu")
    private ArrayList<Bean_Of_Main_Category> menu;

    @SerializedName("time")
    private String time;

    /**
     * A JSON boolean. It is false when the key is missing, because Gson leaves primitive fields at
     * their default.
     */
    @SerializedName("is_favorites")
    private boolean is_favorites;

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

    public boolean getIs_favorites() {
        return is_favorites;
    }

    public void setIs_favorites(boolean is_favorites) {
        this.is_favorites = is_favorites;
    }

    public ArrayList<Bean_Of_Main_Category> getMenu() {
        return menu;
    }

    public void setMenu(ArrayList<Bean_Of_Main_Category> menu) {
        this.menu = menu;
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
}
