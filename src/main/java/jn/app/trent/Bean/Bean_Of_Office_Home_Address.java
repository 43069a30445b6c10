/*
 * A saved customer address: customer id, free-text address, name, building, floor, flat,
 * coordinates and location id. Every field is a string read through its server key. Coordinates
 * come in as text and must be parsed before use as numbers.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

public class Bean_Of_Office_Home_Address {

    @SerializedName("iCustomerID")
    private String CustomerID;

    @SerializedName("iAddress")
    private String Address;

    @SerializedName("iName")
    private String Name;

    @SerializedName("iBuilding_name")
    private String Building_name;

    /**
     * The key "iFoor_No" and its field name match exactly what the server sends. Changing the
     * annotation value would leave this field null after parsing.
     */
    @SerializedName("iFoor_No")
    private String Foor_No;

    @SerializedName("iFlat_No")
    private String Flat_No;

    /**
     * These coordinate keys have no i or v prefix, unlike the vLatitude and vLongitude keys in the
     * shop beans. The annotations must be kept as written for the fields to fill.
     */
    @SerializedName("Latitude")
    private String Latitude;

    @SerializedName("Longitude")
    private String Longitude;

    @SerializedName("iLocationID")
    private String LocationID;

    public String getLocationID() {
        return LocationID;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getBuilding_name() {
        return Building_name;
    }

    public void setBuilding_name(String buildingName) {
        Building_name = buildingName;
    }

    public String getFoor_No() {
        return Foor_No;
    }

    public void setFoor_No(String foorNo) {
        Foor_No = foorNo;
    }

    public String getFlat_No() {
        return Flat_No;
    }

    public void setFlat_No(String flatNo) {
        Flat_No = flatNo;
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
}
