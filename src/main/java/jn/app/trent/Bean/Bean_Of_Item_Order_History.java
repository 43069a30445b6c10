/*
 * One line of a past order: which order and detail it belongs to, the meal and its main menu,
 * quantity, note, prices and image, plus the extras and sizes chosen for it. Both option lists
 * reuse Bean_Of_Extras_Item_Detail, so an entry is an extra or a size only because of the list it
 * sits in. Gson fills every field from the i-prefixed keys.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Bean_Of_Item_Order_History {

    @SerializedName("iDetailID")
    private String DetailID;

    @SerializedName("iOrderID")
    private String OrderID;

    @SerializedName("iSubID")
    private String SubID;

    @SerializedName("iMeal_Name")
    private String Meal_Name;

    /**
     * Quantity is a String here, while Bean_Of_MyCart maps the same iQty key to an int. Code that
     * moves values between the two must convert them.
     */
    @SerializedName("iQty")
    private String Qty;

    @SerializedName("iMain_Menu_name")
    private String Main_Menu_name;

    @SerializedName("iMainID")
    private String MainID;

    @SerializedName("iNote")
    private String Note;

    /**
     * Unit price as a double. A missing key leaves 0.0.
     */
    @SerializedName("iPrice")
    private double Price;

    /**
     * The line total is taken from the server as sent. Nothing here recomputes it from Price and
     * Qty, so the two can disagree if the server's values do.
     */
    @SerializedName("iTotal_Price")
    private double Total_Price;

    @SerializedName("iImage")
    private String Image;

    /**
     * The extras and sizes are separate lists under the keys "extra" and "size". Each list is null
     * when its key is absent.
     */
    @SerializedName("extra")
    private ArrayList<Bean_Of_Extras_Item_Detail> extra_list;

    @SerializedName("size")
    private ArrayList<Bean_Of_Extras_Item_Detail> size_list;

    public ArrayList<Bean_Of_Extras_Item_Detail> getSize_list() {
        return size_list;
    }

    public void setSize_list(ArrayList<Bean_Of_Extras_Item_Detail> size_list) {
        this.size_list = size_list;
    }

    public ArrayList<Bean_Of_Extras_Item_Detail> getExtra_list() {
        return extra_list;
    }

    public void setExtra_list(ArrayList<Bean_Of_Extras_Item_Detail> extra_list) {
        this.extra_list = extra_list;
    }

    public String getDetailID() {
        return DetailID;
    }

    public void setDetailID(String detailID) {
        DetailID = detailID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getSubID() {
        return SubID;
    }

    public void setSubID(String subID) {
        SubID = subID;
    }

    public String getMeal_Name() {
        return Meal_Name;
    }

    public void setMeal_Name(String mealName) {
        Meal_Name = mealName;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public String getMain_Menu_name() {
        return Main_Menu_name;
    }

    public void setMain_Menu_name(String mainMenuName) {
        Main_Menu_name = mainMenuName;
    }

    public String getMainID() {
        return MainID;
    }

    public void setMainID(String mainID) {
        MainID = mainID;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getTotal_Price() {
        return Total_Price;
    }

    public void setTotal_Price(double totalPrice) {
        Total_Price = totalPrice;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }
}
