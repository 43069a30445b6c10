/*
 * Gson model of one order record read from JSON: each field's @SerializedName names the key it is
 * filled from, and the nested item_list array becomes a list of Bean_Of_Item_Order_History
 * objects. Gson writes the fields directly by reflection, so the setters play no part in parsing
 * and only let other code change a bean afterwards. Keys absent from the JSON leave the String and
 * list fields null and the double fields 0.0. The class holds data only and does no checking or
 * calculation.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Bean_Of_Order_History {
@SerializedName("iOrderID")
private String OrderID;
@SerializedName("vUniqueID")
private String UniqueID;
@SerializedName("iShopID")
private String ShopID;
@SerializedName("iDriverID")
private String DriverID;
@SerializedName("iPartnerID")
private String PartnerID;
/**
 * Amount, Total and iDriverDeliveryCharge are doubles, so a missing key reads as 0.0 and cannot be
 * told apart from a real zero, while a missing String key gives null.
 */
@SerializedName("iAmount")
private double Amount;
@SerializedName("eOrderType")
private String OrderType;
@SerializedName("tComment")
private String Comment;
@SerializedName("eStatus")
private String Status;

@SerializedName("eTripStatus")
private String TripStatus;

/**
 * getItem_list hands back this same list rather than a copy, so edits made through it change the
 * bean; the list is null when the JSON has no item_list key.
 */
@SerializedName("item_list")
private ArrayList <Bean_Of_Item_Order_History> item_list;

@SerializedName("vNameEn")
private String NameEn;

@SerializedName("vNameAr")
private String NameAr;

/**
 * total_item is kept as text while Total is a double, so code that needs the item count as a
 * number must parse this value itself.
 */
@SerializedName("total_item")
private String total_item;

@SerializedName("Total")
private double Total;

/**
 * The field keeps the JSON key name with its prefix, which is why its accessors read
 * getiDriverDeliveryCharge and setiDriverDeliveryCharge.
 */
@SerializedName("iDriverDeliveryCharge")
private double iDriverDeliveryCharge;


@SerializedName("shop_mobile")
private String shop_mobile;


    public String getShop_mobile() {
        return shop_mobile;
    }

    public void setShop_mobile(String shop_mobile) {
        this.shop_mobile = shop_mobile;
    }

    public double getiDriverDeliveryCharge() {
        return iDriverDeliveryCharge;
    }

    public void setiDriverDeliveryCharge(double iDriverDeliveryCharge) {
        this.iDriverDeliveryCharge = iDriverDeliveryCharge;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getUniqueID() {
        return UniqueID;
    }

    public void setUniqueID(String uniqueID) {
        UniqueID = uniqueID;
    }

    public String getShopID() {
        return ShopID;
    }

    public void setShopID(String shopID) {
        ShopID = shopID;
    }

    public String getDriverID() {
        return DriverID;
    }

    public void setDriverID(String driverID) {
        DriverID = driverID;
    }

    public String getPartnerID() {
        return PartnerID;
    }

    public void setPartnerID(String partnerID) {
        PartnerID = partnerID;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTripStatus() {
        return TripStatus;
    }

    public void setTripStatus(String tripStatus) {
        TripStatus = tripStatus;
    }

    public ArrayList<Bean_Of_Item_Order_History> getItem_list() {
        return item_list;
    }

    public void setItem_list(ArrayList<Bean_Of_Item_Order_History> item_list) {
        this.item_list = item_list;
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

    public String getTotal_item() {
        return total_item;
    }

    public void setTotal_item(String total_item) {
        this.total_item = total_item;
    }

    public double getTotal() {
        return Total;
    }

    public void setTotal(double total) {
        Total = total;
    }
}
